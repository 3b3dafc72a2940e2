package app.chat;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MainActivity;
import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;
import com.meldalix.android.TestSupport;

import events.ProgressEvent;

import org.robolectric.Robolectric;

import server.ChatServer;

/** What the attachment, image and location tests start from: Bob's chat with Alice on screen. */
final class ChatWithAlice {

    private ChatWithAlice() {
    }

    /** Alice, Bob's contact, has sent him the body; Bob signs in and opens her chat from the inbox. */
    static MainActivity open(ChatServer server, String body) {
        MeldalixApplication app = MeldalixApplication.getInstance();
        int alice = server.userId(1, "alice");
        int bob = server.userId(1, "bob");
        server.makeContacts(alice, bob);
        server.sendMessage(alice, bob, body);
        ProgressEvent.post("bob", "bob123", 1);
        TestSupport.waitFor(() -> app.getCurrentUser() != null && app.getProfileKey() != null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.meldalix.android", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RecyclerView inbox = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> inbox.getChildCount() > 0);
        inbox.getChildAt(0).performClick();
        TestSupport.waitFor(() -> shown(activity) instanceof ChatFragment);
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
