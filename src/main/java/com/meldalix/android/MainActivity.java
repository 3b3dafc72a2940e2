package com.meldalix.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.chat.ChatListFragment;
import app.chat.ChatMenuFragment;
import app.chat.ContactSearchFragment;
import app.chat.MessageListFragment;
import app.chat.NetworkSetupFragment;
import app.chat.ProfileFragment;
import app.chat.model.Contact;
import app.chat.model.Conversation;

import event.GetContactEvent;
import event.SearchContactsEvent;

import events.NoticeEvent;
import events.ProgressEvent;

import model2.ContactVisitor;
import model2.SyncVisitor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher. Without a saved session it shows the network setup, the first sign-in screen;
 * with one it shows the inbox and signs in again in the background. Signed in, it has the tabs,
 * the unread badge and the drawer menu.
 */
public class MainActivity extends BaseActivity {

    private static final String RELOGIN = "RELOGIN";

    private DrawerLayout drawerLayout;
    private View tabs;
    private View inboxLayout;
    private View contactsLayout;
    private TextView unreadBadge;
    /** Kept across instances: the sign-in screen's instance gets the list fetched at sign-in; cleared when signed out. */
    private static int inviteCount;

    /** Opens the signed-in app; relogin says whether it signs in again in the background. */
    public static void startMain(Activity activity, boolean relogin) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(RELOGIN, relogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        tabs = findViewById(R.id.tabs);
        inboxLayout = findViewById(R.id.inbox_tab);
        contactsLayout = findViewById(R.id.contacts_tab);
        unreadBadge = findViewById(R.id.unread_badge);
        inboxLayout.setOnClickListener(view -> showInbox());
        contactsLayout.setOnClickListener(view -> showContacts());
        if (savedInstanceState != null) {
            inboxLayout.setSelected(savedInstanceState.getBoolean("inbox_tab"));
            contactsLayout.setSelected(savedInstanceState.getBoolean("contacts_tab"));
            return;
        }
        MeldalixApplication application = MeldalixApplication.getInstance();
        if (!application.getSessionPrefs().getSession().isActive()) {
            inviteCount = 0;
            replaceFragment(NetworkSetupFragment.newInstance());
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.drawer_frame, ChatMenuFragment.newInstance())
                .commit();
        long contactId = getIntent().getLongExtra("ID", -1);
        selectLayout(inboxLayout);
        // A message's notification opens its chat; a contact request's, the profile (onStart).
        replaceFragment(contactId != -1 && getIntent().getIntExtra("TYPE", 0) == 1 ? ChatListFragment.newInstanceForId(contactId) : ChatListFragment.newInstance());
        application.getSyncController().register();
        if (getIntent().getBooleanExtra(RELOGIN, true)) {
            ProgressEvent.postEmpty();
        }
    }

    /** A view's selected state is not kept with the instance's: the tabs' is. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("inbox_tab", inboxLayout.isSelected());
        outState.putBoolean("contacts_tab", contactsLayout.isSelected());
    }

    @Override
    protected void onStart() {
        super.onStart();
        MeldalixApplication.getInstance().getTracker().register(this);
        // A contact request's notification opens the requester's profile, to accept or deny.
        if (getIntent().getIntExtra("TYPE", 0) == 3) {
            NoticeEvent.post(String.valueOf(getIntent().getLongExtra("ID", -1)));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeldalixApplication.getInstance().getTracker().unregister(this);
    }

    /** Pending contact requests, as the last contact list (op 20) reported them. */
    public int getInviteCount() {
        return inviteCount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactList(SearchContactsEvent event) {
        if (!((SyncVisitor) event.getData()).isFlagged()) {
            inviteCount = ((SyncVisitor) event.getData()).getInvites().size();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContact(GetContactEvent event) {
        Contact contact = ((ContactVisitor) event.getData()).getContact();
        if (getIntent().getIntExtra("TYPE", 0) == 3 && contact != null && contact.getId() == getIntent().getLongExtra("ID", -1)) {
            getIntent().removeExtra("TYPE");
            replaceWithBackStack(ProfileFragment.createForInvites(contact, true));
        }
    }

    /** A screen opened from the drawer closes it: on the contacts tab no lock does. */
    @Override
    public void replaceWithBackStack(Fragment fragment) {
        super.replaceWithBackStack(fragment);
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    @Override
    public void showContent() {
        tabs.setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /** The contact search shown as the contacts tab (not as a screen opened from elsewhere). */
    private boolean onContactsTab() {
        return contactsLayout.isSelected() && currentFragment() instanceof ContactSearchFragment;
    }

    /** The contacts tab is a tab as the inbox is: it keeps the tabs and the drawer. */
    @Override
    public void hideContent() {
        boolean tab = onContactsTab();
        tabs.setVisibility(tab ? View.VISIBLE : View.GONE);
        drawerLayout.setDrawerLockMode(tab ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /** Back from the contacts tab goes to the inbox tab. */
    @Override
    public void onBackPressed() {
        if (onContactsTab()) {
            showInbox();
            return;
        }
        super.onBackPressed();
    }

    public View getInboxLayout() {
        return inboxLayout;
    }

    public View getContactsLayout() {
        return contactsLayout;
    }

    public void selectLayout(View layout) {
        layout.setSelected(true);
    }

    public void deselectLayout(View layout) {
        layout.setSelected(false);
    }

    public void showInbox() {
        deselectLayout(contactsLayout);
        selectLayout(inboxLayout);
        replaceFragment(ChatListFragment.newInstance());
    }

    public void showContacts() {
        deselectLayout(inboxLayout);
        selectLayout(contactsLayout);
        replaceFragment(ContactSearchFragment.newInstance());
    }

    /** After a contact request was sent: the list of contacts (op 20). */
    public void showEvents() {
        deselectLayout(inboxLayout);
        deselectLayout(contactsLayout);
        replaceFragment(MessageListFragment.newInstance(MeldalixApplication.getInstance().getCurrentUser()));
    }

    /** Number of conversations with unread messages, shown on the inbox tab. */
    public void updateUnreadBadge() {
        int unread = 0;
        for (Object conversation : MeldalixApplication.getInstance().getMessageStore().getConversationList()) {
            if (((Conversation) conversation).getMessageCount() > 0) {
                unread++;
            }
        }
        unreadBadge.setText(String.valueOf(unread));
        unreadBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
