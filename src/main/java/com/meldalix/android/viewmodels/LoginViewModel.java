package com.meldalix.android.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.o;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.eventbus.events.LoginEvent;

import org.greenrobot.eventbus.Subscribe;

public class LoginViewModel extends AndroidViewModel {

    /**
     * Final, so every caller of getLoginResult gets the same instance for the view model's whole
     * life.
     */
    private final o<Boolean> loginResult = new o<>();

    public LoginViewModel(Application application) {
        super(application);

        // register on the event bus to receive the login event
        MeldalixApplication.getInstance().getEventBus().register(this);
    }

    /**
     * Get LiveData for observing the login result
     *
     * @return LiveData<Boolean>
     */
    public o<Boolean> getLoginResult() {
        return loginResult;
    }

    /**
     * When the login was a success (or a failure)
     */
    @Subscribe
    public void onHiddenLogin(LoginEvent loginEvent) {
        // Boxes the response's success flag, so this path always posts true or false, never null.
        loginResult.a(new Boolean(loginEvent.getResponse().isSuccess()));

        // eventbus unsubscribe
        MeldalixApplication.getInstance().getEventBus().unregister(this);
    }

    /**
     * The view model can be cleared before any login event comes, so the event bus lets go of it
     * here too.
     */
    @Override
    protected void onCleared() {
        MeldalixApplication.getInstance().getEventBus().unregister(this);
    }

}
