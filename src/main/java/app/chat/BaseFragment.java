package app.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.meldalix.android.BaseActivity;

/**
 * Base screen. onCreateView inflates the subclass layout into rootView and then calls initViews,
 * so rootView is set only from initViews onward. The host must be a BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected InputMethodManager inputMethodManager;
    protected View rootView;
    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        // hideKeyboard and showKeyboard use this field, so u1 must run before either of them.
        inputMethodManager = (InputMethodManager) n0().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public BaseActivity getMainActivity() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) n0();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void setupActionBar();

    protected boolean usesDrawer(){
        return false;
    }
    public boolean isFullScreen() {
        return false;
    }

    public boolean shouldHandleBack() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the container attaches the returned view itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);

        initViews();

        if (usesDrawer()) {
            getMainActivity().showContent();
        } else {
            getMainActivity().hideContent();
        }
        getMainActivity().updateOptionalView();
        return rootView;
    }

    @Override
    public void P1() {
        super.P1();
        // The action bar is set up every time P1 runs, not just once.
        setupActionBar();
    }


    @Override
    public boolean I1(MenuItem item) {
        int id = item.getItemId();
        // The home (up) button acts as back.
        if (id == android.R.id.home) {
            getMainActivity().onBackPressed();
            return true;
        }

        return super.I1(item);
    }


    public void onPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults) {

    }
    public void hideKeyboard() {
        if (n0() == null) {
            return;
        }
        View currentFocus = n0().getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
    public void showKeyboard() {

        if (n0() == null) {
            return;
        }
        View currentFocus = n0().getCurrentFocus();

        // The keyboard is shown only if the focused view accepts focus again.
        if (currentFocus != null && currentFocus.requestFocus()) {
            inputMethodManager.showSoftInput(currentFocus, 0);
        }


    }

}
