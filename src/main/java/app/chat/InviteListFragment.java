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

import bus.StatusChangeEvent;

import com.meldalix.android.R;
import com.google.android.material.textfield.TextInputLayout;

import events.ItemEvent;

import app.chat.model.Contact;

import java.util.LinkedList;
import java.util.List;

import app.cache.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the user pick one of a fixed set of options and edit a text, then save through the menu.
 * The progress bar shown on save is hidden again by statusChanges.
 */
public class InviteListFragment extends BaseFragment implements OptionAdapter.OptionListener {
    public static String USER_KEY = "USER";
    private int selectedIndex;
    private Contact user;
    private ProgressBar progressBar;
    private OptionAdapter adapter;
    private TextInputLayout inputLayout;

    /**
     * The list offers exactly the values 1, 2 and 3.
     */
    private void setFilterTypes() {
        List<Integer> items = new LinkedList<>();
        items.add(Integer.valueOf(1));
        items.add(Integer.valueOf(2));
        items.add(Integer.valueOf(3));

        adapter.setItems(items);
    }

    public static InviteListFragment newInstance(Contact user) {
        Bundle args = new Bundle();
        InviteListFragment fragment = new InviteListFragment();
        args.putSerializable(USER_KEY, user);
        fragment.C2(args);
        return fragment;
    }

    @Override
    public boolean I1(MenuItem item) {
        boolean handled = super.I1(item);
        // Save runs only when the parent did not handle the item. The method then still returns
        // false.
        if (!handled) {
            int id = item.getItemId();
            if (id == R.id.action_save) {
                progressBar.setVisibility(View.VISIBLE);
                ItemEvent.post(selectedIndex, inputLayout.getEditText().getText().toString(), String.valueOf(user.getId()));
            }
        }
        return handled;
    }

    @Override
    public void R1() {
        super.R1();

        i4.c_2.c().n(this);
    }

    @Override
    public void S1() {
        super.S1();

        i4.c_2.c().p(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_view;
    }

    @Override
    protected void initViews() {
        // The user's current status is preselected, so saving without picking keeps it.
        selectedIndex = user.getStatus();
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.list_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(n0());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listView.getContext(),
                layoutManager.u2());
        listView.h(dividerItemDecoration);

        progressBar = rootView.findViewById(R.id.loading_progress);
        inputLayout = rootView.findViewById(R.id.subtitle_text);
        inputLayout.getEditText().setText(user.getStatusMessage());
        // Focusing clears the field, and losing focus puts the stored message back, replacing
        // anything typed.
        inputLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                inputLayout.getEditText().setText(hasFocus ? "" : user.getStatusMessage());
            }
        });

        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        setFilterTypes();
    }

    @Override
    protected void setupActionBar() {
        getMainActivity().N().t(true);
        getMainActivity().N().u(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void statusChanges(StatusChangeEvent event) {
        progressBar.setVisibility(View.GONE);
        if (event.getResult().hasError()) {
            Toast.makeText(n0(), R.string.invite_options_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(n0(), R.string.invite_options_success, Toast.LENGTH_LONG).show();

            // The delayed step runs 500 ms later on this handler's thread, which is the main
            // thread given the subscription mode.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMainActivity().C().T0();
                }
            }, 500);
        }
    }

    @Override
    public void onOptionSelected(int index) {
        // Picking an option clears the text field.
        inputLayout.getEditText().setText("");
        selectedIndex = index;
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        if (s0() != null) {
            user = (Contact) s0().getSerializable(USER_KEY);
        }
        // The adapter is built here, before initViews attaches it and fills it.
        adapter = new OptionAdapter(this, getMainActivity(), user);
        E2(true);

    }

    @Override
    public void x1(Menu menu, MenuInflater inflater) {
        super.x1(menu, inflater);
        inflater.inflate(R.menu.menu_option, menu);
    }
}
