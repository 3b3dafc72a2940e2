/*
 * A field-less signal posted to the auth manager's sync channel; apply returns its argument cast
 * to SyncVisitor.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.SyncVisitor;

public class SyncEvent implements BusEvent {
    public static void post() {
        MeldalixApplication.getInstance().getAuthManager().postSync(new SyncEvent());
    }

    @Override
    public Object apply(Object o) {
        return identity((SyncVisitor) o);
    }

    public SyncVisitor identity(SyncVisitor visitor) {
        return visitor;
    }
}
