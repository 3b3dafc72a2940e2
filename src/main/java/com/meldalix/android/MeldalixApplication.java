/*
 * Builds the Room database once at process start, along with the stores, session preferences,
 * poller and auth manager that use it, and exposes itself through a static instance so other
 * classes reach them with getInstance(). A saved active session decides whether onCreate also
 * loads the current user and gives the conversation store its user id. The sync cursors live in
 * one in-memory TimeStamps object: loadOrCreateTimeStamps must run before any setter or
 * saveTimeStamps, and the getters return null until then. BaseActivity's onStart and onStop keep
 * the count of started activities.
 */
package com.meldalix.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.room.Room;

import app.chat.model.Contact;
import app.chat.model.Session;
import app.chat.model.TimeStamps;
import app.chat2.ConversationManager;
import app.chat2.ErrorLogger;
import app.chat2.LocalStore;
import app.chat2.MessagePoller;
import app.chat2.MessageStore;
import app.chat2.SessionPrefs;
import app.util.EmoticonManager;

import com.google.firebase.FirebaseApp;
import com.meldalix.android.db.MeldalixDatabase;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: builds the database and the stores once, and holds the signed-in user with the
 * sync cursors of that user (a TimeStampsHolder row).
 */
public class MeldalixApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null if it is called before the platform creates the
     * application.
     */
    private static MeldalixApplication instance;

    private MeldalixDatabase database;
    private ConversationManager messageStore;
    private LocalStore contactStore;
    private MessageStore chatStore;
    private SessionPrefs sessionPrefs;
    private ErrorLogger errorLogger;
    private MessagePoller syncController;
    private AuthManager authManager;
    private Contact currentUser;
    private TimeStamps timeStamps;
    private String pushToken = "";
    /**
     * Raised by BaseActivity.onStart and lowered by onStop, so zero means no activity of the app
     * is started.
     */
    private int activeActivityCount;

    public static MeldalixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        // allowMainThreadQueries lets DAO calls such as loadOrCreateTimeStamps run on the UI
        // thread; fallbackToDestructiveMigration recreates the tables, and drops their data, when
        // the schema version changes without a migration.
        database = Room.databaseBuilder(this, MeldalixDatabase.class, "meldalix.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
        messageStore = new ConversationManager(database);
        contactStore = new LocalStore(this, database);
        chatStore = new MessageStore(database);
        sessionPrefs = new SessionPrefs(getSharedPreferences());
        errorLogger = new ErrorLogger(this);
        syncController = new MessagePoller();
        EmoticonManager.loadEmoticons();
        Session session = sessionPrefs.getSession();
        authManager = new AuthManager(session);
        // Without an active session, currentUser stays null and the conversation store gets no
        // user id.
        if (session.isActive()) {
            currentUser = contactStore.getGroup(session.getUserId());
            messageStore.setUserId(Long.valueOf(session.getUserId()));
        }
    }

    public ConversationManager getMessageStore() {
        return messageStore;
    }

    public LocalStore getContactStore() {
        return contactStore;
    }

    public MessageStore getChatStore() {
        return chatStore;
    }

    public SessionPrefs getSessionPrefs() {
        return sessionPrefs;
    }

    public ErrorLogger getErrorLogger() {
        return errorLogger;
    }

    public MessagePoller getSyncController() {
        return syncController;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    /**
     * getTracker and getEventBus return the same default bus, so a subscriber registered through
     * one gets posts made through the other.
     */
    public EventBus getTracker() {
        return EventBus.getDefault();
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public Contact getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(Contact currentUser) {
        this.currentUser = currentUser;
    }

    /** Signs the user out on the server and forgets the session and the user here. */
    public void logoutUser() {
        // Polling stops first so no sync runs during sign-out. A new empty Session then replaces
        // the saved one, which MainActivity.onCreate checks with isActive at the next start.
        syncController.unregister();
        authManager.logout();
        sessionPrefs.setSession(new Session());
        currentUser = null;
    }

    // Sync cursors of the signed-in user, kept in the TimeStampsHolder table.

    public void loadOrCreateTimeStamps(String userId) {
        // The DAO returns null when no row exists for this user; the new TimeStamps then holds
        // only the user id and stays unsaved until saveTimeStamps.
        timeStamps = database.timeStampsDao().getTimeStamps(userId);
        if (timeStamps == null) {
            timeStamps = new TimeStamps();
            timeStamps.setUserId(userId);
        }
    }

    public void saveTimeStamps() {
        // The setters change only the in-memory object; this call writes it to the table.
        database.timeStampsDao().insertTimeStamps(timeStamps);
    }

    public String getUsersTimestamp() {
        // Returns null both before loadOrCreateTimeStamps and when that cursor is unset, so
        // callers cannot tell the two cases apart.
        return timeStamps == null ? null : timeStamps.getUsersTimestamp();
    }

    public void setUsersTimestamp(String usersTimestamp) {
        // The setters need loadOrCreateTimeStamps first; while timeStamps is null they throw
        // NullPointerException.
        timeStamps.setUsersTimestamp(usersTimestamp);
    }

    public String getUpdatedUsersTimestamp() {
        return timeStamps == null ? null : timeStamps.getUpdatedUsersTimestamp();
    }

    public void setUpdatedUsersTimestamp(String updatedUsersTimestamp) {
        timeStamps.setUpdatedUsersTimestamp(updatedUsersTimestamp);
    }

    public String getGroupsTimestamp() {
        return timeStamps == null ? null : timeStamps.getGroupsTimestamp();
    }

    public void setGroupsTimestamp(String groupsTimestamp) {
        timeStamps.setGroupsTimestamp(groupsTimestamp);
    }

    public String getMessagesTimestamp() {
        return timeStamps == null ? null : timeStamps.getMessagesTimestamp();
    }

    public void setMessagesTimestamp(String messagesTimestamp) {
        timeStamps.setMessagesTimestamp(messagesTimestamp);
    }

    public String getUpdatedGroupsTimestamp() {
        return timeStamps == null ? null : timeStamps.getUpdatedGroupsTimestamp();
    }

    public void setUpdatedGroupsTimestamp(String updatedGroupsTimestamp) {
        timeStamps.setUpdatedGroupsTimestamp(updatedGroupsTimestamp);
    }

    public void setProfileTimeStamp(String profileTimeStamp) {
        timeStamps.setProfileTimeStamp(profileTimeStamp);
    }

    public String getAppVersionName() {
        return packageInfo().versionName;
    }

    public String getAppVersionLabel() {
        // The integer version code as decimal text, for example 42 gives "42".
        return String.valueOf(packageInfo().versionCode);
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; the checked exception is rethrown unchecked
            // so callers need no handling.
            throw new IllegalStateException(e);
        }
    }

    /** The token the messaging service delivered; empty until it delivers one. */
    public String getPushToken() {
        return pushToken;
    }

    public String getDataDirectory() {
        return getFilesDir().getPath();
    }

    public int getActiveActivityCount() {
        return activeActivityCount;
    }

    /**
     * Package-private: BaseActivity calls it from onStart and its pair from onStop, once per start
     * and once per stop.
     */
    void activityStarted() {
        activeActivityCount++;
    }

    void activityStopped() {
        activeActivityCount--;
    }
}
