/*
 * Drives sign-in through its three screens against a ChatServer started for each test. The network
 * id screen comes first, then the username screen (NetworkNameFragment), then the password screen
 * (LoginFragment). Validation and server errors are read from the TextInputLayouts; a success must
 * start MainActivity, save the session and lead to ChatListFragment. setUp starts the server
 * through TestSupport, which also gives the test a fresh EventBus; tearDown unregisters the sync
 * controller and stops the server. The helpers find fields by their TextInputLayout ids.
 */
package com.meldalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.chat.ChatListFragment;
import app.chat.LoginFragment;
import app.chat.NetworkNameFragment;

import com.google.android.material.textfield.TextInputLayout;

import event.HiddenLoginEvent;
import events.ProgressEvent;
import model2.ProgressVisitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ChatServer;

/**
 * Sign-in through its three screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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

    /**
     * The ids passed in are those of the TextInputLayouts, so the text goes into the EditText each
     * one wraps.
     */
    private static void type(MainActivity activity, int layoutId, String text) {
        EditText field = ((TextInputLayout) activity.findViewById(layoutId)).getEditText();
        field.setText(text);
    }

    private static CharSequence error(MainActivity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    /**
     * waitFor with a condition that is always true idles the main looper once, so pending fragment
     * transactions run before the content frame is read.
     */
    private static Fragment shown(MainActivity activity) {
        TestSupport.waitFor(() -> true);
        return TestSupport.shown(activity);
    }

    @Test
    public void signInByTypedNetworkUsernameAndPassword() {
        // The returned id is compared further down with the user id in the saved session.
        int daveId = server.addAccount(1, "dave", "dave123", "Dave", "Dunn", "dave@example.com");
        MainActivity activity = TestSupport.launch();
        activity.findViewById(R.id.automode_text).performClick();
        // A network id that is no number gets the validation error.
        type(activity, R.id.network_input, "1a");
        activity.findViewById(R.id.submit_button).performClick();
        // "1a" is not a number, so submit only shows this error; the screen changes only after "1"
        // is entered.
        assertEquals(activity.getString(R.string.enter_valid_network_id), error(activity, R.id.network_input));
        type(activity, R.id.network_input, "1");
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(shown(activity) instanceof NetworkNameFragment);
        // The network's logo from the server, and a submit item that says what it does.
        TestSupport.waitFor(() -> ((ImageView) activity.findViewById(R.id.headerImage)).getDrawable() != null);

        type(activity, R.id.usernameEditText, "dave");
        // The options menu item with id 1 is the submit item, and its title must read "Next".
        assertEquals("Next", shadowOf(activity).getOptionsMenu().findItem(1).getTitle().toString());
        activity.findViewById(R.id.loginButton).performClick();
        assertTrue(shown(activity) instanceof LoginFragment);

        // With no password typed, the empty-password error comes from the screen itself.
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(activity.getString(R.string.empty_pass_error), error(activity, R.id.password_layout));

        type(activity, R.id.password_layout, "wrong");
        activity.findViewById(R.id.login_button).performClick();
        // The condition rejects the empty-password error still shown from before, so it only holds
        // once the server's reply has replaced it.
        TestSupport.waitFor(() -> error(activity, R.id.password_layout) != null
                && !activity.getString(R.string.empty_pass_error).equals(error(activity, R.id.password_layout).toString()));
        assertEquals("Wrong username or password", error(activity, R.id.password_layout).toString());
        // A rejected password must leave no active session behind.
        assertFalse(app.getSessionPrefs().getSession().isActive());
        // A success that finds no active session (a sign-out in between) leaves the screen usable;
        // then this attempt's failure comes.
        activity.findViewById(R.id.login_button).performClick();
        // While the attempt started by the click is in flight, a HiddenLoginEvent is handed to a
        // ProgressVisitor; the assertions below then require the field to stay enabled.
        new HiddenLoginEvent(1, app.getTracker()).setVisitor(new ProgressVisitor());
        assertTrue(activity.findViewById(R.id.password_layout).isEnabled());
        // Masking the window flags gives 0 only if FLAG_NOT_TOUCHABLE is clear, i.e. the window
        // still takes touches.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The in-flight attempt, still with "wrong" as the password, must then end in an error.
        TestSupport.waitFor(() -> error(activity, R.id.password_layout) != null);
        // Signing in on a network the server does not know says so.
        ProgressEvent.post("dave", "dave123", 7);
        TestSupport.waitFor(() -> "Unknown network".equals(String.valueOf(error(activity, R.id.password_layout))));

        type(activity, R.id.password_layout, "dave123");
        activity.findViewById(R.id.login_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(app.getSessionPrefs().getSession().isActive());
        assertEquals("dave", app.getSessionPrefs().getUsername());
        assertEquals(String.valueOf(daveId), app.getSessionPrefs().getSession().getUserId());

        // The captured intent builds the signed-in activity, which must open on the chat list.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(shown(signedIn) instanceof ChatListFragment);
    }
}
