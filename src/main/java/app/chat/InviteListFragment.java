/*
 * Lets the user pick one of three status options and edit a status message for the contact passed
 * in the arguments, then posts both for saving and closes once a result arrives. onCreate reads
 * the contact and builds the adapter, so both exist before initViews fills the list and the text
 * field. Saving shows a progress bar and posts an ItemEvent. The UpdateSettingEvent handler then
 * hides the bar and shows success or error; it only gets events while the fragment is registered
 * on the default EventBus, between onStart and onStop.
 */
package app.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OptionAdapter;

import event.UpdateSettingEvent;

import com.meldalix.android.R;
import com.google.android.material.textfield.TextInputLayout;

import events.ItemEvent;

import model2.ItemVisitor;

import app.chat.model.Contact;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteListFragment extends BaseFragment implements OptionAdapter.OptionListener {
    /**
     * Key under which newInstance stores the contact and onCreate reads it back.
     */
    public static String USER_KEY = "USER";
    /**
     * Status value sent on save. It starts as the contact's current status in initViews and is
     * replaced by whichever option the adapter reports.
     */
    private int selectedStatus;
    private Contact user;
    private ProgressBar progressBar;
    private OptionAdapter adapter;
    private TextInputLayout inputLayout;

    /**
     * Offers the fixed values 1, 2 and 3 to the adapter. It runs at the end of initViews, after
     * the adapter is attached to the list.
     */
    private void setStatusOptions() {
        List<Integer> items = new LinkedList<>();
        items.add(1);
        items.add(2);
        items.add(3);

        adapter.setItems(items);
    }

    public static InviteListFragment newInstance(Contact user) {
        Bundle args = new Bundle();
        InviteListFragment fragment = new InviteListFragment();
        args.putSerializable(USER_KEY, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save action is handled only when the base class has not claimed the item. The method
        // still returns the base result, so a save click reports false.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            int id = item.getItemId();
            if (id == R.id.action_save) {
                progressBar.setVisibility(View.VISIBLE);
                // Sends the chosen status, the message text as typed and the contact id as a
                // string; for example, id 42 becomes "42".
                ItemEvent.post(selectedStatus, inputLayout.getEditText().getText().toString(), String.valueOf(user.getId()));
            }
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with unregister in onStop, so statusChanges gets results only while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list_view;
    }

    @Override
    protected void initViews() {
        // Seeds the selection from the contact, so saving without picking an option resends the
        // current status.
        selectedStatus = user.getStatus();
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.list_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listView.getContext(),
                layoutManager.getOrientation());
        listView.addItemDecoration(dividerItemDecoration);

        progressBar = rootView.findViewById(R.id.loading_progress);
        inputLayout = rootView.findViewById(R.id.subtitle_text);
        inputLayout.getEditText().setText(user.getStatusMessage());
        // Focusing the field empties it for fresh input. Losing focus puts the contact's saved
        // message back, so typed text replaces the stored message only if save is pressed while
        // the field still has focus.
        inputLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                inputLayout.getEditText().setText(hasFocus ? "" : user.getStatusMessage());
            }
        });

        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        setStatusOptions();
    }

    @Override
    protected void setupActionBar() {
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getMainActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void statusChanges(UpdateSettingEvent event) {
        progressBar.setVisibility(View.GONE);
        // The payload is read as an ItemVisitor. A flagged result means failure, and the screen
        // stays open for another try.
        if (((ItemVisitor) event.getData()).isFlagged()) {
            Toast.makeText(getActivity(), R.string.invite_options_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), R.string.invite_options_success, Toast.LENGTH_LONG).show();

            // The delayed step runs 500 ms later on this handler's thread, which is the main
            // thread given the subscription mode. A screen already left by then stays as it is.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    getMainActivity().getSupportFragmentManager().popBackStack();
                }
            }, 500);
        }
    }

    @Override
    public void onOptionSelected(int status) {
        // Picking an option clears the message field, so the save sends the chosen status with
        // whatever is typed afterwards.
        inputLayout.getEditText().setText("");
        selectedStatus = status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the contact stays null, while initViews reads it directly, so this
        // screen is created through newInstance.
        if (getArguments() != null) {
            user = (Contact) getArguments().getSerializable(USER_KEY);
        }
        // The adapter gets this fragment as its listener, so taps on options arrive in
        // onOptionSelected.
        adapter = new OptionAdapter(this, getMainActivity(), user);
        // Needed for onCreateOptionsMenu to run and the save action to appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_option, menu);
    }
}
