/*
 * Takes the password for a stored username, posts a login request and waits for the answer through
 * the event tracker. The header shows the matching contact's name and avatar, or the raw username
 * and a default picture. The fragment listens to the tracker from onStart to onStop.
 * onSearchSubmitted disables the input and blocks window touches. The handlers onError and onLogin
 * either restore the input with an error or open the main screen.
 */
package app.chat;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldalix.android.BaseActivity;
import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.MainActivity;
import com.meldalix.android.R;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import app.chat.model.Contact;
import app.util.MiscUtils;
import app.util.StatusMessages;
import bus.RequestEvent;
import event.HiddenLoginEvent;
import events.ProgressEvent;
import model2.ProgressVisitor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Password step of login for a known username on one network.
 */
public class LoginFragment extends BaseSearchFragment {
    /**
     * Set only from the arguments in onCreate. Without them networkId stays 0 and username null.
     */
    private int networkId;
    private String username;
    public static String USERNAME_KEY = "USERNAME";
    public static LoginFragment newInstance(int networkId,String username) {
        Bundle args = new Bundle();
        args.putInt(NetworkNameFragment.NETWORK_ID_KEY,networkId);
        args.putString(USERNAME_KEY,username);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The @Subscribe handlers below get events only while registered, from here until onStop.
        MeldalixApplication.getInstance().getTracker().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MeldalixApplication.getInstance().getTracker().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_layout;
    }

    @Override
    public boolean shouldHandleBack() {
        // Reports back as handled while the password field is enabled. While a request is in
        // flight the field is disabled and this returns false.
        if(passwordLayout.isEnabled()){
            return true;
        }
        return false;
    }

    @Override
    protected void initViews() {
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.password_layout);
        submitButton = (Button) rootView.findViewById(R.id.login_button);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        // Submit starts disabled. In this class only the result handlers enable it again.
        submitButton.setEnabled(false);
        passwordLayout.getEditText().addTextChangedListener(textWatcher);
        passwordLayout.getEditText().setOnEditorActionListener(editorActionListener);
        TextView insecureBtn = (TextView) rootView.findViewById(R.id.insecure_login_button);
        TextView forgotBtn = (TextView) rootView.findViewById(R.id.forgot_button);
        // Looks the username up with findGroupById. When nothing is found, the raw username and a
        // default avatar are shown below.
        Contact user = MeldalixApplication.getInstance().getContactStore().findGroupById(username);


        forgotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset link string is formatted with networkId as its argument.
                MiscUtils.openUrl(getActivity(),getString(R.string.resetLink,networkId));
            }
        });
        insecureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only goes back to the previous screen.
                getActivity().onBackPressed();
            }
        });

        ImageView avatarView = (ImageView) rootView.findViewById(R.id.user_avatar);
        TextView userView = (TextView) rootView.findViewById(R.id.login_user);

        if(user !=null){
            userView.setText(user.getFirstName()+ " " + user.getLastName());
            Glide.with(getMainActivity())
                    .load(user.getAvatarUrl())
                    .into(avatarView);
        }else{
            userView.setText(username);
            avatarView.setImageResource(R.drawable.dialog_me);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchSubmitted();
            }
        });

        // Posted on the view with a 250 ms delay, so the focus and keyboard request runs after
        // initViews has returned.
        passwordLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordLayout.requestFocus(View.FOCUS_UP);
                showKeyboard();
            }
        }, 250);

        // A too-many-sessions message passed in the activity's intent is shown once as the field's
        // error. It is then removed from the intent so a later initViews does not show it again.
        if(getActivity().getIntent().getCharSequenceExtra("TO_MANY_SESSIONS") !=null){
            passwordLayout.getEditText().setError(getActivity().getIntent().getCharSequenceExtra("TO_MANY_SESSIONS"));
            if(getActivity().getIntent().getExtras() !=null){
                getActivity().getIntent().removeExtra("TO_MANY_SESSIONS");
            }
        }
    }

    @Override
    protected void setupActionBar() {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public void onSearchSubmitted() {
        hideKeyboard();
        // An empty password stops here with an error: nothing is sent and the window stays
        // touchable.
        if (passwordLayout.getEditText().getText().toString().isEmpty()) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.empty_pass_error));
        } else {
            passwordLayout.setErrorEnabled(false);
            passwordLayout.setEnabled(false);
            // Blocks all touches on the window until onError or onLogin, short of opening the main
            // screen, clears the flag.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            String password = passwordLayout.getEditText().getText().toString();
            progressLayout.setVisibility(View.VISIBLE);
            submitButton.setSelected(true);
            submitButton.setEnabled(false);
            // Username, password and network id go out in one event. The answer comes back as
            // RequestEvent.Failure or HiddenLoginEvent.
            ProgressEvent.post(username,password,networkId);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onError(RequestEvent.Failure event) {
        // Shows the exception's message and restores every control that onSearchSubmitted
        // disabled, including touches on the window.
        Toast.makeText(getActivity(), event.exception.getMessage(), Toast.LENGTH_LONG).show();
        progressLayout.setVisibility(View.GONE);
        submitButton.setSelected(false);
        passwordLayout.setEnabled(true);
        submitButton.setEnabled(true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(HiddenLoginEvent event) {
        // A flagged result is a failed login carrying an error code. The controls are restored and
        // the code decides the error text.
        if(((ProgressVisitor) event.getData()).isFlagged()){
            progressLayout.setVisibility(View.GONE);
            submitButton.setSelected(false);
            passwordLayout.setEnabled(true);
            submitButton.setEnabled(true);
            int resourceId = StatusMessages.resourceForCode(((ProgressVisitor) event.getData()).getErrorCode());
            // -1 means the code has no string resource, so the error message sent with the result
            // is shown instead.
            if(resourceId == -1){
                passwordLayout.setError(((ProgressVisitor) event.getData()).getErrorMessage());
            }else{
                passwordLayout.setError(getString(resourceId));
            }
            passwordLayout.setErrorEnabled(true);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }else{
            // On success, the main screen opens only if the session is already active. Otherwise
            // the screen is unlocked, so the user can sign in again.
            if(MeldalixApplication.getInstance().getSessionPrefs().getSession().isActive()){
                passwordLayout.setErrorEnabled(false);
                progressLayout.setVisibility(View.GONE);
                // Unregisters before leaving for the main screen, so no further login events reach
                // this fragment.
                MeldalixApplication.getInstance().getTracker().unregister(this);
                MainActivity.startMain(getActivity(),false);
            }else{
                progressLayout.setVisibility(View.GONE);
                submitButton.setSelected(false);
                passwordLayout.setEnabled(true);
                submitButton.setEnabled(true);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            networkId = getArguments().getInt(NetworkNameFragment.NETWORK_ID_KEY);
            username = getArguments().getString(USERNAME_KEY);
        }
    }

    /**
     * Both are assigned in initViews and used by every handler above.
     */
    RelativeLayout progressLayout;
    TextInputLayout passwordLayout;
}
