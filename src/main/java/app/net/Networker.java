/*
 * Talks to the chat server through numbered commands sent with the inherited executePost. Each
 * parameter list starts with an operation code and, in most calls, the session id, and each reply
 * is split into fields whose first field is a status code. Sign-in runs in a fixed order: config
 * lookup, server negotiation, authentication, then performLogin's chain of profile, presence,
 * roster, group, device, message and push-token syncs, which stops at a flagged step or an
 * inactive session. Public task factories wrap these calls as executor callables that return
 * visitors carrying a failure flag, code and message. The session id, user id and server URLs live
 * in instance fields shared by every call, and several calls answer a lost-session code of 15 or
 * 101 by signing in again with the stored credentials.
 */
package app.net;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.chat.model.Contact;
import app.chat.model.Message;
import app.chat.model.Session;
import app.chat.model.SectionHeader;
import app.chat.model.SimpleContact;
import app.chat2.ConversationManager;
import app.chat2.LocalStore;
import app.executor.FixedPoolExecutor;
import app.executor.SingleThreadExecutor;
import app.util.MiscUtils;

import com.meldalix.android.MeldalixApplication;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import config.ServerConfig;

import event.ActionEvent;
import event.AddContactEvent;
import event.CheckPushEvent;
import event.FetchStatusEvent;
import event.GetContactEvent;
import event.HiddenLoginEvent;
import event.LogoutEvent;
import event.MessageReceivedEvent;
import event.PresenceEvent;
import event.RemoveContactEvent;
import event.RespondContactsEvent;
import event.SearchContactEvent;
import event.SearchContactsEvent;
import event.SendMessageEvent;
import event.StatusUpdateEvent;
import event.StatusesEvent;
import event.UpdateSettingEvent;

import events.StatusEvent;
import events.SyncEvent;

import org.greenrobot.eventbus.EventBus;

import model2.ContactUpdateVisitor;
import model2.ContactVisitor;
import model2.EventVisitor;
import model2.FlagVisitor;
import model2.IdVisitor;
import model2.ItemVisitor;
import model2.MessageBase;
import model2.MessageVisitor;
import model2.ProgressVisitor;
import model2.NameVisitor;
import model2.RefreshTokenVisitor;
import model2.RefreshVisitor;
import model2.ResetVisitor;
import model2.SessionVisitor;
import model2.SectionVisitor;
import model2.StatusVisitor;
import model2.SyncVisitor;
import model2.UserIdVisitor;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class Networker extends MeldalixNetworker {
    /**
     * Set only by applyServerSettings from the settings reply, which gives seconds; it is
     * multiplied by 1000, so a field of "20" becomes 20000 and is handed to the sync controller
     * with syncIntervalMs.
     */
    private int syncTimeoutMs;
    private int syncIntervalMs;
    /**
     * Decoded from the settings reply and also written into the stored Session. Sending, device
     * registration, presence, status, push and setting commands post here, while login, profiles,
     * groups and messages use serverUrl.
     */
    private String apiUrl;
    /**
     * Target of the contact-list and search commands; like apiUrl it is filled by
     * applyServerSettings or restored from the Session in the constructor.
     */
    private String contactsUrl;
    private String authKey;
    private String sessionId;
    private String userId;
    /**
     * Null until negotiateServer succeeds or a restored Session supplies it; negotiateServer sends
     * an empty string in its place while it is null.
     */
    private String serverHost = null;
    /**
     * True while login() runs. fetchMessages reads it to skip its own re-login on code 15, since a
     * sign-in is already under way, and to let every incoming like through.
     */
    private boolean loggingIn;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Gives year-month-day-hour-minute-second separated by dashes in the default time zone;
     * saveServerUrl formats the expiry time of the config URL with it.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh-MM-ss");
    /**
     * Resolved by negotiateServer on each login and cleared when the server reports that no server
     * is available; resumeLoginTask treats null as a reason to run a full login.
     */
    private String serverUrl;
    /**
     * Millisecond time of the last page that attached its visitor to a MessageReceivedEvent. Zero
     * means none yet, and later pages inside five seconds are not attached.
     */
    private long lastSyncTime = 0;
    /**
     * Raised by every send. fetchMessages lowers it after the next non-call message, and while it
     * is raised an incoming like sent by the current user is not handed to the conversation
     * manager.
     */
    private boolean forceRefresh = false;
    /**
     * True for the length of sendMessage; fetchMessages polls every 100 ms until it drops, so a
     * fetch never overlaps a send.
     */
    private boolean sendingMessage;
    /**
     * Network id as text, recorded by requestServerConfig before its request is sent.
     */
    private String configNetworkId;


    /**
     * Builds the HTTP client with 30 second connect, write and read timeouts and, when a stored
     * Session is given, restores the ids and URLs from it. With a null session those fields stay
     * null until login fills them. Any failure while building is rethrown unchecked.
     */
    public Networker(Session session) {
        try{
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(30L, TimeUnit.SECONDS);
            builder.readTimeout(30L, TimeUnit.SECONDS);

            if (session != null) {
                this.userId = session.getUserId();
                this.serverUrl = session.getServerUrl();
                this.serverHost = session.getServerHost();
                this.apiUrl = session.getApiUrl();
                this.contactsUrl = session.getContactsUrl();
                this.authKey = session.getAuthKey();
                this.sessionId = session.getSessionId();
            }
            this.client = builder.build();
        }catch (Exception e){
            throw new RuntimeException(e);
        }

    }

    /**
     * Posts operation 3 with the users timestamp to serverUrl. Codes 1 to 3 hand the reply to
     * processUpdates with scope 3, code 15 flags "No such session", other codes flag "Unknown
     * Error" with that code, and any exception flags code -1. The returned visitor is flagged only
     * on failure.
     */
    private ResetVisitor syncPresence() {
        List<String> params = new LinkedList();
        params.add(String.valueOf(3));
        params.add(sessionId);
        // "0" is sent when no users timestamp has been stored yet for this account.
        params.add(MeldalixApplication.getInstance().getUsersTimestamp() != null ? String.valueOf(MeldalixApplication.getInstance().getUsersTimestamp()) : "0");

        ResetVisitor visitor = new ResetVisitor();
        try {
            String[] response = splitResponse(this.executePost(serverUrl, params));
            int code = Integer.parseInt(response[0]);
            switch (code) {
                case 1:
                case 2:
                case 3:
                    processUpdates(response, 3, code);
                    break;
                case 15:
                    markFailed(visitor, "No such session", code);
                    break;
                default:
                    markFailed(visitor, "Unknown Error", code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            markFailed(visitor, "Unknown Error", -1);
        }
        return visitor;
    }

    /**
     * Same request shape as syncPresence but with operation 4 and the updated-users timestamp.
     * Codes 1 to 3 go to processUpdates with scope 4, so the reply's token replaces the
     * updated-users timestamp instead.
     */
    public SyncVisitor syncRoster() {
        List<String> params = new LinkedList();
        params.add(String.valueOf(4));
        params.add(sessionId);
        params.add(MeldalixApplication.getInstance().getUpdatedUsersTimestamp() != null ? String.valueOf(MeldalixApplication.getInstance().getUpdatedUsersTimestamp()) : "0");

        SyncVisitor visitor = new SyncVisitor();
        try {
            String[] response = splitResponse(this.executePost(serverUrl, params));
            int code = Integer.parseInt(response[0]);
            switch (code) {
                case 1:
                case 2:
                case 3:
                    processUpdates(response, 4, code);
                    break;
                case 15:
                    markFailed(visitor, "No such session", code);
                    break;
                default:
                    markFailed(visitor, "Unknown Error", code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            markFailed(visitor, "Unknown Error", -1);
        }
        return visitor;
    }

    /**
     * Stores the new token for the given scope and refreshes every contact id listed in the response.
     */
    private void processUpdates(String[] response, int scope, int code) {
        MeldalixApplication application = MeldalixApplication.getInstance();
        // A reply with fewer than three fields leaves both timestamps, the contact cache and the
        // id list untouched.
        if (response.length > 2) {
            String content = response[2];
            if (content != null) {
                String token = response[1];
                // Scope 3 writes reply[1] as the users timestamp and scope 4 as the updated-users
                // timestamp; any other scope stores neither but still refreshes the listed ids.
                if (scope != 3) {
                    if (scope == 4) {
                        application.setUpdatedUsersTimestamp(token);
                    }
                } else {
                    application.setUsersTimestamp(token);
                }
                // The ids are comma-separated, so content "12,40" queues two profile fetches, one
                // for "12" and one for "40".
                String[] ids = content.split(",");
                // A full list replaces the cached contacts
                if (code == 3 && ids.length > 0) {
                    MeldalixApplication.getInstance().getContactStore().deleteAllUsers();
                }
                for (final String id : ids) {
                    // Each fetch is queued on the auth manager instead of run inline, so this
                    // method returns, and saves the timestamps below, before the profiles arrive.
                    // fetchMessages waits while that manager reports busy.
                    MeldalixApplication.getInstance().getAuthManager().execute(new Runnable() {
                        @Override
                        public void run() {
                            // skipProfileUpdate is true, so these contacts are saved without the
                            // setFromUsList(1) marker that applyContactData otherwise sets.
                            Networker.this.fetchContact(id, "0", true);
                        }
                    });
                }
                application.saveTimeStamps();
            }
        }
    }

    /**
     * Must run after requestServerConfig, because it posts to the URL that call saved under
     * GET_SERVER_URL, or to an empty string when none is stored. The parameters carry the protocol
     * tag, network id, user id, app version, platform, version label, the inherited retryLimit and
     * the last known host. Code 1 takes the URL-decoded server URL from reply[2] and the host from
     * reply[1]. Codes 2 to 7 flag the visitor, while codes not listed leave it unflagged and
     * serverUrl unchanged.
     */
    private void negotiateServer(int networkId, String userId, ProgressVisitor visitor) {
        MeldalixApplication application = MeldalixApplication.getInstance();
        List<String> params = new LinkedList();
        params.add("http-2.0");
        params.add(Integer.toString(networkId));
        params.add(userId);
        params.add(application.getAppVersionName());
        params.add("android");
        params.add(application.getAppVersionLabel());
        params.add("" + retryLimit);
        params.add(serverHost == null ? "" : serverHost);

        try {
            SharedPreferences preferences = MeldalixApplication.getInstance().getSharedPreferences();
            String getServerUrl = preferences.getString("GET_SERVER_URL", "");
            String[] response = splitResponse(this.executePost(getServerUrl, params));

            int responseCode = Integer.parseInt(response[0]);

            switch (responseCode) {
                case 1:
                    // The URL arrives URL-encoded as UTF-8 and is decoded before any command is
                    // posted to it.
                    this.serverUrl = URLDecoder.decode(response[2], "UTF-8");
                    this.serverHost = response[1];
                    break;
                case 2:
                    markFailed(visitor, "Wrong Protocol", responseCode);
                    break;
                case 3:
                    markFailed(visitor, "Incorrect Username/Network", responseCode);
                    break;
                case 4:
                    // Besides flagging, code 4 resets the retry counter and persists a Session
                    // whose server URL is null, so resumeLoginTask later runs a full login.
                    this.retryLimit = 0;
                    this.serverUrl = null;
                    application.getSessionPrefs().getSession().setServerUrl(this.serverUrl);
                    application.getSessionPrefs().persistSession();
                    markFailed(visitor, "No server available", responseCode);
                    break;
                case 5:
                    markFailed(visitor, "New mandatory version available", responseCode);
                    break;
                case 6:
                    markFailed(visitor, "Network licenses disabled", responseCode);
                    break;
                case 7:
                    markFailed(visitor, "Accout is disabled", responseCode);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, including a non-numeric code or a short reply, flag the visitor with
            // code -1 and the exception's message.
            reportError(visitor, e);
        }
    }

    /**
     * Posts only the network id to the fixed config URL. The code, time-to-live and URL are all
     * read from reply[0] to reply[2] before the switch, so a reply with fewer than three fields or
     * a non-numeric ttl throws and is reported with code -1 even when the code alone would have
     * meant failure. Code 1 saves the URL through saveServerUrl; codes 2 and 3 flag "Error N" with
     * that code.
     */
    private ProgressVisitor requestServerConfig(int networkId) {
        this.configNetworkId = Integer.toString(networkId);
        ProgressVisitor visitor = new ProgressVisitor();
        try {
            List<String> params = new ArrayList();
            params.add(this.configNetworkId);
            String[] response = splitResponse(this.executePost(ServerConfig.CONFIG_URL, params));
            int responseCode = Integer.parseInt(response[0]);
            int ttl = Integer.parseInt(response[1]);
            String serverUrl = response[2];
            switch (responseCode) {
                case 1:
                    saveServerUrl(networkId, serverUrl, ttl);
                    break;
                case 2:
                case 3:
                    markFailed(visitor, "Error " + responseCode, responseCode);
                    break;
                default:
                    markFailed(visitor, "Unknown Error", responseCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            reportError(visitor, e);
        }

        return visitor;
    }

    /**
     * Stores the config URL for negotiateServer together with an expiry time derived from ttl,
     * read as days. A negative ttl expires 20 years ahead, zero gives a time one day in the past,
     * and a positive ttl counts days forward, so ttl 7 stores now plus seven days. The URL is
     * stored after decodeEscapes.
     */
    private void saveServerUrl(int nid, String url, int ttl) {
        Calendar calendar = Calendar.getInstance();
        if (ttl < 0) {
            calendar.add(Calendar.YEAR, 20);
        } else if (ttl == 0) {
            calendar.add(Calendar.DATE, -1);
        } else if (ttl > 0) {
            calendar.add(Calendar.DATE, ttl);
        }

        SharedPreferences.Editor editor = MeldalixApplication.getInstance().getSharedPreferences().edit();
        editor.putString("GET_SERVER_URL", MiscUtils.decodeEscapes(url));
        editor.putInt("GET_SERVER_URL_NID", nid);
        editor.putString("GET_SERVER_URL_TIME", this.dateTimeFormat.format(calendar.getTime()));
        // commit() writes synchronously, so the negotiateServer call that follows in login already
        // reads the new URL.
        editor.commit();
    }

    /**
     * Resolves the server, authenticates and on success runs the post-login synchronisation.
     */
    private ProgressVisitor login(String userId, String password, int networkId, HiddenLoginEvent tracker, int attempt) throws InterruptedException, IOException {
        // Stays true across the whole sign-in, including the post-login chain, so fetchMessages
        // called from that chain does not start a second login on code 15.
        loggingIn = true;
        ProgressVisitor visitor = this.requestServerConfig(networkId);
        // A flag here means the config lookup failed and is logged as the box-server failure at
        // the end; a flag after negotiation is logged as the local-server failure instead.
        if (!visitor.isFlagged()) {
            this.negotiateServer(networkId, userId, visitor);
            if (!visitor.isFlagged()) {
                MeldalixApplication application = MeldalixApplication.getInstance();
                // The password hash is the uppercase hex MD5 of the user id, a colon and the
                // uppercase hex MD5 of the password. The server receives this value, never the
                // password itself.
                String authHash = MiscUtils.md5Hex(userId + ":" + MiscUtils.md5Hex(password).toUpperCase()).toUpperCase();
                List<String> params = new LinkedList();
                params.add(String.valueOf(1));
                params.add("http-2.0");
                params.add(Integer.toString(networkId));
                params.add(userId);
                params.add(authHash);
                params.add(application.getAppVersionName());
                params.add("android");
                params.add(application.getAppVersionLabel());
                // attempt is 1 for a user-started login from loginTask and 0 for every automatic
                // re-login.
                params.add(String.valueOf(attempt));
                String[] response = this.splitResponse(this.executePost(this.serverUrl, params));
                int positionResponseCode = Integer.parseInt(response[0]);
                // Any code other than 1 flags the visitor with that code and logs the visitor's
                // own message against the user id; performLogin is not run.
                if (positionResponseCode != 1) {
                    visitor.setFlagged(true);
                    visitor.setErrorCode(positionResponseCode);
                    MeldalixApplication.getInstance().getErrorLogger().logFailedLogin(visitor.getErrorMessage(), userId);
                } else {
                    // On success reply[1] holds the user id and reply[3] the session id; reply[2]
                    // is not read.
                    this.userId = response[1];
                    this.sessionId = response[3];

                    // A fresh Session replaces the stored one. Username, password and network id
                    // are stored too, because every automatic re-login in this class reads them
                    // back from the session preferences.
                    Session session = new Session();
                    session.setStatus(response[0]);
                    session.setUserId(this.userId);
                    session.setServerUrl(this.serverUrl);
                    session.setServerHost(this.serverHost);
                    session.setSessionId(this.sessionId);
                    session.setLoggedIn(true);
                    application.getSessionPrefs().setSession(session);
                    application.getSessionPrefs().setPassword(password);
                    application.getSessionPrefs().setUsername(userId);
                    application.getSessionPrefs().setNetworkId(networkId);

                    // The user id is parsed as a long, so a non-numeric id throws out of login.
                    application.getMessageStore().setUserId(Long.valueOf(this.userId));
                    this.performLogin(true, visitor, tracker);
                    // The tracker is marked successful once authentication succeeded, whether or
                    // not the post-login chain flagged the visitor.
                    tracker.setResult(true);
                }
            } else {
                MeldalixApplication.getInstance().getErrorLogger().logFailedGetLocalServer(visitor.getErrorMessage(), userId);
            }
        } else {
            MeldalixApplication.getInstance().getErrorLogger().logFailedGetBoxServer(visitor.getErrorMessage(), userId);
        }

        if(visitor.getErrorCode() == 22){
            HiddenLoginEvent hiddenLoginEvent = new HiddenLoginEvent(1, MeldalixApplication.getInstance().getTracker());
            hiddenLoginEvent.setVisitor(visitor);
        }

        // Cleared on the normal return paths; an exception thrown out of the request at the
        // authentication step skips this line.
        loggingIn = false;

        return visitor;
    }

    /**
     * Sends one chat message and records its outcome through saveMessage on the visitor passed in,
     * which is also the return value. While it runs it raises forceRefresh and sendingMessage and
     * unregisters the sync controller. The server receives the current Unix time in seconds, while
     * the saved copy keeps the caller's time. A saved status of 1 marks a delivered message and 99
     * a failed one.
     */
    private MessageVisitor sendMessage(final String message, final String recipientId, String key, long time, MessageVisitor updatePosition, SendMessageEvent sendMessageEventHandler) {
        this.forceRefresh = true;
        MeldalixApplication.getInstance().getSyncController().unregister();
        sendingMessage = true;

        List<String> params = new LinkedList();
        params.add(String.valueOf(17));
        params.add(this.sessionId);
        params.add(recipientId);
        // Seconds since the epoch, so a send at 1,700,000,000,500 ms posts "1700000000".
        params.add(Long.toString(System.currentTimeMillis() / 1000));
        params.add("chat");
        // The stored copy is read from the wire text, as the server's copy is.
        String escaped = MiscUtils.encodeEscapes(message);
        params.add(escaped);

        try {
            String[] e = this.splitResponse(this.executePost(this.apiUrl, params));
            int responseCode = Integer.parseInt(e[0]);
            if (responseCode == 15 || responseCode == 101) {//Session is disconnected or expired
                MeldalixApplication application = MeldalixApplication.getInstance();
                HiddenLoginEvent tracker = new HiddenLoginEvent(1, MeldalixApplication.getInstance().getTracker());
                sendingMessage = false; // the sign-in's fetch waits while a send is under way
                // Re-login uses the stored credentials with attempt 0; on success the same message
                // is sent again by a recursive call, whose result is returned as is.
                MessageBase loginResult = this.login(application.getSessionPrefs().getUsername(), application.getSessionPrefs().getPassword(), application.getSessionPrefs().getNetworkId(), tracker, 0);
                if (!loginResult.isFlagged()) {
                    return this.sendMessage(message, recipientId, key, time, updatePosition, sendMessageEventHandler);
                }
                // When re-login fails, the visitor takes login's code and message and the text is
                // saved as failed.
                updatePosition.copyFrom(loginResult);
                updatePosition.saveMessage(escaped, recipientId, key, 99, time);
            } else {
                // Any other non-1 code flags "Error sending message" with that code and saves the
                // message as failed; code 1 saves it as delivered.
                if (responseCode != 1) {
                    this.markFailed(updatePosition, "Error sending message", responseCode);
                    updatePosition.saveMessage(escaped,  recipientId, key, 99,  time);
                } else {
                    updatePosition.saveMessage(escaped, recipientId, key, 1, time);
                }
            }
        } catch (Exception e) {
            // A thrown exception saves the message as failed but leaves the visitor unflagged, and
            // the logger receives the raw text rather than the escaped form.
            updatePosition.saveMessage(escaped, recipientId, key, 99, time);
            MeldalixApplication.getInstance().getErrorLogger().logFailedSendMessage(message, this.userId);
        }

        // Cleared after every outcome so waiting fetches can resume; on the retry path the inner
        // call has already cleared it.
        sendingMessage = false;

       return updatePosition;
    }

    /**
     * Wraps sendMessage for the single-thread executor, passing the event held by the callable
     * through as the send event, and raises forceRefresh again just before the send runs.
     */
    public SingleThreadExecutor.SingleEventCallable sendMessageTask(final String message, final String recipientId, final String key, final long time, final MessageVisitor visitor, SendMessageEvent sendMessageEvent) {
        return new SingleThreadExecutor.SingleEventCallable(sendMessageEvent) {
            @Override
            public MessageVisitor call() {
                Networker.this.forceRefresh = true;
                return Networker.this.sendMessage(message, recipientId, key, time, visitor, (SendMessageEvent) event);
            }
        };
    }

    /**
     * Posts operation 9 with a fixed "1" and a presence text to apiUrl. On a login the text is
     * always empty; otherwise it is the current user's status message, or empty when that is null.
     * Code 1 resets the inherited retry counters, codes 15 and 101 flag "No such session", bump
     * retryLimit and sign in again, and other codes flag "Unknown Error".
     */
    public SessionVisitor registerDevice(boolean isLogin) {
        List<String> name = new LinkedList();
        name.add(String.valueOf(9));
        name.add(this.sessionId);
        String presenceText = "";
        if (!isLogin) {
            MeldalixApplication.getInstance().getCurrentUser().getStatus();
            String currentName = MeldalixApplication.getInstance().getCurrentUser().getStatusMessage();
            if (currentName != null) {
                presenceText = currentName;
            }
        }
        name.add(Integer.toString(1));
        name.add(presenceText);
        SessionVisitor visitor = new SessionVisitor();
        try {
            Response response = this.executePost(this.apiUrl, name);

            try {
                String[] code = this.splitResponse(response);
                int code2 = Integer.parseInt(code[0]);
                if (code2 != 1){
                    if (code2 != 15 && code2 != 101) {
                        markFailed(visitor, "Unknown Error", code2);
                    } else {
                        markFailed(visitor, "No such session", code2);
                        MeldalixApplication app = MeldalixApplication.getInstance();

                        // The bumped retryLimit is sent by the next negotiateServer as its retry
                        // parameter, and only a successful registration resets it to 0.
                        this.retryLimit++;
                        HiddenLoginEvent tracker = new HiddenLoginEvent(1, MeldalixApplication.getInstance().getTracker());
                        // The visitor stays flagged with "No such session" even when this re-login
                        // succeeds, so a caller still sees the failure.
                        this.login(app.getSessionPrefs().getUsername(), app.getSessionPrefs().getPassword(), app.getSessionPrefs().getNetworkId(), tracker, 0);
                    }
                } else {
                    this.retryCount = 0;
                    this.retryLimit = 0;
                }
            } catch (Exception e){
                // A reply that cannot be parsed is flagged with code 0, while a failed request
                // falls to the outer catch and is flagged with -1 and the exception's message.
                markFailed(visitor, "Unknown Error", 0);
                return visitor;
            }

        } catch (Exception e) {
            e.printStackTrace();
            reportError(visitor, e);
        }

        return visitor;
    }

    /**
     * Runs the post-authentication sync chain, copying the first failing step's result into
     * errorHandler. Order matters: applyServerSettings supplies apiUrl and contactsUrl for the
     * later steps, and the own profile must load before the current user's name is read. Each step
     * runs only if the previous one is unflagged and the session is still active, so an inactive
     * session ends the chain without a flag. SyncEvent is posted after an unflagged settings step
     * unless an early return below is taken, even when a later step was flagged.
     */
    private void performLogin(boolean isLogin, ProgressVisitor errorHandler, HiddenLoginEvent progressHandler) throws InterruptedException, IOException {
        // The messaging token is requested asynchronously and its completion goes to
        // onFirebaseToken; the chain below does not wait for it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onFirebaseToken(task));
        MeldalixApplication application = MeldalixApplication.getInstance();
        // Loads or creates this user's stored timestamps before the sync steps that read and
        // update them.
        application.loadOrCreateTimeStamps(this.userId);
        this.applyServerSettings(errorHandler, progressHandler);
        if (!errorHandler.isFlagged() && application.getSessionPrefs().getSession().isActive()) {
            // skipProfileUpdate is true here; because the id is the user's own, applyContactData
            // replaces the current user rather than saving a contact.
            MessageBase contactUpdateResult = this.fetchContact(this.userId, "0", true);
            if (contactUpdateResult.isFlagged()) {
                errorHandler.copyFrom(contactUpdateResult);
                application.getErrorLogger().logFailedGetProfile(errorHandler.getErrorMessage(), this.userId);
            } else if (application.getSessionPrefs().getSession().isActive()) {
                if (isLogin) {
                    HiddenLoginEvent progressUpdateResult = new HiddenLoginEvent(1, MeldalixApplication.getInstance().getTracker());
                    progressUpdateResult.setSilent(false);
                    progressUpdateResult.setVisitor(errorHandler);
                }
                MessageBase presenceResult = this.syncPresence();
                if (presenceResult.isFlagged()) {
                    errorHandler.copyFrom(presenceResult);
                    application.getErrorLogger().logFailedGetContacts(errorHandler.getErrorMessage(), this.userId);
                } else if (application.getSessionPrefs().getSession().isActive()) {
                    MessageBase rosterResult = this.syncRoster();
                    if (rosterResult.isFlagged()) {
                        errorHandler.copyFrom(rosterResult);
                        application.getErrorLogger().logFailedUpdateProfiles(errorHandler.getErrorMessage(), this.userId);
                    } else if (application.getSessionPrefs().getSession().isActive()) {
                        MessageBase fetchUpdatesResult = this.fetchContactUpdates();
                        if (fetchUpdatesResult.isFlagged()) {
                            errorHandler.copyFrom(fetchUpdatesResult);
                            application.getErrorLogger().logFailedGetGroups(errorHandler.getErrorMessage(), this.userId);
                        } else if (application.getSessionPrefs().getSession().isActive()) {
                            // Device registration runs only on a full login; the resume path from
                            // resumeLoginTask skips it.
                            if (isLogin) {
                                SessionVisitor registrationResult = this.registerDevice(isLogin);
                                if (registrationResult.isFlagged()) {
                                    errorHandler.copyFrom(registrationResult);
                                }
                            }

                            // A failed registration, or a session that ended meanwhile, stops the
                            // chain before messages, push token, timestamps and the SyncEvent.
                            if (errorHandler.isFlagged() || !application.getSessionPrefs().getSession().isActive()) {
                                return;
                            }

                            // Stores "username:displayName" of the current user under PREF_USER in
                            // the default preferences.
                            PreferenceManager.getDefaultSharedPreferences(MeldalixApplication.getInstance()).edit().putString("PREF_USER", MeldalixApplication.getInstance().getCurrentUser().getUsername() + ":" + MeldalixApplication.getInstance().getCurrentUser().getDisplayName()).apply();
                            Log.d("testNetworker", "makeLogin");
                            // first is true, so the message store reloads its conversations when
                            // the first page succeeds.
                            MessageBase fetchMessagesResult = this.fetchMessages(true, null);

                            if (fetchMessagesResult.isFlagged() || !application.getSessionPrefs().getSession().isActive()) {
                                errorHandler.copyFrom(fetchMessagesResult);
                                application.getErrorLogger().logFailedGetMessage(fetchMessagesResult.getErrorMessage(), this.userId);
                                return;
                            }
                            // isLogin is true, so this sends operation 14 with its extra "2"
                            // parameter.
                            MessageBase refreshTokenResult = this.registerPushToken(true, progressHandler);
                            if (refreshTokenResult.isFlagged() || !application.getSessionPrefs().getSession().isActive()) {
                                errorHandler.copyFrom(refreshTokenResult);
                                application.getErrorLogger().logFailedGetNotifications(refreshTokenResult.getErrorMessage(), this.userId);
                                return;
                            }
                            // Timestamps are saved only after every step of the chain succeeded.
                            application.saveTimeStamps();
                        }
                    }
                }
            }

            SyncEvent.post();
            if (isLogin) {
                // Pending timed statuses are re-sent only after a full login, not after a resume.
                scheduleStatusUpdates();
            }
        }
    }

    /**
     * Posts operation 22 and applies presence entries shaped "id|presence|statusText", where the
     * status text is optional and stored after decodeEscapes. reply[1] equal to 1 first clears the
     * contact cache. A known contact gets its status and message updated and saved; the current
     * user is updated, saved as a group and announced with a PresenceEvent. Ids found in neither
     * place are ignored. Only IOException is caught, so a malformed number or a missing field
     * throws out to fetchMessages.
     */
    private void processPresenceUpdates() {
        List<String> params = new LinkedList();
        params.add(String.valueOf(22));
        params.add(this.sessionId);
        try {
            String[] e = this.splitResponse(this.executePost(this.apiUrl, params));
            int code = Integer.parseInt(e[0]);
            if (code == 1) {
                int updateStatus = Integer.valueOf(e[1]).intValue();
                if (updateStatus == 1) {
                    MeldalixApplication.getInstance().getContactStore().clearCache();
                }
                for (int i = 2; i < e.length; i++) {
                    PresenceEvent presenceEvent = new PresenceEvent();
                    String[] res = e[i].split("\\|");
                    String id = res[0];
                    String presence = res[1];
                    Contact user = MeldalixApplication.getInstance().getContactStore().findUser(id);
                    // Ids are compared as text, so the current user with id 40 matches the entry
                    // "40".
                    if (user != null && !id.equals(MeldalixApplication.getInstance().getCurrentUser().getId() + "")) {
                        user.setStatus(Integer.parseInt(presence));
                        if (res.length > 2) {
                            String statusText = MiscUtils.decodeEscapes(res[2]);
                            user.setStatusMessage(statusText);
                            presenceEvent.setStatusMessage(statusText);
                        } else {
                            // A missing third field clears the stored status message rather than
                            // keeping the old one.
                            user.setStatusMessage("");
                            presenceEvent.setStatusMessage("");
                        }
                        MeldalixApplication.getInstance().getContactStore().updateUser(user);
                    } else if (id.equals(MeldalixApplication.getInstance().getCurrentUser().getId()+"")) {
                        SimpleContact user1 = (SimpleContact) MeldalixApplication.getInstance().getCurrentUser();
                        user1.setStatus(Integer.parseInt(presence));
                        presenceEvent.setPresence(Integer.valueOf(presence));
                        if(e[i].split("\\|").length > 2) {
                            String statusText = MiscUtils.decodeEscapes(res[2]);
                            presenceEvent.setStatusMessage(statusText);
                            user1.setStatusMessage(statusText);
                        } else {
                            user1.setStatusMessage("");
                            presenceEvent.setStatusMessage("");
                        }
                        EventBus.getDefault().post(presenceEvent);
                        MeldalixApplication.getInstance().getContactStore().updateGroup(user1);
                    }
                }
                // More than three fields means at least two presence entries, and only then is a
                // StatusesEvent posted.
                if(e.length > 3) {
                    StatusesEvent statusEvent = new StatusesEvent();
                    EventBus.getDefault().post(statusEvent);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts operation 18 with sourceType, subject id and status, then on code 1 mirrors the change
     * locally. The state holds a duration in seconds and the state time the moment it was set in
     * milliseconds, as scheduleStatusUpdates reads them. A status of 0 clears both fields; any
     * other value stores it with the current time. STATE_DONE updates the stored contact with that
     * id, and any other source type updates the current user in both the user and group stores.
     * The returned visitor is never flagged.
     */
    private StatusVisitor updateReadStatus(int messageStatus, final String subjectId, int sourceType) {
        StatusVisitor visitor = new StatusVisitor();
        List<String> params = new ArrayList();
        params.add(String.valueOf(18));
        params.add(this.sessionId);
        params.add(String.valueOf(sourceType));
        params.add(subjectId);
        params.add(String.valueOf(messageStatus));
        try {
            String[] e = this.splitResponse(this.executePost(this.apiUrl, params));
            if (e.length > 0 && Integer.valueOf(e[0]).intValue() == 1) {
                Contact user = MeldalixApplication.getInstance().getContactStore().findUser(subjectId);
                if (sourceType == StatusEvent.STATE_DONE) {
                    if(messageStatus == 0) {
                        user.setStateTime(0);
                        user.setState(0);
                        MeldalixApplication.getInstance().getContactStore().updateUser(user);
                    } else {
                        user.setStateTime(System.currentTimeMillis());
                        user.setState(messageStatus);
                        MeldalixApplication.getInstance().getContactStore().updateUser(user);
                    }

                } else {
                    Contact user1 = MeldalixApplication.getInstance().getCurrentUser();
                    if(messageStatus != 0) {
                        user1.setStateTime(System.currentTimeMillis());
                        user1.setState(messageStatus);
                    } else {
                        user1.setStateTime(0);
                        user1.setState(0);
                    }
                    MeldalixApplication.getInstance().getContactStore().updateUser(user1);
                    MeldalixApplication.getInstance().getContactStore().updateGroup((SimpleContact) user1);

                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return visitor;
    }

    /**
     * Maps the StatusEvent onto updateReadStatus: its duration becomes the status value, its
     * contact id the subject and its state the source type.
     */
    public FixedPoolExecutor.EventCallable updateStatusTask(final StatusEvent status, StatusUpdateEvent statusUpdateEvent) {
        return new FixedPoolExecutor.EventCallable(statusUpdateEvent) {
            @Override
            public StatusVisitor call() {
                return Networker.this.updateReadStatus(status.getDuration(), status.getContactId(), status.getState());
            }
        };
    }

    /**
     * Re-sends the remaining time of every pending status to the server.
     */
    private void scheduleStatusUpdates() {
        List<Contact> contactToUpdate = MeldalixApplication.getInstance().getContactStore().getUsers();
        if (contactToUpdate != null) {

            for (Contact contact : contactToUpdate) {
                int sourceTypes = contact.getState();
                // A contact whose state equals STATE_ERROR sends STATE_ERROR unchanged. Any other
                // contact needs a positive state and state time and sends the seconds left,
                // clamped at 0; the rest are skipped.
                int messageStatus = StatusEvent.STATE_ERROR;

                if (sourceTypes != messageStatus) {
                    if (contact.getState() > 0 && contact.getStateTime() > 0) {
                        // Remaining seconds are start seconds plus duration minus now. A state
                        // time of 50,000 ms with a state of 300 at 170,000 ms gives 50 + 300 − 170
                        // = 180; at 400,000 ms it gives −50, which becomes 0.
                        messageStatus = (int) (contact.getStateTime() / 1000L + contact.getState() - System.currentTimeMillis() / 1000L);
                        if (messageStatus < 0) {
                            messageStatus = 0;
                        }
                    } else {
                        continue;
                    }
                }
                this.updateReadStatus(messageStatus, String.valueOf(contact.getId()), StatusEvent.STATE_DONE);
            }
        }
        // The current user is re-sent only when a status is pending, using the same remaining-time
        // formula, and with STATE_IDLE as the source type instead of STATE_DONE.
        if(MeldalixApplication.getInstance().getCurrentUser().isStatusPending()) {
            int messageStatus = MeldalixApplication.getInstance().getCurrentUser().getState();

            if(messageStatus != StatusEvent.STATE_ERROR) {
                messageStatus = (int) (MeldalixApplication.getInstance().getCurrentUser().getStateTime() / 1000L + MeldalixApplication.getInstance().getCurrentUser().getState() - System.currentTimeMillis() / 1000L);
                if (messageStatus < 0){
                    messageStatus = 0;
                }
            }

            this.updateReadStatus(messageStatus, String.valueOf(MeldalixApplication.getInstance().getCurrentUser().getId()), StatusEvent.STATE_IDLE);

        }
    }

    /**
     * Posts operation 8 for one group to serverUrl; the mode sent is the groups base value from
     * processContactUpdates. Codes 1 to 3 parse the reply into a SectionHeader on the visitor, and
     * any exception, including a parse failure, flags code -1.
     */
    private SectionVisitor fetchGroupInfo(String mode, String groupId) {
        List<String> params = new LinkedList();
        params.add(String.valueOf(8));
        params.add(this.sessionId);
        params.add(groupId);
        params.add(mode);
        SectionVisitor visitor = new SectionVisitor();
        try {
            String[] e = this.splitResponse(this.executePost(this.serverUrl, params));
            int code = Integer.parseInt(e[0]);
            switch(code) {
                case 1:
                case 2:
                case 3:
                    SectionHeader group = parseGroupInfo(e);
                    visitor.setSection(group);
                    break;
                case 15:
                    markFailed(visitor, "No such session", code);
                    break;
                default:
                    markFailed(visitor, "Unknown Error", code);
                    break;
                // Although it comes after default in the source, case 17 is still matched by
                // value, and the break above keeps default from falling into it.
                case 17:
                    markFailed(visitor, "No such group", code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            markFailed(visitor, "Unknown Error", -1);
        }

        return visitor;
    }

    /**
     * reply[3] holds newline-separated key=value rows; the first row's value is the name and the
     * last later row's value is the second field, which stays null when there is only one row.
     * "a=Team\nb=7\nc=9" yields name "Team" and "9". A row without '=' throws, and fetchGroupInfo
     * reports that as code -1. The owner is the signed-in user id parsed as a long.
     */
    private SectionHeader parseGroupInfo(String[] e) {
        String[] memberList = e[3].split("\n");
        String groupName = null;
        String group = null;
        for(int j = 0; j < memberList.length; ++j) {
            String[] pair = memberList[j].split("=");
            if(j == 0) {
                groupName = pair[1];
            } else {
                group = pair[1];
            }
        }
        SectionHeader group1 = new SectionHeader(groupName, group, Long.valueOf(userId));
        return group1;
    }

    /**
     * Fetches pending messages and keeps fetching while the server returns more.
     *
     * @param first
     * @return
     */
    private EventVisitor fetchMessages(boolean first, EventVisitor visitor) throws InterruptedException, IOException {
        // Presence is refreshed before every page, including each recursive page and the retry
        // after a re-login.
        this.processPresenceUpdates();
        MeldalixApplication application = MeldalixApplication.getInstance();

        // With an inactive session no message request is made, and an empty unflagged visitor is
        // returned.
        if (!application.getSessionPrefs().getSession().isActive()) {
            return new EventVisitor();
        } else {
            // Waits in 100 ms steps while a send is under way or the auth manager, which runs
            // processUpdates' queued profile fetches, reports busy.
            while (this.sendingMessage || application.getAuthManager().isBusy()) {
                Thread.sleep(100L);
            }

            String messageTimestamp = MeldalixApplication.getInstance().getMessagesTimestamp() != null ? String.valueOf(MeldalixApplication.getInstance().getMessagesTimestamp()) : "0";
            List<String> params = new LinkedList();
            params.add(String.valueOf(16));
            params.add(this.sessionId);
            params.add(messageTimestamp);
            Log.d("messageTimestamp", messageTimestamp);
            String[] e = this.splitResponse(this.executePost(this.serverUrl, params));
            int code = Integer.parseInt(e[0]);
            // One visitor is threaded through the recursion, so a flag raised on any page remains
            // on the final result.
            EventVisitor timer = visitor;
            if (timer == null) {
                timer = new EventVisitor();
            }

            // During a login's own chain a code 15 does not trigger another login; it falls
            // through to the final branch and is flagged as "Unknown Error" if a user id is set.
            if (code == 15 && !this.loggingIn) {//Session is disconnected.
                HiddenLoginEvent tracker = new HiddenLoginEvent(1, MeldalixApplication.getInstance().getTracker());
                MessageBase loginResult = this.login(application.getSessionPrefs().getUsername(), application.getSessionPrefs().getPassword(), application.getSessionPrefs().getNetworkId(), tracker, 0);

                if (loginResult.isFlagged()) {
                    timer.copyFrom(loginResult);
                    return timer;
                } else {
                    // After a successful re-login the fetch restarts with the same first flag and
                    // visitor.
                    return this.fetchMessages(first, timer);
                }
            } else if (code == 1) {//Successfully got the results.
                // Set to 0 as soon as at least one message was received
                int updateSequenceNumber = 1;
                ConversationManager messageTimer = application.getMessageStore();
                // reply[1] is stored as the new messages timestamp below, and only when no entry
                // on this page failed.
                String languageId = e[1];
                // Saving here stores the timestamps as they stand before this page; the new
                // messages timestamp set below is persisted only by a later save.
                application.saveTimeStamps();
                if (first) {
                    application.getMessageStore().reloadConversations();
                    HiddenLoginEvent hiddenLoginEvent = new HiddenLoginEvent(1, MeldalixApplication.getInstance().getTracker());
                    hiddenLoginEvent.setSilent(true);
                    ProgressVisitor progressVisitor = new ProgressVisitor();
                    hiddenLoginEvent.setVisitor(progressVisitor);
                }
                for (int i = 2; i < e.length; ++i) {
                    // Entries are "id|from|to|type|time|sender|body". These fields are parsed
                    // before the try, so a short entry or a non-numeric id throws out of
                    // fetchMessages instead of being reported per message.
                    String[] messageDetail = e[i].split("\\|");
                    long messageId = Long.valueOf(messageDetail[0]);
                    long fromId = Long.valueOf(messageDetail[1]);
                    long toId = Long.valueOf(messageDetail[2]);
                    long messageTypeCode = Long.valueOf(messageDetail[3]);
                    String dateOriginal = messageDetail[4];
                    String sender = messageDetail[5];
                    String messageBody = messageDetail[6];
                    String date = dateOriginal;
                    // The time field is read as yyyyMMddHHmmss in UTC and converted to epoch
                    // milliseconds.
                    DateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                    utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                    try {
                        Date parsedDate = utcFormat.parse(date);

                        long time = parsedDate.getTime();
                        Message message = new Message(messageId, fromId, toId, sender, time, MiscUtils.decodeEscapes(messageBody), messageTypeCode);

                        // Call entries are not stored, but they still count as received for the
                        // paging decision below.
                        if(!message.isCall()) {
                            message.setSequenceNumber(System.currentTimeMillis());
                            long myId = MeldalixApplication.getInstance().getCurrentUser().getId();
                            // A message is handed over unless all of these hold: no login is
                            // running, it is a like, the current user sent it, and forceRefresh is
                            // raised because a send just happened.
                            if (loggingIn || !message.isLike()
                                    || message.isLike() && message.getFromId() != myId
                                    || message.isLike() && !forceRefresh) {
                                forceRefresh = false;
                                // When the conversation manager rejects the message, the other
                                // party's profile is fetched and the message is offered once more
                                // with a new sequence number.
                                if (!messageTimer.handleIncoming(message)) {
                                    fetchContact(Long.toString(message.getOtherId(Long.parseLong(this.userId))), "0", false);
                                    message.setSequenceNumber(System.currentTimeMillis());
                                    messageTimer.handleIncoming(message);
                                }
                            }
                            forceRefresh = false;
                            // A non-zero room id that has no stored contact has that contact's
                            // profile fetched.
                            if (message.getRoomId() != 0) {
                                String roomId = Long.toString(message.getRoomId());
                                Contact user = application.getContactStore().findUser(roomId);
                                if (user == null) {
                                    this.fetchContact(roomId, "0", false);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A failed entry flags the shared visitor but the loop goes on; since the
                        // timestamp is then not advanced, the same page is requested again on the
                        // next fetch.
                        reportError(timer, ex);
                        Log.d("meldalixError", "id: "+messageId+" msg: " + ex.getMessage());
                        ex.printStackTrace();
                        MeldalixApplication.getInstance().getErrorLogger().logFailedParseMessage(ex.getMessage(), this.userId);
                    }
                    // Any entry at all, including a call or a failed one, marks the page as
                    // non-empty.
                    updateSequenceNumber = 0;
                }

                if (!timer.isFlagged()) {
                    Log.d("meldalixErrorNo", languageId);
                    application.setMessagesTimestamp(languageId);
                }

                // A non-empty page requests the next page recursively; an empty page ends paging,
                // enables the visitor and clears and sorts the message store.
                if (updateSequenceNumber == 0) {
                    timer.setDispatched(true);
                    long currentSequenceNumber = System.currentTimeMillis();
                    if (this.lastSyncTime == 0 || currentSequenceNumber - this.lastSyncTime > 5000) {
                        this.lastSyncTime = System.currentTimeMillis();
                        ActionEvent event = new MessageReceivedEvent(1, MeldalixApplication.getInstance().getTracker());
                        // Fifty or more entries, that is 52 or more reply fields, leave the
                        // visitor disabled for this handoff; fewer enable it.
                        if (e.length - 2 >= 50) {
                            timer.setEnabled(false);
                        } else {
                            timer.setEnabled(true);
                        }
                        event.setVisitor(timer);
                    }

                    timer = this.fetchMessages(false, timer);
                } else {
                    timer.setEnabled(true);

                    messageTimer.clearMessages();
                    messageTimer.sortConversations();
                }
            } else if (this.userId != null) {
                // Other codes are flagged only when a user id is set; before sign-in they return
                // an unflagged visitor.
                this.markFailed(timer, "Unknown Error", code);
            }

            return timer;
        }
    }

    /**
     * Optionally refreshes groups first, returning their error without fetching messages, and then
     * runs a non-first message fetch that starts with a fresh visitor.
     */
    public FixedPoolExecutor.EventCallable fetchMessagesTask(final boolean refreshContacts, MessageReceivedEvent messageReceivedEvent) {
        return new FixedPoolExecutor.EventCallable(messageReceivedEvent) {
            @Override
            public EventVisitor call() throws InterruptedException, IOException {
                EventVisitor visitor = new EventVisitor();
                if (refreshContacts) {
                    MessageBase result = Networker.this.fetchContactUpdates();
                    if (result.isFlagged()) {
                        visitor.copyFrom(result);
                        return visitor;
                    }
                }
                return Networker.this.fetchMessages(false, null);
            }
        };
    }

    /**
     * Same flow as fetchMessagesTask, plus running the callback on the executor thread after the
     * fetch returns. The callback is skipped when the group refresh fails or the fetch throws.
     */
    public FixedPoolExecutor.EventCallable fetchMessagesWithCallbackTask(final boolean refreshContacts, MessageReceivedEvent messageReceivedEvent, final Runnable callback) {
        return new FixedPoolExecutor.EventCallable(messageReceivedEvent) {
            @Override
            public EventVisitor call() throws InterruptedException, IOException {
                EventVisitor visitor = new EventVisitor();
                if (refreshContacts) {
                    MessageBase result = Networker.this.fetchContactUpdates();
                    if (result.isFlagged()) {
                        visitor.copyFrom(result);
                        return visitor;
                    }
                }
                EventVisitor fetchResult = Networker.this.fetchMessages(false, null);
                Runnable runnable = callback;
                if (runnable != null) {
                    runnable.run();
                }
                return fetchResult;
            }
        };
    }

    /**
     * Posts operation 5 for one profile and hands codes 1 to 3 to applyContactData. The returned
     * visitor only reports failure and does not carry the contact.
     */
    private ContactVisitor fetchContact(final String userId, final String mode, final boolean skipProfileUpdate) {
        List<String> params = new LinkedList();
        params.add(String.valueOf(5));
        params.add(this.sessionId);
        params.add(userId);
        params.add(mode);
        ContactVisitor visitor = new ContactVisitor();
        try {
            String[] e = this.splitResponse(this.executePost(this.serverUrl, params));
            int code = Integer.parseInt(e[0]);
            switch (code) {
                case 1:
                case 2:
                case 3:
                    this.applyContactData(e, userId, skipProfileUpdate);
                    break;
                case 15:
                    this.markFailed(visitor, "No such session", code);
                    break;
                default:
                    this.markFailed(visitor, "Unknown Error", code);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.markFailed(visitor, "Unknown Error", -1);
        }

        return visitor;
    }

    /**
     * Sends the same profile request as fetchContact with mode "0" but ignores the status code:
     * any reply with more than three fields becomes a Contact marked from the user's list, and it
     * is not stored. A short reply or any exception returns null, and exceptions are logged as
     * failed-profile against the contact id.
     */
    public Contact getContact(String contactId) {
        List<String> params = new LinkedList();
        params.add(String.valueOf(5));
        params.add(this.sessionId);
        params.add(contactId);
        params.add("0");
        try {
            String[] response = this.splitResponse(this.executePost(this.serverUrl, params));
            if (response.length > 3) {
                String[] infoRows = response[3].split("\n");
                Contact contact = new Contact(infoRows);
                contact.setLoggedUsId(Long.parseLong(this.userId));
                contact.setFromUsList(1);
                return contact;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MeldalixApplication.getInstance().getErrorLogger().logFailedGetProfile("Fail get contact", contactId);
            this.reportError(new ContactVisitor(), e);
        }
        return null;
    }

    /**
     * The visitor's contact is null whenever getContact returned null; the visitor itself is never
     * flagged here.
     */
    public FixedPoolExecutor.EventCallable getContactTask(final String contactId, GetContactEvent getContactEvent) {
        return new FixedPoolExecutor.EventCallable(getContactEvent) {
            @Override
            public ContactVisitor call() {
                ContactVisitor visitor = new ContactVisitor();
                visitor.setContact(Networker.this.getContact(contactId));
                return visitor;
            }
        };
    }

    /**
     * Parses reply[3] as newline-separated profile rows. For the signed-in user's own id, status,
     * message and state come from the current user, then state and state time from the stored
     * group copy take precedence. The result becomes the current user, is saved as a group, and
     * reply[2] becomes the profile timestamp. Other ids are saved as users, marked from the list
     * unless skipProfileUpdate is set. A short reply restores the current user from the stored
     * group copy for the own id and does nothing otherwise.
     */
    private void applyContactData(String[] response, String requestedUserId, boolean skipProfileUpdate) {
        MeldalixApplication application = MeldalixApplication.getInstance();
        if(response.length > 3) {
            String[] infoRows = response[3].split("\n");

            if (this.userId.equals(requestedUserId)) {// Data of the logged in user
                SimpleContact simpleContact = new SimpleContact(infoRows);
                Contact contact = application.getCurrentUser();
                if(contact !=  null) {
                    simpleContact.setStatus(contact.getStatus());
                    simpleContact.setStatusMessage(contact.getStatusMessage());
                    simpleContact.setState(contact.getState());
                    simpleContact.setStateTime(contact.getStateTime());
                }

                Contact group = MeldalixApplication.getInstance().getContactStore().getGroup(String.valueOf(simpleContact.getId()));
                if(group != null) {
                    simpleContact.setState(group.getState());
                    simpleContact.setStateTime(group.getStateTime());
                }
                application.setCurrentUser(simpleContact);
                MeldalixApplication.getInstance().setProfileTimeStamp(response[2]);
                application.getContactStore().saveGroup(simpleContact);
            } else {
                Contact contact = new Contact(infoRows);
                contact.setLoggedUsId(Long.parseLong(this.userId));
                if (!skipProfileUpdate) {
                    contact.setFromUsList(1);
                }
                application.getContactStore().saveUser(contact);
            }
        } else if(this.userId.equals(requestedUserId)){
            application.setCurrentUser(application.getContactStore().getGroup(requestedUserId));
        }
    }

    /**
     * Posts operation 2 and on code 1 takes the sync interval and timeout in seconds, converting
     * them to milliseconds, and the contacts URL, API URL and auth key, all URL-decoded. These are
     * written to the stored Session and the sync controller. Codes 15 and 101 sign in again with
     * the stored credentials and pass login's message and code to markFailed on errorHandler.
     * Other codes and exceptions flag "Unknown Error".
     */
    private void applyServerSettings(ProgressVisitor errorHandler, HiddenLoginEvent progressHandler) {
        List<String> params = new LinkedList();
        params.add(String.valueOf(2));
        params.add(this.sessionId);

        try {
            String[] e = this.splitResponse(this.executePost(this.serverUrl, params));
            int code = Integer.parseInt(e[0]);
            MeldalixApplication application = MeldalixApplication.getInstance();
            //Setting up the intervals for Syncing.
            if (code == 1) {
                // A reply field of "30" becomes 30000 ms.
                this.syncIntervalMs = Integer.parseInt(e[1]) * 1000;
                this.syncTimeoutMs = Integer.parseInt(e[2]) * 1000;
                this.contactsUrl = URLDecoder.decode(e[3], "UTF-8");
                this.apiUrl = URLDecoder.decode(e[4], "UTF-8");
                this.authKey = URLDecoder.decode(e[5], "UTF-8");
                Session session = MeldalixApplication.getInstance().getSessionPrefs().getSession();
                session.setContactsUrl(this.contactsUrl);
                session.setApiUrl(this.apiUrl);
                session.setAuthKey(this.authKey);
                application.getSessionPrefs().setSession(session);
                application.getSyncController().setIntervals(this.syncIntervalMs, this.syncTimeoutMs);
            } else if (code == 15 || code == 101) {
                HiddenLoginEvent tracker = progressHandler;
                MessageBase tt = this.login(application.getSessionPrefs().getUsername(), application.getSessionPrefs().getPassword(), application.getSessionPrefs().getNetworkId(), tracker, 0);
                this.markFailed(errorHandler, tt.getErrorMessage(), tt.getErrorCode());
            } else {
                this.markFailed(errorHandler, "Unknown Error", code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.markFailed(errorHandler, "Unknown Error", -1);
        }

    }

    /**
     * Posts operation 14 with an extra "2" on login, or operation 15 otherwise, followed by the
     * escaped push token; the log records only whether a token is present. Codes 15 and 101 sign
     * in again and leave the visitor unflagged, while other non-1 codes flag "Unknown Error".
     * Exceptions are only printed, so a failed request returns an unflagged visitor.
     */
    public RefreshTokenVisitor registerPushToken(boolean isLogin, HiddenLoginEvent progressHandler) {
        List<String> params = new LinkedList();
        params.add(isLogin ? String.valueOf(14) : String.valueOf(15));
        params.add(this.sessionId);
        if (isLogin) {
            params.add("2");
        }
        String token = MeldalixApplication.getInstance().getPushToken();
        Log.d("Networker", "Token " + (token != null && !token.isEmpty() ? "present" : "empty"));
        params.add(MiscUtils.encodeEscapes(token));
        RefreshTokenVisitor visitor = new RefreshTokenVisitor();
        try {
            int code = Integer.parseInt(this.splitResponse(this.executePost(this.apiUrl, params))[0]);
            if (code != 1) {
                if (code != 15 && code != 101) {
                    markFailed(visitor, "Unknown Error", code);
                } else {
                    MeldalixApplication application = MeldalixApplication.getInstance();
                    this.login(application.getSessionPrefs().getUsername(), application.getSessionPrefs().getPassword(), application.getSessionPrefs().getNetworkId(), progressHandler, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visitor;
    }

    /**
     * The session id and user id are always cleared, which makes hasSession false. The stored
     * session is replaced with a blank one only when the logout reply code is 1, and serverUrl is
     * left untouched.
     */
    private void resetSession(int code) {
        this.sessionId = null;
        this.userId = null;
        if (code == 1) {
            MeldalixApplication.getInstance().getSessionPrefs().clearSession();
            MeldalixApplication.getInstance().getSessionPrefs().setSession(new Session());
        }
    }

    /**
     * @param errorHandler User Interface agent
     * @param throwable    Type of error
     */
    private void reportError(final MessageBase errorHandler, Exception throwable) {
        String throwableMessage = throwable.getMessage();
        String errorMessage = throwableMessage != null ? throwableMessage : "Unknown Error";
        markFailed(errorHandler, errorMessage, -1);
    }

    /**
     * Sends operation 12 through addContact; the UserIdVisitor reports only failure.
     */
    public FixedPoolExecutor.EventCallable addContactTask(final String contactId, AddContactEvent addContactEvent) {
        return new FixedPoolExecutor.EventCallable(addContactEvent) {
            @Override
            public UserIdVisitor call() {
                UserIdVisitor userIdVisitor = new UserIdVisitor();
                Networker.this.addContact(true, userIdVisitor, contactId);
                return userIdVisitor;
            }
        };
    }

    /**
     * Sends operation 13 through addContact, which also deletes the local copy when the server
     * answers 1.
     */
    public FixedPoolExecutor.EventCallable removeContactTask(final String contactId, RemoveContactEvent removeContactEvent) {
        return new FixedPoolExecutor.EventCallable(removeContactEvent) {
            @Override
            public IdVisitor call() {
                IdVisitor visitor = new IdVisitor();
                Networker.this.addContact(false, visitor, contactId);
                return visitor;
            }
        };
    }

    /**
     * The code becomes the new status and the command its message; arg is not sent.
     */
    public FixedPoolExecutor.EventCallable updateSettingTask(final int code, final String command, final String arg, UpdateSettingEvent updateSettingEvent) {
        return new FixedPoolExecutor.EventCallable(updateSettingEvent) {
            @Override
            public ItemVisitor call() {
                return Networker.this.updateUserSetting(code, command, arg);
            }
        };
    }

    /**
     * Depends only on the session id, which login sets and resetSession clears.
     */
    public boolean hasSession() {
        return this.sessionId != null;
    }

    /**
     * Posts operation 19. A non-1 code flags the visitor with -1, and an IOException is not caught
     * here, so it propagates out of call to the executor.
     */
    public FixedPoolExecutor.EventCallable checkPushTask(CheckPushEvent checkPushEvent) {
        return new FixedPoolExecutor.EventCallable(checkPushEvent) {
            @Override
            public RefreshVisitor call() throws IOException {
                RefreshVisitor visitor = new RefreshVisitor();
                List<String> params = new LinkedList();
                params.add(String.valueOf(19));
                params.add(Networker.this.sessionId);
                Response response = Networker.this.executePost(Networker.this.apiUrl, params);
                if (Integer.parseInt(Networker.this.splitResponse(response)[0]) != 1) {
                    Networker.this.markFailed(visitor, "Error sending push check", -1);
                }
                return visitor;
            }
        };
    }

    /**
     * Posts operation 21 with "1" to accept or "0" to decline. Accepting marks the visitor hidden
     * before the request is sent. Only codes 12, 15 and 18 or an exception flag the visitor; any
     * other code counts as success.
     */
    public FixedPoolExecutor.EventCallable respondContactsTask(final String contactId, final boolean accept, RespondContactsEvent respondContactsEvent) {
        return new FixedPoolExecutor.EventCallable(respondContactsEvent) {
            @Override
            public FlagVisitor call() {
                FlagVisitor visitor = new FlagVisitor();
                List<String> params = new LinkedList();
                params.add(String.valueOf(21));
                params.add(Networker.this.sessionId);
                params.add(accept ? "1" : "0");
                params.add(contactId);
                if (accept) {
                    visitor.setHidden(true);
                }
                try {
                    Response response = Networker.this.executePost(Networker.this.apiUrl, params);
                    int code = Integer.parseInt(Networker.this.splitResponse(response)[0]);
                    if (code == 12 || code == 15 || code == 18) {
                        Networker.this.markFailed(visitor, "Error responding contacts", code);
                    }
                } catch (Exception e) {
                    Networker.this.reportError(visitor, e);
                    e.printStackTrace();
                }
                return visitor;
            }
        };
    }

    /**
     * Posts operation 20 to contactsUrl. On code 1, reply[1] lists comma-separated ids that
     * parseContactList resolves one profile request at a time, and a missing field yields an empty
     * list. Non-1 codes other than 12, 15 and 18 leave the visitor unflagged, and exceptions flag
     * "Generic Error" only while a user id is set.
     */
    public FixedPoolExecutor.EventCallable fetchContactListTask(SearchContactsEvent searchContactsEvent) {
        return new FixedPoolExecutor.EventCallable(searchContactsEvent) {
            @Override
            public SyncVisitor call() {
                SyncVisitor visitor = new SyncVisitor();
                List<String> params = new LinkedList();
                params.add(String.valueOf(20));
                params.add(Networker.this.sessionId);
                try {
                    Response response = Networker.this.executePost(Networker.this.contactsUrl, params);
                    String[] result = Networker.this.splitResponse(response);
                    int code = Integer.parseInt(result[0]);
                    if (code != 1) {
                        if (code == 12 || code == 15 || code == 18) {
                            Networker.this.markFailed(visitor, "Error searching contacts", code);
                        }
                    } else {
                        visitor.setUsers(result.length > 1 ? Networker.this.parseContactList(result[1]) : new ArrayList<>());
                    }
                } catch (Exception e) {
                    if (Networker.this.userId != null) {
                        Networker.this.markFailed(visitor, "Generic Error", -1);
                    }
                    e.printStackTrace();
                }
                return visitor;
            }
        };
    }

    /**
     * Posts operation 11 with the query to contactsUrl and lets the visitor parse reply[1]. A
     * missing field gives an empty result, only codes 12, 15 and 18 are flagged, and exceptions
     * are reported with -1.
     */
    public FixedPoolExecutor.EventCallable searchContactsTask(final String query, SearchContactEvent searchContactEvent) {
        return new FixedPoolExecutor.EventCallable(searchContactEvent) {
            @Override
            public NameVisitor call() {
                NameVisitor visitor = new NameVisitor();
                List<String> params = new LinkedList();
                params.add(String.valueOf(11));
                params.add(Networker.this.sessionId);
                params.add(query);
                try {
                    Response response = Networker.this.executePost(Networker.this.contactsUrl, params);
                    String[] result = Networker.this.splitResponse(response);
                    int code = Integer.parseInt(result[0]);
                    if (code != 1) {
                        if (code == 12 || code == 15 || code == 18) {
                            Networker.this.markFailed(visitor, "Error searching contacts", code);
                        }
                    } else if (result.length > 1) {
                        visitor.parseUsers(result[1]);
                    } else {
                        visitor.setUsers(new ArrayList<>());
                    }
                } catch (Exception e) {
                    Networker.this.reportError(visitor, e);
                    e.printStackTrace();
                }
                return visitor;
            }
        };
    }

    /**
     * Runs syncPresence on the pool and returns its visitor unchanged.
     */
    public FixedPoolExecutor.EventCallable syncPresenceTask(FetchStatusEvent fetchStatusEvent) {
        return new FixedPoolExecutor.EventCallable(fetchStatusEvent) {
            @Override
            public ResetVisitor call() {
                return Networker.this.syncPresence();
            }
        };
    }

    /**
     * Without a server URL it runs a full login from the stored credentials and returns a fresh
     * visitor that does not receive login's result. Otherwise it reruns performLogin without a
     * login flag, so device registration and status re-sending are skipped.
     */
    public FixedPoolExecutor.EventCallable resumeLoginTask(HiddenLoginEvent hiddenLoginEvent) {
        return new FixedPoolExecutor.EventCallable(hiddenLoginEvent) {
            @Override
            public ProgressVisitor call() throws InterruptedException, IOException {
                ProgressVisitor visitor = new ProgressVisitor();
                if (Networker.this.serverUrl == null) {
                    MeldalixApplication application = MeldalixApplication.getInstance();
                    Networker.this.login(application.getSessionPrefs().getUsername(), application.getSessionPrefs().getPassword(), application.getSessionPrefs().getNetworkId(), (HiddenLoginEvent) event, 0);
                } else {
                    Networker.this.performLogin(false, visitor, (HiddenLoginEvent) event);
                }
                return visitor;
            }
        };
    }

    /**
     * ensureSession first logs out any stored session, and the login that follows is marked as
     * attempt 1.
     */
    public FixedPoolExecutor.EventCallable loginTask(final String userName, final String password, final int networkId, HiddenLoginEvent hiddenLoginEvent) {
        return new FixedPoolExecutor.EventCallable(hiddenLoginEvent) {
            @Override
            public ProgressVisitor call() throws InterruptedException, IOException {
                Networker.this.ensureSession();
                return Networker.this.login(userName, password, networkId, (HiddenLoginEvent) event, 1);
            }
        };
    }

    /**
     * The session is persisted and every queued or running HTTP call is cancelled before the
     * logout command is posted, so that post is a new call and is not affected by the
     * cancellation.
     */
    public FixedPoolExecutor.EventCallable logoutTask(LogoutEvent logoutEvent) {
        return new FixedPoolExecutor.EventCallable(logoutEvent) {
            @Override
            public Void call() {
                MeldalixApplication.getInstance().getSessionPrefs().persistSession();
                Networker.this.client.dispatcher().cancelAll();
                Networker.this.retryLimit = 0;
                Networker.this.processLogoutCheck();
                return null;
            }
        };
    }

    /**
     * Posts operation 6 with the groups timestamp, or "0" when none is stored, and hands codes 1
     * to 3 to processContactUpdates with scope 6. Any exception, including a malformed reply[1],
     * flags code -1.
     */
    private ContactUpdateVisitor fetchContactUpdates() {
        List<String> params = new LinkedList();
        params.add(String.valueOf(6));
        params.add(this.sessionId);
        params.add(MeldalixApplication.getInstance().getGroupsTimestamp() != null ? String.valueOf(MeldalixApplication.getInstance().getGroupsTimestamp()) : "0");
        ContactUpdateVisitor visitor = new ContactUpdateVisitor();

        try {
            String[] e = this.splitResponse(this.executePost(this.serverUrl, params));
            int code = Integer.parseInt(e[0]);
            switch (code) {
                case 1:
                case 2:
                case 3:
                    this.processContactUpdates(e, 6);
                    break;
                case 15:
                    this.markFailed(visitor, "No such session", code);
                    break;
                default:
                    this.markFailed(visitor, "Unknown Error", code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.markFailed(visitor, "Unknown Error", -1);
        }
        return visitor;
    }

    /**
     * Needs at least three fields; otherwise nothing is stored and the timestamps are not saved.
     */
    private void processContactUpdates(String[] response, int scope) {
        MeldalixApplication application = MeldalixApplication.getInstance();
        if(response.length < 3) {
            return;
        }

        String content = response[2];
        // reply[1] is parsed as a long and back to text, so "0042" becomes "42" and a non-numeric
        // value throws to fetchContactUpdates.
        String base = String.valueOf(Long.valueOf(response[1]).longValue());
        switch(scope) {
            case 6:
                // For scope 6, each comma-separated group id is looked up with the base value as
                // mode, and a failed lookup drops only that group.
                String[] groupIds = content.toString().split(",");
                List contacts = new ArrayList();
                String[] contactIds = groupIds;
                int len = groupIds.length;

                for(int idx = 0; idx < len; ++idx) {
                    String groupIdTemp = contactIds[idx];
                    SectionVisitor groupResult = this.fetchGroupInfo(base, groupIdTemp);
                    if(!groupResult.isFlagged()) {
                        contacts.add(groupResult.getSection());
                    }
                }

                // Replaces all of the signed-in user's stored groups with the fetched set, then
                // records the base value as the groups timestamp.
                MeldalixApplication.getInstance().getChatStore().deleteById(Long.valueOf(this.userId));
                MeldalixApplication.getInstance().getChatStore().insertAll(contacts);
                application.setGroupsTimestamp(base);
                break;
            case 7:
                // Scope 7 writes the current updated-groups timestamp back unchanged, in text
                // form.
                application.setUpdatedGroupsTimestamp(String.valueOf(application.getUpdatedGroupsTimestamp()));
        }

        application.saveTimeStamps();
    }

    /**
     * Null or empty content returns an empty list. Each comma-separated id costs one operation 5
     * request; replies with three or fewer fields and failed requests are skipped, so the list can
     * be shorter than the id list.
     */
    private List parseContactList(String content) {
        List<String> params;
        List<Contact> contacts = new ArrayList();
        if(content != null && content.length() > 0) {
            String[] arr = content.split(",");
            String[] ids = arr;
            int count = arr.length;

            for (int idx = 0; idx < count; ++idx) {
                String contactId = ids[idx];
                params = new LinkedList();
                params.add(String.valueOf(5));
                params.add(this.sessionId);
                params.add(contactId);
                params.add("0");

                try {
                    String[] response = this.splitResponse(this.executePost(this.serverUrl, params));
                    if (response.length > 3) {
                        String[] infoRows = response[3].split("\n");
                        Contact contact = new Contact(infoRows);
                        contact.setLoggedUsId(Long.parseLong(this.userId));
                        contacts.add(contact);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.reportError(new ContactVisitor(), ex);
                }
            }
        }

        return contacts;
    }

    /**
     * Posts operation 10 with "1" to apiUrl and resets the session according to the reply code. On
     * an exception the ids stay set and the failure is logged as a failed logout.
     */
    private void processLogoutCheck() {
        List<String> params = new LinkedList();
        params.add(String.valueOf(10));
        params.add(this.sessionId);
        params.add("1");

        try {
            String[] e = this.splitResponse(this.executePost(this.apiUrl, params));
            int code = Integer.parseInt(e[0]);
            this.resetSession(code);
        } catch (Exception e) {
            e.printStackTrace();
            this.reportError(new ProgressVisitor(), e);
            MeldalixApplication.getInstance().getErrorLogger().logFailedLogout(e.getMessage(), this.userId);
        }
    }

    /**
     * Logs out only when the stored session already has a session id, so a first login makes no
     * logout request.
     */
    private void ensureSession() {
        Session session = MeldalixApplication.getInstance().getSessionPrefs().getSession();
        if (session != null && session.getSessionId() != null) {
            this.processLogoutCheck();
        }
    }

    /**
     * Posts operation 23 with the status code and message. Only code 1 updates the current user
     * and its stored group copy; other codes leave the visitor unflagged, and exceptions are
     * reported with -1.
     */
    private ItemVisitor updateUserSetting(int code, String command, String arg) {
        ItemVisitor visitor = new ItemVisitor();
        List<String> params = new LinkedList();
        params.add(String.valueOf(23));
        params.add(this.sessionId);
        params.add(String.valueOf(code));
        params.add(command);

        try {
            String[] e = this.splitResponse(this.executePost(this.apiUrl, params));
            int code1 = Integer.parseInt(e[0]);
            if (code1 == 1) {
                SimpleContact user = (SimpleContact) MeldalixApplication.getInstance().getCurrentUser();
                user.setStatus(code);
                user.setStatusMessage(command);
                MeldalixApplication.getInstance().getContactStore().updateGroup(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(visitor, e);
        }
        return visitor;
    }

    /**
     * Posts operation 12 to add or 13 to remove. Code 1 on a removal deletes the stored contact;
     * codes 12, 15 and 18 flag "Error adding contact" for both directions, and any other code is
     * left unflagged.
     */
    private void addContact(boolean isAdd, MessageBase errorHandler, String userId) {
        List<String> params = new LinkedList();
        params.add(isAdd ? String.valueOf(12) : String.valueOf(13));
        params.add(this.sessionId);
        params.add(userId);

        try {
            String[] e = this.splitResponse(this.executePost(this.apiUrl, params));
            int code = Integer.parseInt(e[0]);
            switch (code) {
                case 1:
                    if (!isAdd) {
                        Contact user = MeldalixApplication.getInstance().getContactStore().findUser(userId);
                        MeldalixApplication.getInstance().getContactStore().deleteUser(user);
                    }
                    break;
                case 12:
                case 15:
                case 18:
                    this.markFailed(errorHandler, "Error adding contact", code);
            }
        } catch (Exception e) {
            this.reportError(errorHandler, e);
            e.printStackTrace();
        }
    }

    /**
     * Completion listener for performLogin's token request; its body takes no action on the task.
     */
    private static void onFirebaseToken(Task task) {
    }
}
