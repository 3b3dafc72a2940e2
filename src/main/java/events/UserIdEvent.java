/*
 * Turns a numeric user id into decimal text at construction and posts it on the auth manager's
 * user-id channel; apply returns its argument cast to UserIdVisitor.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.UserIdVisitor;

public class UserIdEvent implements BusEvent {
        private String userId;

        /**
         * The conversion happens here, so 1234, for example, is stored as "1234".
         */
        public UserIdEvent(long userId) { this.userId = Long.toString(userId); }

        public static void post(long userId) {
                MeldalixApplication.getInstance().getAuthManager().postUserId(new UserIdEvent(userId));
        }

        @Override
        public Object apply(Object o) {
                return identity((UserIdVisitor) o);
        }

        public String getUserId() { return userId; }

        public UserIdVisitor identity(UserIdVisitor visitor) {
                return visitor;
        }
}
