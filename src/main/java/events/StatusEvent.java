/*
 * Carries a state, a duration and a contact id to the auth manager's status channel. The
 * constructor is private, so post is the only way to build one. The STATE constants give named
 * values for the state.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.StatusVisitor;

public class StatusEvent implements BusEvent {
        public static int STATE_NONE = 0;
        public static int STATE_IDLE = 1;
        public static int STATE_ERROR = -1;
        public static int STATE_DONE = 2;

        /**
         * The state is not checked against the STATE constants, so any int passed to post is
         * stored as given.
         */
        private int state;
        private int duration;
        private String contactId;

        /**
         * Argument order here is duration, contactId, state, matching the private constructor.
         */
        public static void post(int duration, String contactId, int state) {
                MeldalixApplication.getInstance().getAuthManager().postStatus(new StatusEvent(duration, contactId, state));
        }

        private StatusEvent(int duration, String contactId, int state) {
                this.duration = duration;
                this.contactId = contactId;
                this.state = state;
        }

        @Override
        public Object apply(Object o) { return identity((StatusVisitor) o); }

        public StatusVisitor identity(StatusVisitor visitor) { return visitor; }

        public int getState() { return state; }

        public int getDuration() { return duration; }

        public String getContactId() { return contactId; }
}
