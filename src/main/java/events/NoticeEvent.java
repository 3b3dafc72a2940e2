package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

/**
 * Abstract, so it is never instantiated itself, and post passes the raw message rather than an
 * event object.
 */
public abstract class NoticeEvent implements BusEvent {
    public static void post(String message) {
        MeldalixApplication.getInstance().getAuthManager().postNotice(message);
    }
}
