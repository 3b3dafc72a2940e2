package com.meldalix.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatFragment;
import app.chat.model.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ChatServer;

/**
 * The chat screen: opened from the inbox row, it shows the contact's message, sends typed text with
 * op 17, and a like and a reply from the long-press menu go out as their tags.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private ChatServer server;
    private MeldalixApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = MeldalixApplication.getInstance();
    }

    @After
    public void tearDown() {
        app.getSyncController().unregister();
        server.stop();
    }

    /** The row whose text is the given body, or null while none is shown. */
    private static View row(RecyclerView list, String body) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.chat_body);
            if (text != null && body.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void inboxRowOpensChatThatShowsSendsAndLikes() {
        int alice = server.userId(1, "alice");
        int bob = server.userId(1, "bob");
        server.makeContacts(alice, bob);
        long helloId = server.sendMessage(alice, bob, "Hello Bob");
        TestSupport.signIn("bob", "bob123");

        MainActivity activity = TestSupport.launch();
        RecyclerView inbox = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> inbox.getChildCount() > 0);
        // The unread message shows on the row and on the inbox tab.
        assertEquals("1", ((TextView) inbox.getChildAt(0).findViewById(R.id.badge)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unread_badge).getVisibility());
        inbox.getChildAt(0).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ChatFragment);

        RecyclerView messages = activity.findViewById(R.id.chat_message_list);
        TestSupport.waitFor(() -> row(messages, "Hello Bob") != null);

        ((EditText) activity.findViewById(R.id.chat_input)).setText("Hi Alice");
        activity.findViewById(R.id.chat_send_button).performClick();
        TestSupport.waitFor(() -> server.messagesTo(alice).contains("Hi Alice") && row(messages, "Hi Alice") != null);
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_input)).getText().toString());

        row(messages, "Hello Bob").findViewById(R.id.chat_like_button).performClick();
        TestSupport.waitFor(() -> server.messagesTo(alice).contains("[like " + helloId + " T]"));
        TestSupport.waitFor(() -> row(messages, "Hello Bob").findViewById(R.id.chat_like_badge).getVisibility() == View.VISIBLE);
        // Reply from the message's long-press menu: the tag goes out, the row shows the quote.
        row(messages, "Hello Bob").findViewById(R.id.chat_body).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_option_reply).performClick();
        ((EditText) activity.findViewById(R.id.chat_input)).setText("Sure");
        activity.findViewById(R.id.chat_send_button).performClick();
        TestSupport.waitFor(() -> server.messagesTo(alice).contains("[reply " + helloId + "]Sure") && row(messages, "Sure") != null);
        assertEquals("Hello Bob", ((TextView) row(messages, "Sure").findViewById(R.id.chat_reply_text)).getText().toString());

        // Opening the chat marked it read.
        Conversation chat = new Conversation();
        chat.setConversationId(bob + ":" + alice);
        assertEquals(0, app.getMessageStore().countMessages(chat));
    }
}
