/*
 * A field-less signal posted to the auth manager's reset channel; apply returns its argument cast
 * to ResetVisitor, so any other type throws ClassCastException.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.ResetVisitor;

public class ResetEvent implements BusEvent {
        public static void post() { MeldalixApplication.getInstance().getAuthManager().postReset(new ResetEvent()); }

        @Override
        public Object apply(Object o) {
                return identity((ResetVisitor) o);
        }

        public ResetVisitor identity(ResetVisitor visitor) {
                return visitor;
        }
}
