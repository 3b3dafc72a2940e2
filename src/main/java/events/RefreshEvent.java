/*
 * A field-less signal event: post sends a new instance to the auth manager's refresh channel, and
 * apply returns its argument cast to RefreshVisitor.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.RefreshVisitor;

public class RefreshEvent implements BusEvent {
        public static void post() {
                MeldalixApplication.getInstance().getAuthManager().postRefresh(new RefreshEvent());
        }

        @Override
        public Object apply(Object o) {
                return identity((RefreshVisitor) o);
        }

        public RefreshVisitor identity(RefreshVisitor visitor) {
                return visitor;
        }
}
