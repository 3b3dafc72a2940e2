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
import app.chat.model.Message;
import event.SearchContactsEvent;
import events.MediaEvent;
import events.SyncEvent;
import model2.SyncVisitor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the contacts; tapping one sends it the message's body and goes back.
 */
public class ForwardMessageFragment extends BaseFragment implements ContactAdapter.ContactListener {
    private ContactAdapter adapter;
    private TextView emptyView;
    private Message message;

    /**
     * user is the contact of the chat the message comes from; image says it is an image.
     */
    public static ForwardMessageFragment newInstance(Message message, Contact user, boolean image) {
        Bundle args = new Bundle();
        ForwardMessageFragment fragment = new ForwardMessageFragment();
        args.putSerializable("MESSAGE", message);
        args.putSerializable("USER", user);
        args.putBoolean("IMAGE", image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        MeldalixApplication.getInstance().getTracker().register(this);
        // Asked once registered, so the answer cannot come before this screen listens.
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
        MediaEvent.postWithAlbum(message.getBody(), String.valueOf(contact.getId()), null, 0);
        getMainActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void initViews() {
        RecyclerView contactListView = (RecyclerView) rootView.findViewById(R.id.contact_list);
        adapter = new ContactAdapter(this);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        emptyView.setText(R.string.contact_message_empty);
        emptyView.setVisibility(View.VISIBLE);
        contactListView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        contactListView.setLayoutManager(layoutManager);
        contactListView.addItemDecoration(new DividerItemDecoration(contactListView.getContext(), layoutManager.getOrientation()));
    }

    @Override
    protected void setupActionBar() {
        getMainActivity().getSupportActionBar().setTitle(getString(R.string.forward_title));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsLoaded(SearchContactsEvent event) {
        SyncVisitor visitor = (SyncVisitor) event.getData();
        if (!visitor.isFlagged()) {
            adapter.setContacts(visitor.getContacts());
            if (visitor.getContacts().size() > 0) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            message = (Message) getArguments().getSerializable("MESSAGE");
        }
    }
}
