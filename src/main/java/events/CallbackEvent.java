package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import app.util.NetworkUtils;

import model2.EventVisitor;

public class CallbackEvent implements BusEvent {
    boolean enabled;
    Runnable callback;

    /**
     * Dropped silently when no network is available, so nothing is posted and no error is raised.
     */
    public static void post(boolean enabled) {
        if(NetworkUtils.isNetworkAvailable())
            MeldalixApplication.getInstance().getAuthManager().postCallback(new CallbackEvent(enabled));
    }

    /**
     * When offline the event is not posted, so the callback is never handed over.
     */
    public static void postWithCallback(boolean enabled, Runnable callback) {
        if(NetworkUtils.isNetworkAvailable())
            MeldalixApplication.getInstance().getAuthManager().postCallback(new CallbackEvent(enabled, callback));
    }

    /**
     * Leaves callback null, so readers of getCallback must allow for that.
     */
    public CallbackEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public CallbackEvent(boolean enabled, Runnable callback) {
        this(enabled);
        this.callback = callback;
    }

    @Override
    public Object apply(Object o) { return identity((EventVisitor) o); }

    public boolean isEnabled() { return enabled; }
    public Runnable getCallback() { return callback; }
    public EventVisitor identity(EventVisitor visitor) { return visitor; };
}
