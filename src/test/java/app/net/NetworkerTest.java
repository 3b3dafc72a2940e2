/*
 * Calls Networker's task factories directly and runs the Callables they return. Each call gives a
 * visitor whose flag shows failure and whose dispatch state shows whether new messages came in.
 * Each test gets its own server from setUp and reads account and cursor state from the application
 * singleton. The second test replaces the server in the middle of the test, and tearDown stops
 * whichever server is current.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.model.Conversation;
import app.chat.model.Message;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.TestSupport;

import event.HiddenLoginEvent;
import event.MessageReceivedEvent;
import event.SendMessageEvent;

import model2.EventVisitor;
import model2.MessageVisitor;
import model2.ProgressVisitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ChatServer;

/**
 * The app's protocol client against the stand-in server: sign-in, sending and fetching with the
 * message cursor, and a send or fetch whose sign-in again fails.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkerTest {

    private ChatServer server;
    private MeldalixApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = MeldalixApplication.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the sign-in on the calling thread and returns its result. A flagged result means the
     * sign-in failed.
     */
    private ProgressVisitor login(Networker networker, String username, String password) throws Exception {
        return (ProgressVisitor) networker.loginTask(username, password, 1, new HiddenLoginEvent(1, app.getTracker())).call();
    }

    @Test
    public void messageSentByOneAccountIsFetchedOnceByTheOther() throws Exception {
        // One client, as the app has: the second sign-in first ends the first session.
        Networker networker = new Networker(app.getSessionPrefs().getSession());
        assertFalse(login(networker, "alice", "alice123").isFlagged());
        long aliceId = server.userId(1, "alice");
        int bobId = server.userId(1, "bob");
        MessageVisitor sent = (MessageVisitor) networker.sendMessageTask("hello bob", String.valueOf(bobId), null,
                0, new MessageVisitor(), new SendMessageEvent(1, app.getTracker())).call();
        assertFalse(sent.isFlagged());
        assertEquals(1, sent.getMessage().getStatus());

        assertFalse(login(networker, "bob", "bob123").isFlagged());
        assertEquals(bobId, app.getCurrentUser().getId());
        // Bob's copy of the chat is looked up by the other member's id, alice's.
        Conversation conversation = app.getMessageStore().loadConversation(aliceId);
        assertEquals(1, conversation.getMembers().size());
        assertEquals("hello bob", ((Message) conversation.getMembers().get(0)).getBody());

        // The sign-in fetched the message and moved the cursor past it: the next fetch brings none.
        String cursor = app.getMessagesTimestamp();
        EventVisitor again = (EventVisitor) networker.fetchMessagesTask(false, new MessageReceivedEvent(1, app.getTracker())).call();
        assertFalse(again.isDispatched());
        assertEquals(cursor, app.getMessagesTimestamp());

        // A message the server sends outside the client moves past the cursor, so this fetch
        // dispatches it and the conversation grows to two.
        server.sendMessage((int) aliceId, bobId, "second");
        EventVisitor next = (EventVisitor) networker.fetchMessagesTask(false, new MessageReceivedEvent(1, app.getTracker())).call();
        assertTrue(next.isDispatched());
        assertEquals(2, app.getMessageStore().loadConversation(aliceId).getMembers().size());
    }

    @Test
    public void sendAndFetchWhoseSignInAgainFailsEndFailed() throws Exception {
        Networker networker = new Networker(app.getSessionPrefs().getSession());
        assertFalse(login(networker, "alice", "alice123").isFlagged());
        // The server forgot the session (a new one), and the stored password is no longer the account's.
        server.stop();
        // A new server keeps no record of the earlier session, so the next request has to sign in
        // again.
        server = TestSupport.startServer();
        // The changed stored password makes that second sign-in fail.
        app.getSessionPrefs().setPassword("changed");
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The 20-second limit on get makes a task that hangs fail the test instead of stalling it.
        MessageVisitor sent = (MessageVisitor) worker.submit(networker.sendMessageTask("hello bob", String.valueOf(server.userId(1, "bob")),
                null, 0, new MessageVisitor(), new SendMessageEvent(1, app.getTracker()))).get(20, TimeUnit.SECONDS);
        assertTrue(sent.isFlagged());
        // The failed send marks its message with status 99.
        assertEquals(99, sent.getMessage().getStatus());
        EventVisitor fetched = (EventVisitor) worker.submit(networker.fetchMessagesTask(false,
                new MessageReceivedEvent(1, app.getTracker()))).get(20, TimeUnit.SECONDS);
        assertTrue(fetched.isFlagged());
    }
}
