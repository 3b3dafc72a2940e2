package com.meldalix.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MessageAdapter;
import app.chat.ChatFragment;
import app.chat.model.Conversation;
import app.chat.model.Message;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ChatServer;

/**
 * The chat screen: opened from the inbox row, it shows the contact's message, sends typed text with
 * op 17, and a like, a reply and a delete from the long-press menu go out as their tags.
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

    @Test
    public void inboxRowOpensChatThatShowsSendsAndLikes() throws Exception {
        int alice = server.userId(1, "alice");
        int bob = server.userId(1, "bob");
        server.makeContacts(alice, bob);
        for (int i = 0; i < 50; i++) {
            server.sendMessage(alice, bob, "old " + i);
        }
        Thread.sleep(1100); // the server's times are whole seconds: the next two are the newest
        server.sendMessage(bob, alice, "Bye");
        long helloId = server.sendMessage(alice, bob, "Hello Bob");
        TestSupport.signIn("bob", "bob123");
        // The fetch comes in two pages; after the last, only Hello Bob is unread (Bye was sent after the rest).
        Conversation chat = new Conversation();
        chat.setConversationId(bob + ":" + alice);
        TestSupport.waitFor(() -> app.getMessageStore().countMessages(chat) == 1);

        MainActivity activity = TestSupport.launch();
        RecyclerView inbox = activity.findViewById(R.id.recycler_view);
        // The unread message shows on the row, once the list's count has come, and on the inbox tab.
        TestSupport.waitFor(() -> inbox.getChildCount() > 0
                && "1".contentEquals(((TextView) inbox.getChildAt(0).findViewById(R.id.badge)).getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unread_badge).getVisibility());
        inbox.getChildAt(0).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ChatFragment);

        RecyclerView messages = activity.findViewById(R.id.chat_message_list);
        TestSupport.waitFor(() -> TestSupport.row(messages, "Hello Bob") != null);
        // Deleting an own message pulls the next older one in from the second page, at the oldest end.
        MessageAdapter shown = (MessageAdapter) messages.getAdapter();
        TestSupport.row(messages, "Bye").findViewById(R.id.chat_body).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_option_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_delete_confirm).performClick();
        TestSupport.waitFor(() -> server.messagesTo(alice).stream().anyMatch(m -> m.startsWith("[delete ")) && shown.getItemCount() == 50);
        assertEquals("Hello Bob", ((Message) shown.getMessages().get(0)).getBody());

        ((EditText) activity.findViewById(R.id.chat_input)).setText("Hi Alice");
        activity.findViewById(R.id.chat_send_button).performClick();
        TestSupport.waitFor(() -> server.messagesTo(alice).contains("Hi Alice") && TestSupport.row(messages, "Hi Alice") != null);
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_input)).getText().toString());
        // The server's copy takes the place of the local one, so the options open.
        TestSupport.waitFor(() -> TestSupport.row(messages, "Hi Alice").findViewById(R.id.chat_body).performLongClick());
        ShadowDialog.getLatestDialog().dismiss();

        TestSupport.row(messages, "Hello Bob").findViewById(R.id.chat_like_button).performClick();
        TestSupport.waitFor(() -> server.messagesTo(alice).contains("[like " + helloId + " T]"));
        TestSupport.waitFor(() -> TestSupport.row(messages, "Hello Bob").findViewById(R.id.chat_like_badge).getVisibility() == View.VISIBLE);
        // Reply from the message's long-press menu: the tag goes out, the row shows the quote.
        TestSupport.row(messages, "Hello Bob").findViewById(R.id.chat_body).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_option_reply).performClick();
        ((EditText) activity.findViewById(R.id.chat_input)).setText("Sure");
        activity.findViewById(R.id.chat_send_button).performClick();
        // From Send on, pending and sent, it reads its text under its quote.
        assertEquals("Hello Bob", ((Message) shown.getMessages().get(0)).getAlternateText());
        TestSupport.waitFor(() -> ((Message) shown.getMessages().get(0)).isReply() && ((Message) shown.getMessages().get(0)).getStatus() != 0);
        assertEquals("Sure", ((Message) shown.getMessages().get(0)).getBody());
        TestSupport.waitFor(() -> server.messagesTo(alice).contains("[reply " + helloId + "]Sure") && TestSupport.row(messages, "Sure") != null);
        assertEquals("Hello Bob", ((TextView) TestSupport.row(messages, "Sure").findViewById(R.id.chat_reply_text)).getText().toString());

        // Alice's [seen] marks both own messages read; each still shows once, as the server's copy.
        server.sendMessage(alice, bob, "[seen]");
        TestSupport.waitFor(() -> TestSupport.row(messages, "Hi Alice").findViewById(R.id.chat_info_button).getVisibility() == View.VISIBLE
                && TestSupport.row(messages, "Sure").findViewById(R.id.chat_info_button).getVisibility() == View.VISIBLE
                && shown.getMessages().stream().filter(m -> ((Message) m).getRemoteId() != -1 && ((Message) m).getBody().matches("Hi Alice|Sure")).count() == 2);
        assertEquals(2, shown.getMessages().stream().filter(m -> ((Message) m).getBody().matches("Hi Alice|Sure")).count());

        // Opening the chat marked it read.
        assertEquals(0, app.getMessageStore().countMessages(chat));

        // A reply to a picture goes out, and it and Alice's reply to it each show once under the picture.
        String picture = "[pic src=\"p.png\"]";
        long pictureId = server.sendMessage(alice, bob, picture);
        TestSupport.waitFor(() -> ((Message) shown.getMessages().get(0)).getRemoteId() == pictureId && messages.findViewHolderForAdapterPosition(0) != null);
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_photo).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_option_reply).performClick();
        ((EditText) activity.findViewById(R.id.chat_input)).setText("Nice");
        activity.findViewById(R.id.chat_send_button).performClick();
        server.sendMessage(alice, bob, "[reply " + pictureId + "]Thanks");
        TestSupport.waitFor(() -> server.messagesTo(alice).contains("[reply " + pictureId + "]Nice") && shown.getMessages().stream()
                .filter(m -> ((Message) m).getBody().matches("Nice|Thanks") && picture.equals(((Message) m).getAlternateText())).count() == 2);

        // Typed text that reads like a reply tag but names no message goes out as typed, and its server copy takes its place.
        ((EditText) activity.findViewById(R.id.chat_input)).setText("[reply abc]");
        activity.findViewById(R.id.chat_send_button).performClick();
        TestSupport.waitFor(() -> server.messagesTo(alice).contains("[reply abc]") && shown.getMessages().stream()
                .anyMatch(m -> "[reply abc]".equals(((Message) m).getBody()) && ((Message) m).getRemoteId() != -1));

        // A send that meets a session the server forgot (a new server, before any poll signs in to it) signs in again and goes out.
        app.getSyncController().unregister();
        server.stop();
        server = ChatServer.start(8080, Paths.get("stubs/server/accounts.txt"));
        ((EditText) activity.findViewById(R.id.chat_input)).setText("Still there?");
        activity.findViewById(R.id.chat_send_button).performClick();
        TestSupport.waitFor(() -> server.messagesTo(server.userId(1, "alice")).contains("Still there?"));
    }
}
