/*
 * Wraps a numeric id as decimal text and posts it on the auth manager's id channel; apply returns
 * its argument cast to IdVisitor.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.IdVisitor;

public class IdEvent implements BusEvent {
        private String idText;

        /**
         * The conversion happens once here, so getId returns, for example, "-42" for -42 without
         * reparsing.
         */
        public IdEvent(long id) {
                this.idText = Long.toString(id);
        }

        public static void post(long id) {
                MeldalixApplication.getInstance().getAuthManager().postId(new IdEvent(id));
        }

        @Override
        public Object apply(Object o) {
                return identity((IdVisitor) o);
        }

        public IdVisitor identity(IdVisitor visitor) {
                return visitor;
        }

        public String getId() { return idText; }
}
