package com.meldalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.chat.ChatListFragment;
import app.chat.NetworkSetupFragment;
import app.chat.model.Contact;

import events.ProgressEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ChatServer;

/**
 * The launcher opens MainActivity: signed out it shows the network setup, with a saved session the
 * inbox while it signs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        MeldalixApplication.getInstance().getSyncController().unregister();
        server.stop();
    }

    static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.meldalix.android", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void signedOutShowsNetworkSetupAndSavedSessionShowsInbox() {
        MainActivity first = launch();
        assertTrue(shown(first) instanceof NetworkSetupFragment);

        MeldalixApplication app = MeldalixApplication.getInstance();
        ProgressEvent.post("bob", "bob123", 1);
        TestSupport.waitFor(() -> app.getCurrentUser() != null && app.getProfileKey() != null);
        Contact before = app.getCurrentUser();
        first.finish();

        MainActivity next = launch();
        assertTrue(shown(next) instanceof ChatListFragment);
        assertEquals("Chats", next.getSupportActionBar().getTitle().toString());
        // It signs in again in the background: the own profile is fetched anew.
        TestSupport.waitFor(() -> app.getCurrentUser() != before);
        assertTrue(shown(next) instanceof ChatListFragment);
    }
}
