package com.meldalix.android;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import events.ProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.ChatServer;

/**
 * What the app's tests share: the stand-in server from stubs/ on the port ServerConfig names, and a
 * wait for the app's background work, which reports back on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Also gives the test a bus of its own: a main-thread delivery still pending when a test ends
     * is dropped with the looper's queue and would leave the shared default bus stuck.
     */
    public static ChatServer startServer() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return ChatServer.start(8080, Paths.get("stubs/server/accounts.txt"));
    }

    /** Signs in for real through the app's own sign-in and waits until its message fetch is done. */
    public static void signIn(String username, String password) {
        MeldalixApplication app = MeldalixApplication.getInstance();
        ProgressEvent.post(username, password, 1);
        waitFor(() -> app.getCurrentUser() != null && app.getMessagesTimestamp() != null);
    }

    /** Opens MainActivity as the launcher does. */
    public static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.meldalix.android", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The screen in MainActivity's content frame. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The chat row whose text is the given body, or null while none is shown. */
    public static View row(RecyclerView list, String body) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.chat_body);
            if (text != null && body.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
