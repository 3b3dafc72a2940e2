/*
 * Bundles a status code, a status message and a user id for the auth manager's item channel,
 * posted through the static post helper; apply returns its argument cast to ItemVisitor.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.ItemVisitor;

/**
 * Immutable status setting whose fields are all final and set once.
 */
public class ItemEvent implements BusEvent {
    private final int status;
    private final String statusMessage;
    private final String userId;

    public ItemEvent(int status, String statusMessage, String userId) {
        this.status = status;
        this.statusMessage = statusMessage;
        this.userId = userId;
    }

    /**
     * All three values are passed through unchecked, so any status code and a null message or user
     * id reach the receiver as given.
     */
    public static void post(int status, String statusMessage, String userId) {
        MeldalixApplication.getInstance().getAuthManager().postItem(new ItemEvent(status, statusMessage, userId));
    }

    @Override
    public Object apply(Object o) { return identity((ItemVisitor) o); }

    public int getStatus() { return status; }
    public String getStatusMessage() { return statusMessage; }
    public String getUserId() { return userId; }

    public ItemVisitor identity(ItemVisitor visitor) { return visitor; }
}
