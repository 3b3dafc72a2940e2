/*
 * Holds one Networker built from the given session, one ChatUploader and two executors for the
 * manager's lifetime, and routes the screens' requests to them. Each post method copies what it
 * needs out of the incoming event, builds a callback event with a count of 1 and the bus from
 * bus(), and hands the resulting task to an executor. getContact calls the Networker directly
 * instead of going through an executor, and execute and executeInOrder let other code share the
 * same two executors.
 */
package com.meldalix.android;

import app.chat.model.Contact;
import app.chat.model.Session;
import app.executor.FixedPoolExecutor;
import app.executor.SingleThreadExecutor;
import app.net.ChatUploader;
import app.net.Networker;
import app.task.TaskHandler;

import event.AddContactEvent;
import event.CheckPushEvent;
import event.FetchStatusEvent;
import event.GetContactEvent;
import event.HiddenLoginEvent;
import event.LogoutEvent;
import event.MessageReceivedEvent;
import event.RemoveContactEvent;
import event.RespondContactsEvent;
import event.SearchContactEvent;
import event.SearchContactsEvent;
import event.SendMessageEvent;
import event.StatusUpdateEvent;
import event.UpdateSettingEvent;

import events.CallbackEvent;
import events.FlagEvent;
import events.IdEvent;
import events.ItemEvent;
import events.MediaEvent;
import events.MessageSentEvent;
import events.NameEvent;
import events.ProgressEvent;
import events.RefreshEvent;
import events.ResetEvent;
import events.StatusEvent;
import events.SyncEvent;
import events.UserIdEvent;

import model2.MessageVisitor;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns each command posted by the screens into the matching Networker task. Messages are sent, and
 * the chat's upload tasks run, one at a time on the SingleThreadExecutor; every other task runs on
 * the pool. Each task reports to a callback that posts its result on the event bus.
 */
public class AuthManager {

    /**
     * Built once in the constructor, so every task below works with the same session.
     */
    private final Networker networker;
    private final ChatUploader uploader = new ChatUploader();
    private final FixedPoolExecutor pool = new FixedPoolExecutor();
    /**
     * Only postMedia and executeInOrder submit here; every other task goes to the pool.
     */
    private final SingleThreadExecutor serial = new SingleThreadExecutor();

    public AuthManager(Session session) {
        networker = new Networker(session);
    }

    /**
     * The bus is fetched from the application on each call rather than stored, so each callback
     * gets the bus held at the moment its task is built.
     */
    private EventBus bus() {
        return MeldalixApplication.getInstance().getTracker();
    }

    public void postProgress(ProgressEvent event) {
        // The credential login here and the resumed login below both report through a
        // HiddenLoginEvent, so subscribers handle one event type for either path.
        pool.submit(networker.loginTask(event.getUsername(), event.getPassword(), event.getNetworkId(), new HiddenLoginEvent(1, bus())));
    }

    public void postProgressCleared(ProgressEvent event) {
        pool.submit(networker.resumeLoginTask(new HiddenLoginEvent(1, bus())));
    }

    public void postCallback(CallbackEvent event) {
        // With a callback, the fetch variant that also receives that callback is submitted;
        // without one, the plain fetch gets only the MessageReceivedEvent callback.
        if (event.getCallback() != null) {
            pool.submit(networker.fetchMessagesWithCallbackTask(event.isRefreshContacts(), new MessageReceivedEvent(1, bus()), event.getCallback()));
        } else {
            pool.submit(networker.fetchMessagesTask(event.isRefreshContacts(), new MessageReceivedEvent(1, bus())));
        }
    }

    public void postMedia(MediaEvent event) {
        // A fresh MessageVisitor is made for each send, so no visitor state carries over between
        // messages.
        serial.submit(networker.sendMessageTask(event.getText(), event.getRecipientId(), event.getKey(), event.getMessageId(), new MessageVisitor(), new SendMessageEvent(1, bus())));
    }

    public void postMessageSent(MessageSentEvent event) {
        pool.submit(uploader.createUploadTask(event.getType(), event.getFilePath(), event.getMessageId(), event.getFolder(), event.getConversation(), new TaskHandler(1, bus()), event.getFileName(), event.getFileSize(), event.getMimeType(), event.getDuration(), event.getFooter(), event.getUri()));
    }

    public void postStatus(StatusEvent event) {
        // The whole StatusEvent is passed on, unlike the other methods, which unpack their event's
        // fields first.
        pool.submit(networker.updateStatusTask(event, new StatusUpdateEvent(1, bus())));
    }

    public void postItem(ItemEvent event) {
        pool.submit(networker.updateSettingTask(event.getStatus(), event.getStatusMessage(), event.getUserId(), new UpdateSettingEvent(1, bus())));
    }

    public void postFlag(FlagEvent event) {
        pool.submit(networker.respondContactsTask(event.getContactId(), event.isAccepted(), new RespondContactsEvent(1, bus())));
    }

    public void postId(IdEvent event) {
        pool.submit(networker.removeContactTask(event.getId(), new RemoveContactEvent(1, bus())));
    }

    public void postUserId(UserIdEvent event) {
        pool.submit(networker.addContactTask(event.getUserId(), new AddContactEvent(1, bus())));
    }

    public void postName(NameEvent event) {
        pool.submit(networker.searchContactsTask(event.getName(), new SearchContactEvent(1, bus())));
    }

    public void postNotice(String contactId) {
        // Takes a bare contact id rather than an event, and reports through a GetContactEvent on
        // the bus.
        pool.submit(networker.getContactTask(contactId, new GetContactEvent(1, bus())));
    }

    /** Fetches the contact's profile from the server on the calling thread; null when it fails. */
    public Contact getContact(String contactId) {
        return networker.getContact(contactId);
    }

    public void postSync(SyncEvent event) {
        // The SyncEvent's fields are not read; posting it only starts the contact-list fetch.
        pool.submit(networker.fetchContactListTask(new SearchContactsEvent(1, bus())));
    }

    public void postReset(ResetEvent event) {
        // As with postSync, the ResetEvent only triggers the presence sync.
        pool.submit(networker.syncPresenceTask(new FetchStatusEvent(1, bus())));
    }

    public void postRefresh(RefreshEvent event) {
        pool.submit(networker.checkPushTask(new CheckPushEvent(1, bus())));
    }

    public void logout() {
        // No field is cleared here, so the same manager can still submit tasks after logout.
        pool.submit(networker.logoutTask(new LogoutEvent(1, bus())));
    }

    public void execute(Runnable runnable) {
        // Work run here shares the pool's threads with the network tasks above.
        pool.execute(runnable);
    }

    /** The chat's upload tasks read their message back as the chat's last one: one runs at a time. */
    public void executeInOrder(Runnable runnable) {
        serial.execute(runnable);
    }

    /** An upload under way holds back the message fetch. */
    public boolean isBusy() {
        // Reflects only the ChatUploader owned by this manager, the one postMessageSent uses.
        return uploader.isUploading();
    }
}
