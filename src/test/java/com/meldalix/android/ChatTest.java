package com.meldalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AvatarAdapter;
import app.adapter.BackgroundAdapter;
import app.adapter.ConversationAdapter;
import app.adapter.MessageAdapter;
import app.adapter.ReceiptAdapter;
import app.chat.ChatFragment;
import app.chat.ChatListFragment;
import app.chat.model.AlertStyle;
import app.chat.model.Conversation;
import app.chat.model.Message;
import app.chat.model.ReadReceipt;
import app.util.MessageTagFormatter;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ChatServer;

/**
 * The chat screen: opened from the inbox row, it shows the contact's message, sends typed text with
 * op 17, and a like, a reply and a delete from the long-press menu go out as their tags. Rows bound
 * again to another item (inbox, chat, readers) keep nothing of the one they showed.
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
        // A row bound again to a conversation with no messages keeps no preview, time or badge of the other.
        ConversationAdapter rows = new ConversationAdapter((ChatListFragment) TestSupport.shown(activity));
        Conversation unread = (Conversation) app.getMessageStore().getConversationList().get(0);
        Conversation empty = new Conversation();
        empty.setConversationId(bob + ":" + server.userId(1, "carol"));
        empty.setContact(unread.getContact());
        rows.setItems(Arrays.asList(unread, empty));
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(inbox, 0);
        rows.onBindViewHolder(row, 0);
        rows.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.badge_border).getVisibility());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.dashboard_message)).getText().toString());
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
        // An avatar cell or a receipt row bound again to a reader who is no contact keeps nothing of
        // Alice's; the readers given twice stay.
        ArrayList<Long> readers = new ArrayList<>(Arrays.asList((long) alice, 424242L));
        AvatarAdapter avatars = new AvatarAdapter(contact -> { });
        avatars.setItems(readers);
        avatars.setItems(readers);
        assertEquals(2, avatars.getItemCount());
        RecyclerView.ViewHolder cell = avatars.onCreateViewHolder(messages, 0);
        avatars.onBindViewHolder(cell, 0);
        avatars.onBindViewHolder(cell, 1);
        assertFalse(cell.itemView.hasOnClickListeners());
        ReceiptAdapter receipts = new ReceiptAdapter(null);
        receipts.setItems(new ArrayList<>(Arrays.asList(new ReadReceipt((long) alice, 1L, helloId), new ReadReceipt(424242L, 1L, helloId))));
        RecyclerView.ViewHolder receipt = receipts.onCreateViewHolder(messages, 0);
        receipts.onBindViewHolder(receipt, 0);
        receipts.onBindViewHolder(receipt, 1);
        assertEquals("", ((TextView) receipt.itemView.findViewById(R.id.chat_receipt_name)).getText().toString());
        // A row's labels given twice stay.
        ArrayList<AlertStyle> styles = new ArrayList<>(Arrays.asList(AlertStyle.SUCCESS));
        BackgroundAdapter labels = new BackgroundAdapter();
        labels.setBackgrounds(styles);
        labels.setBackgrounds(styles);
        assertEquals(1, labels.getItemCount());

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

        // A row that showed a file, bound again to a text, opens nothing when its text is tapped.
        long fileId = server.sendMessage(alice, bob, MessageTagFormatter.fileTag(server.baseUrl() + "file?key=1", "plan.txt", 10L, "text/plain"));
        TestSupport.waitFor(() -> ((Message) shown.getMessages().get(0)).getRemoteId() == fileId && messages.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder file = messages.findViewHolderForAdapterPosition(0);
        shown.onBindViewHolder(file, shown.getMessages().indexOf(shown.getMessages().stream().filter(m -> "Hello Bob".equals(((Message) m).getBody())).findFirst().get()));
        file.itemView.findViewById(R.id.chat_body).performClick();
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // Bound again to the picture, it opens no options from its footer.
        shown.onBindViewHolder(file, shown.getMessages().indexOf(shown.getMessages().stream().filter(m -> ((Message) m).getRemoteId() == pictureId).findFirst().get()));
        assertFalse(file.itemView.findViewById(R.id.chat_footer).performLongClick());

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
        // The chat shows it as sent, so that no reload of this chat is left running into the next test.
        TestSupport.waitFor(() -> server.messagesTo(server.userId(1, "alice")).contains("Still there?") && shown.getMessages().stream()
                .anyMatch(m -> "Still there?".equals(((Message) m).getBody()) && ((Message) m).getStatus() == 1));
    }
}
