/*
 * Builds a drawer menu fragment that lists six labels loaded from string resources, hands them to
 * a MenuAdapter, and routes clicks on a label either to a matching screen or to a logout
 * confirmation dialog. The list is filled and the adapter created in onCreate, and initViews
 * dereferences that adapter, so it must run after onCreate. While resumed, the fragment listens on
 * the application event bus for SearchContactsEvent and pushes the new invite count into the
 * adapter. Registering in onResume and unregistering in onPause keep it subscribed only while it
 * is in the foreground.
 */
package app.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.MainActivity;
import com.meldalix.android.R;

import app.adapter.MenuAdapter;
import event.SearchContactsEvent;
import model2.SyncVisitor;

import java.util.LinkedList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMenuFragment extends BaseFragment implements MenuAdapter.MenuListener {

	private MenuAdapter adapter;
	/**
	 * Raw list of label strings. onMenuItemClick matches clicks against these same resource
	 * strings, so the label text also serves as the entry's identity.
	 */
	LinkedList menuItems = new LinkedList();


	public static ChatMenuFragment newInstance() {
		Bundle args = new Bundle();
		ChatMenuFragment fragment = new ChatMenuFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The order of the adds is the order handed to the adapter. The list is never cleared, so
	 * calling this a second time on the same instance would add duplicate labels.
	 */
	private void addMenuItems() {
		menuItems.add(getString(R.string.app_menu_contacts));
		menuItems.add(getString(R.string.nav_drawer_conversations));
		menuItems.add(getString(R.string.app_menu_settings));
		menuItems.add(getString(R.string.app_menu_invite));
		menuItems.add(getString(R.string.app_menu_status));
		menuItems.add(getString(R.string.app_menu_logout));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MeldalixApplication.getInstance().getEventBus().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MeldalixApplication.getInstance().getEventBus().unregister(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_chat_menu;
	}

	@Override
	protected boolean usesDrawer() {
		return true;
	}

	@Override
	protected void initViews() {
		((MainActivity) getActivity()).actionBar().setTitle(R.string.app_mene_title);

		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.contactsRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// This works only because onCreate already created the adapter. The count seeded from the
		// activity is later replaced by invitesRequest.
		adapter.setInviteCount(((MainActivity) getActivity()).getInviteCount());
		recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
		((MainActivity)getActivity()).showContent();
		getMainActivity().actionBar().setHomeEnabled(false);
		getMainActivity().actionBar().setShowHome(false);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void setupActionBar() {

	}

	/**
	 * Delivered on the main thread, so the adapter can be updated directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void invitesRequest(SearchContactsEvent event){
		// A flagged SyncVisitor leaves the count unchanged. Otherwise the size of its invite
		// collection replaces the count; for example, three invites give 3.
		if (!((SyncVisitor) event.getData()).isFlagged())
		{
			int inviteNumber = ((SyncVisitor) event.getData()).getInvites().size();
			adapter.setInviteCount(inviteNumber);
		}
	}

	@Override
	public void onGroupsToggled(boolean opened) {
		// Stores the open state under SHOULD_SHOW_GROUPS. apply writes to disk asynchronously.
		MeldalixApplication.getInstance().getSharedPreferences()
				.edit()
				.putBoolean("SHOULD_SHOW_GROUPS", opened)
				.apply();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMenuItems();
		adapter = new MenuAdapter(menuItems, this);
	}

	@Override
	public void onMenuItemClick(String menuItem) {
		// The branches are independent ifs, each comparing against a freshly resolved resource
		// string. A label that matches none of them does nothing.
		if (menuItem.equals(getString(R.string.app_menu_status))) {
			getMainActivity().replaceWithBackStack(ChatStatusFragment.newInstance());
		}
		// The invite entry has no action
		if (menuItem.equals(getString(R.string.app_menu_invite))){
		}
		if (menuItem.equals(getString(R.string.app_menu_logout))){
			// Nothing is logged out until the positive button is pressed. Then the
			// application-level logout runs before the activity's logout, and the negative button
			// only cancels the dialog.
			AlertDialog alertLogout = new AlertDialog.Builder(getActivity()).create();
// Setting Dialog Title
			alertLogout.setTitle(R.string.logout_confirmation_title);
// Setting Dialog Message
			alertLogout.setMessage(getString(R.string.dialog_logout_message));
// Setting OK Button
			alertLogout.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.app_menu_logout), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MeldalixApplication.getInstance().logoutUser();
					getMainActivity().logout();
				}
			});
			alertLogout.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertLogout.show();
		}
		if (menuItem.equals(getString(R.string.app_menu_contacts))) {
			getMainActivity().replaceWithBackStack(ContactSearchFragment.newInstance());
		}
		if (menuItem.equals(getString(R.string.app_menu_settings))) {
			// Opens the profile of the current user, passing false through to ProfileFragment.
			getMainActivity().replaceWithBackStack(ProfileFragment.createFromChat(MeldalixApplication.getInstance().getCurrentUser(), false));
		}
		if (menuItem.equals(getString(R.string.nav_drawer_conversations))) {
			getMainActivity().replaceWithBackStack(MessageListFragment.newInstance(MeldalixApplication.getInstance().getCurrentUser()));
		}
	}
}
