/*
 * Lists contacts in a RecyclerView and opens a chat when one is tapped. The list starts empty with
 * a placeholder text. onStart registers with the tracker and posts a sync request, and
 * onContactsLoaded fills the adapter from the answer and shows or hides the placeholder. Up
 * navigation is turned on in setupActionBar and off again in onDestroyView.
 */
package app.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;

import app.adapter.ContactAdapter;
import app.chat.model.Contact;
import event.SearchContactsEvent;
import events.SyncEvent;
import model2.SyncVisitor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseFragment implements ContactAdapter.ContactListener {
    private ContactAdapter adapter;
    private TextView emptyView;
    /**
     * Read from the arguments in onCreate.
     */
    private Contact user;
    public static MessageListFragment newInstance(Contact user) {
        Bundle args = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        args.putSerializable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The action bar belongs to the activity and outlives this view, so the up navigation set
        // in setupActionBar is turned off here.
        getMainActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        MeldalixApplication.getInstance().getTracker().register(this);
        // Posted once this screen listens and its adapter is attached, so the result handler below
        // gets the answer and has an adapter to fill.
        SyncEvent.post();
    }

    @Override
    public void onStop() {
        super.onStop();
        MeldalixApplication.getInstance().getTracker().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.contact_list_layout;
    }
    @Override
    public void onContactClick(final Contact contact) {
        // Pushes the chat for the tapped contact onto the back stack, so back returns to this
        // list.
        getMainActivity().replaceWithBackStack(ChatFragment.newInstance(contact,true));
    }
    @Override
    protected void initViews() {
        RecyclerView contactListView = (RecyclerView) rootView.findViewById(R.id.contact_list);
        adapter = new ContactAdapter(this);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        emptyView.setText(R.string.contact_message_empty);
        // The placeholder stays visible until a successful load with at least one contact arrives.
        emptyView.setVisibility(View.VISIBLE);
        contactListView.setAdapter(adapter);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        contactListView.setLayoutManager(mLayoutManager);
        contactListView.addItemDecoration(new DividerItemDecoration(contactListView.getContext(), mLayoutManager.getOrientation()));
    }

    @Override
    protected void setupActionBar() {
        getMainActivity().getSupportActionBar().setTitle(getString(R.string.action_bar_title_contacts));
        getMainActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsLoaded(SearchContactsEvent event) {

        // Flagged results are ignored, leaving the list and placeholder as they were. Otherwise
        // the adapter's contacts are replaced: for example, three contacts hide the placeholder,
        // and zero show it again.
        if (!((SyncVisitor) event.getData()).isFlagged()) {

            adapter.setContacts(((SyncVisitor) event.getData()).getContacts());
            if (((SyncVisitor) event.getData()).getContacts().size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            user = (Contact) getArguments().getSerializable("USER");

        }
    }

}
