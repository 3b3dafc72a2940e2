/*
 * Checks what pushes handed to GcmService do while bob is signed in. Each test's setUp builds
 * bob's network on the server: alice and dave are his contacts and carol has sent him a request.
 * It then signs bob in through ProgressEvent and waits until alice is in the contact store. The
 * test registers itself on the tracker to count MessageEvent alerts. Pushes are built from key and
 * value pairs, notifications are read from Robolectric's NotificationManager shadow and matched by
 * text, and activities built from their content intents show where a tap leads.
 */
package com.meldalix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.meldalix.android.MainActivity;
import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;
import com.meldalix.android.TestSupport;

import app.chat.ChatFragment;
import app.chat.ChatListFragment;
import app.chat.ChatStatusFragment;
import app.chat.ProfileFragment;

import events.CallbackEvent;
import events.ProgressEvent;

import messaging.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ChatServer;

/**
 * Pushes handed to the messaging service while signed in as bob: a message from alice and a contact
 * request from carol end in notifications; with alice's chat open her message gives the in-app
 * alert instead; a sender's photo that is no bitmap is left out of the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ChatServer server;
    private MeldalixApplication app;
    private int alice;
    private int dave;
    /**
     * Counts MessageEvents delivered to onAlert while the test is registered on the tracker.
     */
    private int alerts;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        alice = server.userId(1, "alice");
        int bob = server.userId(1, "bob");
        server.makeContacts(bob, alice);
        dave = server.addAccount(1, "dave", "dave123", "Dave", "Dunn", "dave@example.com");
        server.makeContacts(bob, dave);
        server.addRequest(server.userId(1, "carol"), bob);
        app = MeldalixApplication.getInstance();
        ProgressEvent.post("bob", "bob123", 1);
        // The pushes name alice only by id, and the tests look her up in the contact store, so
        // setUp waits until she is there.
        TestSupport.waitFor(() -> app.getCurrentUser() != null
                && app.getContactStore().findUser(String.valueOf(alice)) != null);
        // Registered only after sign-in, so alerts raised during sign-in are not counted; tearDown
        // unregisters before stopping the server.
        app.getTracker().register(this);
    }

    @After
    public void tearDown() {
        app.getTracker().unregister(this);
        app.getSyncController().unregister();
        server.stop();
    }

    @Subscribe
    public void onAlert(MessageEvent event) {
        alerts++;
    }

    /**
     * Arguments alternate key then value, e.g. ("type", "1", "msg", "hi") gives {type=1, msg=hi};
     * an odd count throws at i + 1. Each push goes to a newly set up service instance.
     */
    private void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.setupService(GcmService.class).onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the first notification whose EXTRA_TEXT equals the given text, or null if none
     * matches; String.valueOf keeps a missing text from throwing.
     */
    private Notification withText(String text) {
        for (Notification notification : notifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void messageAndContactRequestPushesPostNotifications() {
        // A message from carol is on the server before any push, so carol's chat is in the inbox
        // when her request is tapped later.
        server.sendMessage(server.userId(1, "carol"), server.userId(1, "bob"), "hi bob");
        push("type", "1", "msg", "hello bob", "sender", String.valueOf(alice));
        TestSupport.waitFor(() -> withText("hello bob") != null);
        assertEquals("Alice Andersen", withText("hello bob").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Its tap opens alice's chat once a poll fetches her message, though the inbox is re-created
        // meanwhile (the phone turned).
        ActivityController<MainActivity> chat = Robolectric.buildActivity(MainActivity.class, shadowOf(withText("hello bob").contentIntent)
                .getSavedIntent().putExtra("RELOGIN", false)).setup().recreate();
        assertTrue(chat.get().getInboxLayout().isSelected());
        // Alice's message reaches the server only now, and CallbackEvent.post(false) makes the app
        // fetch it, after which the chat opens.
        server.sendMessage(alice, server.userId(1, "bob"), "hello bob");
        CallbackEvent.post(false);
        TestSupport.waitFor(() -> TestSupport.shown(chat.get()) instanceof ChatFragment);
        // Dave's chat, tapped before his message is fetched, waits no more once the user leaves the inbox (for the drawer's Status).
        MainActivity inbox = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("ID", (long) dave).putExtra("TYPE", 1).putExtra("RELOGIN", false)).setup().get();
        RecyclerView drawer = inbox.findViewById(R.id.contactsRecyclerView);
        // Waits for both lists to fill to these counts before clicking, so drawer child 4, the
        // Status entry, exists.
        TestSupport.waitFor(() -> ((RecyclerView) inbox.findViewById(R.id.recycler_view)).getChildCount() == 2 && drawer.getChildCount() == 6);
        drawer.getChildAt(4).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(inbox) instanceof ChatStatusFragment);
        server.sendMessage(dave, server.userId(1, "bob"), "dave here");
        // Messages are stored under "bobId:daveId", e.g. ids 2 and 5 give "2:5"; the wait ends
        // once dave's message has been fetched into that chat.
        TestSupport.waitFor(() -> !app.getMessageStore().getMessagesPage(0, server.userId(1, "bob") + ":" + dave, 0).isEmpty());
        inbox.onBackPressed();
        TestSupport.waitFor(() -> TestSupport.shown(inbox) instanceof ChatListFragment
                && ((RecyclerView) inbox.findViewById(R.id.recycler_view)).getChildCount() == 3);
        // One more looper pass lets any late navigation to dave's chat run before the chat list is
        // checked.
        TestSupport.waitFor(() -> true);
        assertTrue(TestSupport.shown(inbox) instanceof ChatListFragment);

        // The notification is looked up right after the push with no wait, so it must be posted
        // before onMessageReceived returns.
        push("type", "3", "user_id", String.valueOf(server.userId(1, "carol")));
        Notification request = withText(app.getString(com.meldalix.android.R.string.notification_contact_request));
        assertEquals("Carol Castillo", request.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Contact Invite Channel", request.getChannelId());
        // The requester's profile, though carol's chat is in the inbox too.
        MainActivity invite = Robolectric.buildActivity(MainActivity.class, shadowOf(request.contentIntent).getSavedIntent()).setup().get();
        TestSupport.waitFor(() -> TestSupport.shown(invite) instanceof ProfileFragment);
    }

    @Test
    public void messageFromTheOpenChatGivesTheInAppAlertInstead() {
        // Marks alice's chat as the open one in the sync controller, so her push must raise one
        // alert and post no notification.
        app.getSyncController().setUser(app.getContactStore().findUser(String.valueOf(alice)));
        push("type", "1", "msg", "hello again", "sender", String.valueOf(alice));
        TestSupport.waitFor(() -> alerts == 1);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void senderPhotoThatIsNoBitmapIsLeftOutOfTheNotification() {
        // A photo such as an animated image loads as a drawable of another kind than a bitmap.
        AvatarNotifier notifier = new AvatarNotifier(Robolectric.setupService(GcmService.class), String.valueOf(alice), "animated");
        // A ColorDrawable is a drawable but not a bitmap; the notification must still be posted
        // with alice's name as its title and "animated" as its text.
        new AvatarTarget(new LoadTask(notifier, app.getContactStore().findUser(String.valueOf(alice)), null)).onResourceReady(new ColorDrawable(), null);
        assertEquals("Alice Andersen", withText("animated").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
