package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.ItemVisitor;

/**
 * Immutable item notification whose fields are all final and set once.
 */
public class ItemEvent implements BusEvent {
    private final int itemId;
    private final String title;
    private final String subtitle;

    public ItemEvent(int itemId, String title, String subtitle) {
        this.itemId = itemId;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Builds the event and hands it to the application's auth manager for delivery.
     */
    public static void post(int itemId, String title, String subtitle) {
        MeldalixApplication.getInstance().getAuthManager().postItem(new ItemEvent(itemId, title, subtitle));
    }

    @Override
    public Object apply(Object o) { return identity((ItemVisitor) o); }

    public int getItemId() { return itemId; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }

    public ItemVisitor identity(ItemVisitor visitor) { return visitor; }
}
