package com.meldalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuAdapter;
import app.adapter.SearchListAdapter;
import app.chat.ChatFragment;
import app.chat.ChatListFragment;
import app.chat.ChatStatusFragment;
import app.chat.ContactSearchFragment;
import app.chat.InviteListFragment;
import app.chat.MessageListFragment;
import app.chat.NetworkSetupFragment;
import app.chat.ProfileFragment;
import app.chat.model.Contact;
import app.chat2.ContactRepository;

import com.google.android.material.textfield.TextInputLayout;

import events.CallbackEvent;
import events.ItemEvent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ChatServer;

/**
 * Contacts, user search, profile, own status and the drawer, signed in as bob against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private ChatServer server;
    private MeldalixApplication app;
    private int alice;
    private int bob;
    private int carol;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = MeldalixApplication.getInstance();
        alice = server.userId(1, "alice");
        bob = server.userId(1, "bob");
        carol = server.userId(1, "carol");
    }

    @After
    public void tearDown() {
        app.getSyncController().unregister();
        server.stop();
    }

    private MainActivity signIn() {
        TestSupport.signIn("bob", "bob123");
        return TestSupport.launch();
    }

    /** The row of the list whose view viewId shows the text, or null. */
    private static View row(RecyclerView list, int viewId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(viewId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View menuRow(MainActivity activity, int label) {
        RecyclerView menu = activity.findViewById(R.id.contactsRecyclerView);
        TestSupport.waitFor(() -> row(menu, R.id.title, activity.getString(label)) != null);
        return row(menu, R.id.title, activity.getString(label));
    }

    private static void clickDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        TestSupport.waitFor(() -> true);
    }

    /** Types the query into the contacts tab's search field and sends it; the hits once one is the name. */
    private static RecyclerView search(MainActivity activity, String query, String name) {
        activity.findViewById(R.id.contacts_tab).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ContactSearchFragment
                && activity.findViewById(R.id.menu_search) != null);
        SearchView search = (SearchView) activity.findViewById(R.id.menu_search);
        EditText field = search.findViewById(search.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hits = activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> row(hits, R.id.title_tv, name) != null);
        return hits;
    }

    private static View openProfile(MainActivity activity, String name) {
        row(search(activity, name.split(" ")[0].toLowerCase(), name), R.id.title_tv, name).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ProfileFragment);
        return TestSupport.shown(activity).getView();
    }

    @Test
    public void contactListShowsContactAndTapOpensChat() {
        server.makeContacts(alice, bob);
        server.addRequest(carol, bob);
        MainActivity activity = signIn();

        menuRow(activity, R.string.nav_drawer_conversations).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof MessageListFragment);
        RecyclerView list = activity.findViewById(R.id.contact_list);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        // The request from carol is not a contact.
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        row(list, R.id.contact_tv, "Alice Andersen").performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ChatFragment);
    }

    @Test
    public void typedQueryListsAccountAndOpensItsProfile() {
        MainActivity activity = signIn();
        // Two hits, sorted.
        RecyclerView hits = search(activity, "a", "Carol Castillo");
        assertEquals(2, hits.getAdapter().getItemCount());
        assertEquals("Alice Andersen", ((TextView) hits.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // A hit's row bound again to a contact of type 1 shows its description, though the row's
        // first contact, with no status, hid the line.
        SearchListAdapter lister = new SearchListAdapter((ContactSearchFragment) TestSupport.shown(activity), null, false);
        Contact desk = new Contact(1, "desk", "Help", "Desk", null, null, "Open 9 to 5");
        desk.setUserType(1);
        lister.setItems(new ArrayList<>(Arrays.asList(new Contact(2, "ann", "Ann", "Ames", null, null, null), desk)));
        RecyclerView.ViewHolder hit = lister.createViewHolder(hits, 1);
        lister.onBindViewHolder(hit, 0);
        lister.onBindViewHolder(hit, 1);
        assertEquals(View.VISIBLE, hit.itemView.findViewById(R.id.sub_title_tv).getVisibility());

        row(hits, R.id.title_tv, "Carol Castillo").performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ProfileFragment);
        View root = TestSupport.shown(activity).getView();
        assertEquals("carol", ((TextView) root.findViewById(R.id.name_label)).getText().toString());
        assertEquals("carol@example.com", ((TextView) root.findViewById(R.id.email_label)).getText().toString());
        // Not a contact: it can be added, not removed or muted.
        assertEquals(View.VISIBLE, root.findViewById(R.id.add_user_button).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.delete_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mute_layout).getVisibility());

        // Back to the contacts tab, which keeps the tabs, and from there to the inbox; the app stays open.
        // The closed profile no longer watches the activity's group list.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        assertFalse(ViewModelProviders.of(activity).get(ContactRepository.class).loadMembers(bob).hasObservers());
        activity.onBackPressed();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ChatListFragment && !activity.isFinishing());
    }

    @Test
    public void profileMutesRemovesAddsAndAccepts() {
        server.makeContacts(alice, bob);
        server.addRequest(carol, bob);
        MainActivity activity = signIn();
        TestSupport.waitFor(() -> app.getContactStore().findUser(String.valueOf(alice)) != null);

        // A contact: mute for an hour, then remove.
        View root = openProfile(activity, "Alice Andersen");
        root.findViewById(R.id.mute_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.waitFor(() -> Integer.valueOf(3600).equals(server.muteSeconds(bob, 2, alice)));
        TextView muteText = root.findViewById(R.id.status_text);
        TestSupport.waitFor(() -> muteText.getText().toString().endsWith(activity.getString(R.string.minutes)));

        root.findViewById(R.id.delete_user_button).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> !server.isContact(bob, alice) && !(TestSupport.shown(activity) instanceof ProfileFragment));

        // No longer a contact: add sends a request.
        root = openProfile(activity, "Alice Andersen");
        root.findViewById(R.id.add_user_button).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> server.hasRequest(bob, alice) && TestSupport.shown(activity) instanceof MessageListFragment);

        // A request to bob, opened from its notification as the push service starts the app: accept.
        Intent invite = new Intent(activity, MainActivity.class).putExtra("ID", (long) carol).putExtra("TYPE", 3);
        MainActivity invited = Robolectric.buildActivity(MainActivity.class, invite).setup().get();
        TestSupport.waitFor(() -> TestSupport.shown(invited) instanceof ProfileFragment);
        invited.findViewById(R.id.allow_request_btn).performClick();
        TestSupport.waitFor(() -> server.isContact(bob, carol) && TestSupport.shown(invited) instanceof ContactSearchFragment);
        assertFalse(server.hasRequest(carol, bob));
    }

    @Test
    public void ownStatusIsSetAndShown() {
        MainActivity activity = signIn();
        menuRow(activity, R.string.app_menu_status).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ChatStatusFragment);
        TextView status = activity.findViewById(R.id.statusText);
        assertEquals(activity.getString(R.string.status_temp_forever), status.getText().toString());

        status.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestSupport.waitFor(() -> Integer.valueOf(86400).equals(server.muteSeconds(bob, 1, bob)));
        TestSupport.waitFor(() -> status.getText().toString().equals(
                activity.getString(R.string.remaining) + " 23:59 " + activity.getString(R.string.hours)));

        // A status text holding ':' reads back from the presence poll (op 22) as it was saved (op 23).
        ItemEvent.post(1, "Back at 17:30", String.valueOf(bob));
        TestSupport.waitFor(() -> "Back at 17:30".equals(app.getCurrentUser().getStatusMessage()));
        app.getCurrentUser().setStatusMessage(null);
        CallbackEvent.post(false);
        TestSupport.waitFor(() -> app.getCurrentUser().getStatusMessage() != null);
        assertEquals("Back at 17:30", app.getCurrentUser().getStatusMessage());
    }

    @Test
    public void drawerOpensScreensCountsInvitesAndLogsOut() throws Exception {
        server.addRequest(carol, bob);
        server.makeContacts(alice, bob);
        MainActivity activity = signIn();

        // Opened over the contacts tab, a drawer entry closes the drawer.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.contacts_tab).performClick();
        drawer.openDrawer(GravityCompat.START, false);
        menuRow(activity, R.string.app_menu_contacts).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ContactSearchFragment && !drawer.isDrawerOpen(GravityCompat.START));
        menuRow(activity, R.string.nav_drawer_conversations).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof MessageListFragment);
        // The contact list fetched there counts carol's request on the invites row.
        TextView badge = menuRow(activity, R.string.app_menu_invite).findViewById(R.id.invites_badge);
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // Its holder bound again to a plain row hides the badge.
        RecyclerView menu = activity.findViewById(R.id.contactsRecyclerView);
        RecyclerView.ViewHolder invites = menu.findContainingViewHolder(badge);
        ((MenuAdapter) menu.getAdapter()).onBindViewHolder(invites, 0);
        assertEquals(View.GONE, badge.getVisibility());
        ((MenuAdapter) menu.getAdapter()).onBindViewHolder(invites, invites.getAdapterPosition());

        // The settings row holds the show-groups switch, which turns the setting on and off.
        activity.findViewById(R.id.toggle).performClick();
        assertTrue(app.getSharedPreferences().getBoolean("SHOULD_SHOW_GROUPS", false));
        activity.findViewById(R.id.toggle).performClick();
        assertFalse(app.getSharedPreferences().getBoolean("SHOULD_SHOW_GROUPS", true));
        // A tap beside the switch opens the own profile, whose status text is set there (op 23).
        menuRow(activity, R.string.app_menu_settings).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ProfileFragment);
        activity.findViewById(R.id.edit_subtext).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof InviteListFragment);
        ((TextInputLayout) activity.findViewById(R.id.subtitle_text)).getEditText().setText("Out to lunch");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestSupport.waitFor(() -> "Out to lunch".equals(app.getCurrentUser().getStatusMessage()));
        // Back on the own profile, it keeps the own text through a presence poll that also reports
        // alice's; the main looper waits until the poll has fetched her message, then shows its event.
        activity.onBackPressed();
        String cursor = app.getMessagesTimestamp();
        server.sendMessage(alice, bob, "ping");
        CallbackEvent.post(false);
        for (int i = 0; i < 1000 && cursor.equals(app.getMessagesTimestamp()); i++) {
            Thread.sleep(20);
        }
        TestSupport.waitFor(() -> true);
        assertEquals("Out to lunch", ((TextView) activity.findViewById(R.id.subtext_label)).getText().toString());

        menuRow(activity, R.string.app_menu_logout).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> server.presence(bob) == 0);
        MainActivity next = Robolectric.buildActivity(MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.shown(next) instanceof NetworkSetupFragment);
        // The next user's drawer starts without bob's invites.
        assertEquals(0, next.getInviteCount());
    }
}
