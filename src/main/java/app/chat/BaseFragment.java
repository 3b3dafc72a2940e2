/*
 * Base screen for the app's fragments. onCreateView inflates the layout from getLayoutResId into
 * rootView, calls initViews, then has the host activity show or hide its content according to
 * usesDrawer and refresh its optional view. setupActionBar runs again on each onResume. The Up
 * arrow is routed to the activity's back handling, and the keyboard helpers act on whichever view
 * holds focus in the activity.
 */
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

public abstract class BaseFragment extends Fragment {

    protected InputMethodManager inputMethodManager;
    /**
     * Assigned in onCreateView just before initViews, so subclasses can look up child views from
     * initViews but not earlier.
     */
    protected View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hideKeyboard and showKeyboard use this field, so onCreate must run before either of them.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Casts the host activity, so the host must be a BaseActivity or a ClassCastException follows;
     * it returns null while the fragment is detached.
     */
    public BaseActivity getMainActivity() {
        return (BaseActivity) getActivity();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void setupActionBar();

    /**
     * Returning true makes onCreateView call showContent on the host instead of hideContent.
     */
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

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);

        // Runs after rootView is set and before the host is updated, so subclass views exist by
        // the time the host reacts.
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
    public void onResume() {
        super.onResume();
        // The action bar is set up every time onResume runs, not just once.
        setupActionBar();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home id is consumed here; any other item falls through to the default handling.
        if (id == android.R.id.home) {
            getMainActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Empty default; subclasses override it to receive permission results passed on by the host.
     */
    public void onPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults) {

    }
    public void hideKeyboard() {
        // A detached fragment has no activity, so both keyboard helpers return without doing
        // anything.
        if (getActivity() == null) {
            return;
        }
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
    public void showKeyboard() {

        if (getActivity() == null) {
            return;
        }
        View currentFocus = getActivity().getCurrentFocus();

        // The keyboard is shown only if the focused view accepts focus, since requestFocus returns
        // false otherwise.
        if (currentFocus != null && currentFocus.requestFocus()) {
            inputMethodManager.showSoftInput(currentFocus, 0);
        }


    }

}
