package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

/**
 * Abstract, so it is never instantiated itself, and post passes the raw contact id rather than an
 * event object.
 */
public abstract class NoticeEvent implements BusEvent {
    public static void post(String contactId) {
        MeldalixApplication.getInstance().getAuthManager().postNotice(contactId);
    }
}
