package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MainActivity;
import com.meldalix.android.R;
import com.meldalix.android.TestSupport;

import server.ChatServer;

/** What the attachment, image and location tests start from: Bob's chat with Alice on screen. */
final class ChatWithAlice {

    private ChatWithAlice() {
    }

    /** Alice, Bob's contact, has sent him the body; Bob signs in and opens her chat from the inbox. */
    static MainActivity open(ChatServer server, String body) {
        int alice = server.userId(1, "alice");
        int bob = server.userId(1, "bob");
        server.makeContacts(alice, bob);
        server.sendMessage(alice, bob, body);
        TestSupport.signIn("bob", "bob123");
        MainActivity activity = TestSupport.launch();
        RecyclerView inbox = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> inbox.getChildCount() > 0);
        inbox.getChildAt(0).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ChatFragment);
        return activity;
    }
}
