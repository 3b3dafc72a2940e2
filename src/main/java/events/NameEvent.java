/*
 * Posts a single name string on the auth manager's name channel through the static post helper;
 * apply returns its argument cast to NameVisitor and throws ClassCastException for any other type.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.NameVisitor;

public class NameEvent implements BusEvent {
        private String name;

        public static void post(String name) {
                MeldalixApplication.getInstance().getAuthManager().postName(new NameEvent(name));
        }

        public NameEvent(String name) {
                this.name = name;
        }

        @Override
        public Object apply(Object o) {
                return identity((NameVisitor) o);
        }

        public NameVisitor identity(NameVisitor visitor) {
                return visitor;
        }

        public String getName() { return name; }
}
