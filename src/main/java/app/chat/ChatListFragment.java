/*
 * Shows the chat inbox as a list of conversations. onCreate builds the adapter and subscribes
 * chatsObserver to the ChatViewModel. initViews sets up the list and asks the view model to load.
 * Each list the view model delivers goes through updateViews, which refreshes the rows, the unread
 * badge and the empty state. While the fragment is started, status, login and message events
 * trigger a redraw or a reload. A chat named in the arguments, either a serialized "CHAT" or a
 * long "ID", is opened through onConversationClick, at view setup or after a later delivery.
 */
package app.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ConversationAdapter;
import app.chat.model.Conversation;
import event.HiddenLoginEvent;
import event.MessageReceivedEvent;
import event.StatusesEvent;
import app.viewmodel.ChatViewModel;
import com.meldalix.android.BaseActivity;
import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.MainActivity;
import com.meldalix.android.R;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ChatListFragment extends BaseFragment implements ConversationAdapter.ConversationListener
{
    ConversationAdapter adapter;
    /**
     * Replaced whole by each onChanged delivery and never edited in place here. It is null until
     * the view model first delivers.
     */
    List<Conversation> chats;
    Button newChatButton;
    /**
     * Shown when a MessageReceivedEvent reports offline and hidden when it reports online.
     */
    RelativeLayout statusLayout;
    /**
     * Shown together with newChatButton only when the delivered list is empty.
     */
    TextView emptyText;

    /**
     * Every list handed to onChanged() is stored in chats and redrawn through updateViews.
     */
    Observer<List<Conversation>> chatsObserver = new Observer<List<Conversation>>() {
        @Override
        public void onChanged(List<Conversation> conversations) {
            onChatsLoaded(conversations);
        }

        public void onChatsLoaded(List<Conversation> conversations) {
            chats = conversations;
            updateViews();
        }
    };
    /**
     * Scoped to the main activity through ViewModelProviders.of, so the same instance survives
     * this fragment being re-created.
     */
    ChatViewModel viewModel;


    /**
     * An empty bundle rather than none: openPendingChat and onDestroyView call getArguments()
     * without a null check.
     */
    public static ChatListFragment newInstance() {
        Bundle args = new Bundle();
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The id waits under "ID" until openChatFromId finds the conversation in the message store.
     */
    public static ChatListFragment newInstanceForId(long id) {
        Bundle args = new Bundle();
        ChatListFragment fragment = new ChatListFragment();
        args.putLong("ID", id);
        fragment.setArguments(args);


        return fragment;
    }

    /**
     * -1 is the "no id" marker, so a conversation whose id is -1 can never be opened this way. The
     * bundle and the intent data are cleared only after a successful open, so rebuilding the views
     * does not reopen it. An unknown id clears nothing and is retried once the list has loaded,
     * until the inbox is left.
     */
    private void openChatFromId() {
        if(getArguments() == null)
            return;

        if(getArguments().getLong("ID", -1) == -1)
            return;
        // The key is known to be present here, so no default is needed.
        long id = getArguments().getLong("ID");
        Conversation c = MeldalixApplication.getInstance().getMessageStore().findConversation(id);
        if(c != null) {
            onConversationClick(c);
            getArguments().clear();
            getActivity().getIntent().setData(null);
            getActivity().getIntent().replaceExtras(new Bundle());
        }
    }

    /**
     * The inbox's view goes when the user leaves it, whichever way: a notification's chat still
     * waiting under "ID" is dropped. A re-created inbox (the phone turned) keeps waiting for it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!requireActivity().isChangingConfigurations()) {
            getArguments().remove("ID");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe handlers below run only while
        // the fragment is started and its views exist.
        MeldalixApplication.getInstance().getTracker().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        MeldalixApplication.getInstance().getTracker().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.content_chats;
    }


    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean usesDrawer() {
        return true;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        newChatButton = (Button) rootView.findViewById(R.id.newChatButton);
        newChatButton.setText(getString(R.string.new_chat));
        emptyText.setText(getString(R.string.no_message_history));
        statusLayout = (RelativeLayout) rootView.findViewById(R.id.statusLayout);

        // The divider takes the manager's orientation (vertical by default), so the lines fall
        // between rows.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // adapter is created in onCreate, so that must run before initViews.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation()));

        // Moves the drawer highlight from inbox to contacts and swaps in the contact search
        // through replaceFragment, unlike chat opens, which use replaceWithBackStack.
        newChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getMainActivity()).deselectLayout(((MainActivity)getMainActivity()).getInboxLayout());
                ((MainActivity)getMainActivity()).selectLayout(((MainActivity)getMainActivity()).getContactsLayout());
                getMainActivity().replaceFragment(ContactSearchFragment.newInstance());
            }
        });

        // Only starts a load. The list arrives later through chatsObserver, which then calls
        // updateViews.
        refreshChats();
        hideKeyboard();

        // Opens at once if the store already holds the conversation. Otherwise updateViews retries
        // after each delivery.
        openChatFromId();
    }

    /**
     * Returns early when the fragment is detached, since the badge and the pending opens need the
     * activity. For example, 0 chats makes emptyText and newChatButton visible, and 3 chats hides
     * both.
     */
    private void updateViews() {
        if(getActivity() == null)
            return;


        synchronized (chats) {
            if (chats != null) {
                adapter.setItems(chats);

            }
            ((MainActivity)getActivity()).updateUnreadBadge();

            if(chats.size() > 0) {
                emptyText.setVisibility(View.GONE);
                newChatButton.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                newChatButton.setVisibility(View.VISIBLE);
            }

            // openPendingChat runs first. Its clear() also removes "ID", so openChatFromId then
            // stops at its -1 check and only one chat opens.
            openPendingChat();
            openChatFromId();
        }
    }

    /**
     * The bundle and the intent are cleared before the chat is opened, so a later delivery finds
     * no "CHAT" and cannot open it again.
     */
    private void openPendingChat() {
        if(getArguments().getSerializable("CHAT") != null) {
            Conversation chat = (Conversation) getArguments().getSerializable("CHAT");
            getArguments().clear();
            getActivity().getIntent().setData(null);
            if(getActivity().getIntent().getExtras() != null)
                getActivity().getIntent().replaceExtras(new Bundle());
            onConversationClick(chat);
        }
    }

    /**
     * Returns nothing. Callers rely on chatsObserver for the result.
     */
    private synchronized void refreshChats()
    {
        viewModel.loadChats();
    }

    @Override
    protected void setupActionBar() {
        getMainActivity().getSupportActionBar().setTitle(R.string.menu_chats);
        getMainActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onConversationClick(Conversation conversation) {
        // Every open path (a tap, "CHAT" and "ID") ends here.
        BaseActivity activity = (BaseActivity)getActivity();
        activity.replaceWithBackStack(ChatFragment.newInstance(conversation));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStatusesEvent(StatusesEvent event) {
        // A status change redraws the existing rows without reloading the list.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHiddenLogin(HiddenLoginEvent event) {
        refreshChats();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(MessageReceivedEvent event) {
        // Reloads on every received message, then sets the offline bar from the event's online
        // flag.
        refreshChats();
        if(event.isOnline())
            statusLayout.setVisibility(View.GONE);
        else
            statusLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter is created here with this fragment as its click listener, before initViews
        // hands it to the RecyclerView.
        adapter = new ConversationAdapter(this);
        viewModel = ViewModelProviders.of(getMainActivity()).get(ChatViewModel.class);
        // Observed with the fragment as lifecycle owner, so LiveData delivers only while the
        // fragment is started and drops the observer on destroy.
        viewModel.getChats().observe(this, chatsObserver);
    }
}
