/*
 * Asks for a network ID before the network name step. Two views switch the mode: one shows the
 * input field (manual), the other hides it (automatic) and enables submit. onSearchSubmitted goes
 * on to NetworkNameFragment with the parsed number, or with 1 when the input is hidden. When built
 * with a network number, initViews restores the matching mode and at once pushes
 * NetworkNameFragment with that number and the username. The options item with id 1 is added by
 * showInputMode or onCreateOptionsMenu and removed by showAutoMode.
 */
package app.chat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldalix.android.R;
import com.google.android.material.textfield.TextInputLayout;

import app.config.BuildFlags;
import app.util.MiscUtils;

/**
 * Fragment that lets the user enter a network ID or pick the automatic mode before continuing
 * to the network name screen.
 */
public class NetworkSetupFragment extends BaseSearchFragment {
    /**
     * 0 when no number was given. 1 restores automatic mode, and any other value restores input
     * mode.
     */
    private int networkNumber;
    private String username;
    private TextInputLayout networkInput;
    private TextView autoModeView;
    private TextView manualModeView;
    private TextView hintText;

    /**
     * Without "NETWORK_NUMBER", onCreate reads 0, so initViews skips the restore and push.
     */
    public static NetworkSetupFragment newInstance() {
        Bundle args = new Bundle();

        NetworkSetupFragment fragment = new NetworkSetupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static NetworkSetupFragment newInstanceForNetwork(int networkNumber, String username) {
        Bundle args = new Bundle();

        NetworkSetupFragment fragment = new NetworkSetupFragment();
        args.putInt("NETWORK_NUMBER", networkNumber);
        args.putString(LoginFragment.USERNAME_KEY, username);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.content_network_setup;
    }

    @Override
    protected void initViews() {


        networkInput = (TextInputLayout) rootView.findViewById(R.id.network_input);
        autoModeView = (TextView) rootView.findViewById(R.id.automode_text);
        manualModeView = (TextView) rootView.findViewById(R.id.manualmode_text);
        final TextView helpLink = (TextView) rootView.findViewById(R.id.help_link);
        submitButton = (Button) rootView.findViewById(R.id.submit_button);
        hintText = (TextView) rootView.findViewById(R.id.hint_text);
        // Placeholder only: whichever mode method runs next sets its own hint.
        hintText.setText(R.string.group_id_hint);
        getMainActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
       // Stays disabled until showAutoMode enables it or text plus a menu lets input mode enable
       // it.
       submitButton.setEnabled(false);

        networkInput.getEditText().addTextChangedListener(textWatcher);
        networkInput.getEditText().setOnEditorActionListener(editorActionListener);

        if(BuildFlags.IN_PREVIEW)
            showInputMode(autoModeView, manualModeView, helpLink);
        else
            showAutoMode(autoModeView, manualModeView, helpLink);

        // After 500 ms, focus moves to the input and the keyboard is hidden, undoing the
        // showKeyboard from showInputMode.
        networkInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                networkInput.requestFocus(View.FOCUS_DOWN);
                hideKeyboard();
            }
        }, 500);

        // Tapping autoModeView shows the input field, and tapping manualModeView hides it.
        autoModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputMode(autoModeView, manualModeView, helpLink);

            }
        });

        manualModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAutoMode(autoModeView, manualModeView, helpLink);

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchSubmitted();
            }
        });
        helpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.openUrl(getActivity(), "https://secure.messenger.example/account/networkid/");
            }
        });

        // For example, 42 selects input mode and pushes NetworkNameFragment with the username and
        // 42. The cleared bundle then makes a re-created fragment read 0 and skip this block.
        if(networkNumber != 0) {
            if(networkNumber == 1) {
                showAutoMode(autoModeView, manualModeView, helpLink);
            } else
                showInputMode(autoModeView, manualModeView, helpLink);

            if(getArguments() != null) {
                // Default -1 here, unlike the 0 default in onCreate, so only an explicitly stored
                // number triggers the push.
                if(getArguments().getInt("NETWORK_NUMBER", -1) !=-1) {
                    getMainActivity().replaceWithBackStack(NetworkNameFragment.newInstanceWithUsername(username, networkNumber));
                    getArguments().clear();
                }
            }

        }
    }

    /**
     * Submit is disabled here and enabled again only when the menu exists, shows no items and the
     * input has text, the same moment the skip item is added.
     */
    private void showInputMode(TextView autoModeView, TextView manualModeView, TextView helpLink) {


        networkInput.requestFocus();
        networkInput.setVisibility(View.VISIBLE);
        autoModeView.setSelected(true);
        manualModeView.setSelected(false);
        hintText.setText(R.string.please_enter_group_id);
        submitButton.setEnabled(false);
        // menu stays null until onCreateOptionsMenu has run. It repeats this same check for that case.
        if(menu != null && !menu.hasVisibleItems() && hasNetworkInput()) {
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.skip).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            submitButton.setEnabled(true);
            }
        showKeyboard();
        helpLink.setVisibility(View.VISIBLE);
    }

    /**
     * Submit is always enabled here, because onSearchSubmitted sends 1 when the input is hidden.
     */
    private void showAutoMode(TextView autoModeView, TextView manualModeView, TextView helpLink) {
        networkInput.setVisibility(View.GONE);
        autoModeView.setSelected(false);
        manualModeView.setSelected(true);
        submitButton.setEnabled(true);
        if(menu != null && menu.hasVisibleItems())
            menu.removeItem(1);
        hintText.setText(R.string.enter_network_name);
        networkInput.requestFocus(View.FOCUS_DOWN);

        hideKeyboard();
        helpLink.setVisibility(View.GONE);
    }

    @Override
    protected void setupActionBar() {

    }


    /**
     * Whitespace counts as input: "  " passes here, and parseInt then fails and shows the error.
     */
    private boolean hasNetworkInput() {
        if (networkInput != null && networkInput.getEditText() != null && networkInput.getEditText().getText() != null && !networkInput.getEditText().getText().toString().isEmpty())
            return true;
        else
            return false;
    }


    /**
     * Visible input with text sends the parsed number. Hidden input sends 1. Visible or invisible
     * input without text, or text that is no int, shows an error.
     */
    @Override
    public void onSearchSubmitted() {
        networkInput.setErrorEnabled(false);
        if(networkInput.getVisibility() == View.VISIBLE && hasNetworkInput()) {
            // Integer.parseInt throws NumberFormatException for non-digits or values beyond
            // 2147483647: that text gets the same error as an empty one.
            int networkNumber;
            try {
                networkNumber = Integer.parseInt(networkInput.getEditText().getText().toString());
            } catch (NumberFormatException e) {
                networkInput.setErrorEnabled(true);
                networkInput.setError(getString(R.string.enter_valid_network_id));
                return;
            }
                // For example, "42" sends 42, and "-5" also parses and is sent as -5.
                getMainActivity().replaceWithBackStack(NetworkNameFragment.newInstance(networkNumber));
        } else if(networkInput.getVisibility() == View.GONE) {
            // 1 is the same value that initViews reads back as automatic mode.
            getMainActivity().replaceWithBackStack(NetworkNameFragment.newInstance(1));
        } else {
            networkInput.setErrorEnabled(true);
            networkInput.setError(getString(R.string.enter_valid_network_id));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not run, and menu would stay null.
        setHasOptionsMenu(true);

        if(getArguments() != null) {
            // getInt returns 0 when the key is absent, which disables the restore in initViews.
            networkNumber = getArguments().getInt("NETWORK_NUMBER");
            username = getArguments().getString(LoginFragment.USERNAME_KEY);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so that showInputMode and showAutoMode can add or remove item 1 later.
        this.menu = menu;
        inflater.inflate(R.menu.auto_manual_switcher, menu);
        // autoModeView is selected only in input mode, so the skip item appears only when input
        // mode has text and the inflated menu shows nothing.
        if(!menu.hasVisibleItems() && autoModeView.isSelected() && hasNetworkInput()) {
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.skip).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            submitButton.setEnabled(true);
        }
    }
}
