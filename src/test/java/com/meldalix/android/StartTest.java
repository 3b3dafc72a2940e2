package com.meldalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat.ChatListFragment;
import app.chat.NetworkSetupFragment;
import app.chat.model.Contact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Test
    public void signedOutShowsNetworkSetupAndSavedSessionShowsInbox() {
        MainActivity first = TestSupport.launch();
        assertTrue(TestSupport.shown(first) instanceof NetworkSetupFragment);

        MeldalixApplication app = MeldalixApplication.getInstance();
        TestSupport.signIn("bob", "bob123");
        Contact before = app.getCurrentUser();
        first.finish();

        MainActivity next = TestSupport.launch();
        assertTrue(TestSupport.shown(next) instanceof ChatListFragment);
        assertEquals("Chats", next.getSupportActionBar().getTitle().toString());
        // It signs in again in the background: the own profile is fetched anew.
        TestSupport.waitFor(() -> app.getCurrentUser() != before);
        assertTrue(TestSupport.shown(next) instanceof ChatListFragment);
    }
}
