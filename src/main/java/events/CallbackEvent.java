/*
 * Carries a refresh-contacts flag and an optional Runnable to the auth manager's callback channel,
 * and posts only while the network is reported available. Receivers read the flag and the callback
 * through getters, and apply returns its argument cast to EventVisitor.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import app.util.NetworkUtils;

import model2.EventVisitor;

public class CallbackEvent implements BusEvent {
    boolean refreshContacts;
    Runnable callback;

    /**
     * With no network the event is never created, so the request is silently dropped.
     */
    public static void post(boolean refreshContacts) {
        if(NetworkUtils.isNetworkAvailable())
            MeldalixApplication.getInstance().getAuthManager().postCallback(new CallbackEvent(refreshContacts));
    }

    public static void postWithCallback(boolean refreshContacts, Runnable callback) {
        if(NetworkUtils.isNetworkAvailable())
            MeldalixApplication.getInstance().getAuthManager().postCallback(new CallbackEvent(refreshContacts, callback));
    }

    public CallbackEvent(boolean refreshContacts) {
        this.refreshContacts = refreshContacts;
    }

    public CallbackEvent(boolean refreshContacts, Runnable callback) {
        this(refreshContacts);
        this.callback = callback;
    }

    @Override
    public Object apply(Object o) { return identity((EventVisitor) o); }

    public boolean isRefreshContacts() { return refreshContacts; }
    public Runnable getCallback() { return callback; }
    public EventVisitor identity(EventVisitor visitor) { return visitor; }
}
