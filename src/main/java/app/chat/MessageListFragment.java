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
import bus.SyncResultEvent;
import events.SyncEvent;
import model2.SyncVisitor;

import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseFragment implements ContactAdapter.ContactListener {
    private ContactAdapter adapter;
    private TextView emptyView;
    private Contact user;
    public static MessageListFragment newInstance(Contact user) {
        Bundle args = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        args.putSerializable("USER", user);
        fragment.C2(args);
        return fragment;
    }
    @Override
    public void B1() {
        super.B1();
        getBaseActivity().N().u(false);
        getBaseActivity().N().t(false);
    }

    @Override
    public void R1() {
        super.R1();
        MeldalixApplication.getInstance().getTracker().n(this);
    }

    @Override
    public void S1() {
        super.S1();
        MeldalixApplication.getInstance().getTracker().p(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.contact_list_layout;
    }
    @Override
    public void onContactClick(final Contact contact) {
        getBaseActivity().replaceWithBackStack(ChatFragment.newInstance(contact,true));
    }
    @Override
    protected void initViews() {
        // The empty view is visible until a sync returns at least one contact.
        RecyclerView contactListView = (RecyclerView) rootView.findViewById(R.id.contact_list);
        adapter = new ContactAdapter(this);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        emptyView.setText(R.string.contact_message_empty);
        emptyView.setVisibility(View.VISIBLE);
        contactListView.setAdapter(adapter);
        // Posted after the adapter is attached, so the result handler below has an adapter to
        // fill.
        SyncEvent.post();
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(n0());
        contactListView.setLayoutManager(mLayoutManager);
        contactListView.h(new DividerItemDecoration(contactListView.getContext(), mLayoutManager.u2()));
    }

    @Override
    protected void setupActionBar() {
        getBaseActivity().N().z(U0(R.string.action_bar_title_contacts));
        getBaseActivity().N().u(true);
        getBaseActivity().N().t(true);
    }


    /**
     * Delivered with ThreadMode.MAIN, so the adapter and empty view can be touched directly. A
     * failed sync leaves the list unchanged.
     */
    @i4.j_2(threadMode = ThreadMode.MAIN)
    public void sendedMessage(SyncResultEvent visitor) {

        if (!((SyncVisitor) visitor.getData()).isFailed()) {

            adapter.setContacts(((SyncVisitor) visitor.getData()).getContacts());
            if (((SyncVisitor) visitor.getData()).getContacts().size() > 0) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void u1(Bundle bundle) {
        super.u1(bundle);
        E2(true);
        if (s0() != null) {
            user = (Contact) s0().getSerializable("USER");

        }
    }

}
