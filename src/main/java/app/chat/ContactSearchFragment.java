/*
 * Searches for users by name and opens a profile for the one picked. onCreate creates the adapter
 * and enables the options menu before the view exists, and initViews then binds the list, the
 * empty view and the progress bar. Short queries only reset the list, while a submitted query
 * shows the progress bar until the search reply either fills the list or shows an error toast.
 * Replies are delivered through the event tracker, so they reach this fragment only while it is
 * started.
 */
package app.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalix.android.MeldalixApplication;

import app.adapter.SearchListAdapter;
import app.chat.model.Contact;
import org.greenrobot.eventbus.Subscribe;
import events.NameEvent;
import events.NoticeEvent;
import event.GetContactEvent;
import event.SearchContactEvent;
import model2.ContactVisitor;
import model2.NameVisitor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Contact search screen. A query is posted as a NameEvent and the hits come back as a
 * SearchContactEvent. Tapping a contact posts a NoticeEvent, and its details arrive as a
 * GetContactEvent that opens ProfileFragment.
 */
public class ContactSearchFragment extends SearchFragment implements SearchListAdapter.SearchListListener {

    RecyclerView recyclerView;
    SearchListAdapter adapter;
    TextView emptyView;
    ProgressBar progressBar;
    Handler handler = new Handler(Looper.myLooper());
    public ContactSearchFragment() {
    }

    /**
     * The arguments bundle is empty; it only ensures that getArguments() is not null.
     */
    public static ContactSearchFragment newInstance() {
        Bundle args = new Bundle();
        ContactSearchFragment fragment = new ContactSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the soft keyboard that initViews opened once the view is torn down.
        hideKeyboard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so events reach this fragment only between
        // onStart and onStop.
        MeldalixApplication.getInstance().getTracker().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MeldalixApplication.getInstance().getTracker().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        progressBar = rootView.findViewById(R.id.first_load_progressbar);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        // The no-results container is made visible from the start, and later results decide only
        // whether the text inside it is shown.
        rootView.findViewById(R.id.no_results_container).setVisibility(View.VISIBLE);
        emptyView = rootView.findViewById(R.id.no_results);

        // The adapter is created in onCreate, which has to run before initViews or this line throws a
        // NullPointerException.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);

        }

        // The default hint text is set whether or not the adapter has items.
        emptyView.setText(R.string.search_noresults_default);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Opens the keyboard each time the view is built, so the user can type straight away.
        showKeyboard();
    }


    @Override
    protected void setupActionBar() {
        // Called from BaseFragment.onResume, so the title and Up arrow are set again on every
        // resume.
        getMainActivity().getSupportActionBar().setTitle(R.string.title_contacts);
        getMainActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onQueryChanged(String text) {
        // Queries of two characters or fewer only clear the list: "ab" empties it, while "abc"
        // leaves the current results as they are. Nothing is sent from here, because only
        // onQuerySubmitted posts a search.
        if (text.length() <= 2) {


            adapter.setItems(new ArrayList<>());
            rootView.findViewById(R.id.no_results_container).setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(text)) {
                // nothing typed yet: show the default hint

                emptyView.setText(R.string.search_noresults_default);
            }
        }
    }

    @Override
    protected void onQuerySubmitted(String text) {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar stays visible until onLoadedContacts hides it.
        NameEvent.post(text);
    }

    @Override
    protected void onSearchViewReady() {
        searchView.requestFocus();
        searchView.setQueryHint(getString(R.string.title_contacts));
    }

    @Override
    public void onItemClick(Contact contact) {
        progressBar.setVisibility(View.VISIBLE);
        // The contact id is sent as a string, and the reply arrives in getUserData.
        NoticeEvent.post((String.valueOf(contact.getId())));

    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so the UI work is moved
     * to the main thread with runOnUiThread.
     */
    @Subscribe
    public void getUserData(final GetContactEvent event) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                // A flagged reply means the lookup failed, and only a toast is shown.
                if (((ContactVisitor) event.getData()).isFlagged()) {

                    Toast.makeText(getActivity(), R.string.contacts_user_error, Toast.LENGTH_LONG).show();

                } else {
                    Contact contact = ((ContactVisitor) event.getData()).getContact();
                    // Users missing from the local contact list get the non-contact variant
                    ProfileFragment frag = MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(contact.getId())) == null ? ProfileFragment.createForAddUser(contact, true) : ProfileFragment.createFromChat(contact, false);

                    getMainActivity().replaceWithBackStack(frag);
                }
            }
        });

    }


    /**
     * MAIN thread mode lets this method touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadedContacts(SearchContactEvent event) {
        progressBar.setVisibility(View.GONE);
        if (((NameVisitor) event.getData()).isFlagged()) {
            Toast.makeText(getActivity(), getString(R.string.contacts_search_error), Toast.LENGTH_LONG).show();
        } else {
            // The raw List cast hands the users to the adapter without a compile-time check of the
            // element type.
            adapter.setItems((List) ((NameVisitor) event.getData()).getUsers());
            // A result with no users shows the centred "no results" text. Any hit hides the empty
            // view.
            if (((NameVisitor) event.getData()).getUsers().size() == 0) {

                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.search_noresults_all);

                // Centres the all-results message, unlike the default hint set in initViews.
                emptyView.setGravity(Gravity.CENTER);
            } else {
                emptyView.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Left empty: the empty view is handled in onQueryChanged and onLoadedContacts instead.
     */
    @Override
    public void onEmpty() {
    }

    @Override
    public void onNoResults() {
    }

    @Override
    public void onAvatarClick(Contact user) {
        // Tapping an avatar opens the same lookup as tapping the row.
        onItemClick(user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);

        // Created here rather than in initViews, because initViews reads adapter.getItemCount()
        // and onCreate runs before the view is built.
        adapter = new SearchListAdapter(this, null, false);

    }


    @Override
    public void onNotEmpty() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // setIconified(false) expands the search view, so the field is open as soon as the menu
        // appears.
        searchView.setIconified(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
        // Turns off the Up arrow that setupActionBar turned on for this screen.
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    }

}
