package com.meldalix.android;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.chat.BaseFragment;

/**
 * Host of the screens: each screen is a BaseFragment shown in the content frame, and this activity
 * hands back presses and permission results to the one on screen.
 */
public class BaseActivity extends AppCompatActivity {

    public void replaceWithBackStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    /** Screens of the signed-in app show the tabs and may open the drawer. */
    public void showContent() {
    }

    /** The sign-in screens show neither tabs nor drawer. */
    public void hideContent() {
    }

    /** Rebuilds the options menu for the screen just shown. */
    public void updateOptionalView() {
        invalidateOptionsMenu();
    }

    /** Back to the first sign-in screen, with nothing of the signed-in app below it. */
    public void logout() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public ActionBarHelper actionBar() {
        return new ActionBarHelper();
    }

    protected BaseFragment currentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = currentFragment();
        if (fragment != null && !fragment.shouldHandleBack()) {
            return;
        }
        // A full-screen screen is a top-level one: back leaves the app from there.
        if (fragment != null && fragment.isFullScreen()) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MeldalixApplication.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeldalixApplication.getInstance().activityStopped();
    }

    /** The action bar calls of the screens. */
    public class ActionBarHelper {

        public void setTitle(int title) {
            getSupportActionBar().setTitle(title);
        }

        public void setHomeEnabled(boolean enabled) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }

        public void setShowHome(boolean show) {
            getSupportActionBar().setDisplayShowHomeEnabled(show);
        }
    }
}
