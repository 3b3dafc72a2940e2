package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.StatusVisitor;

public class StatusEvent implements BusEvent {
        /**
         * State codes carried in state, where STATE_ERROR is the only negative value.
         */
        public static int STATE_NONE = 0;
        public static int STATE_IDLE = 1;
        public static int STATE_ERROR = -1;
        public static int STATE_DONE = 2;

        private int state;
        private int code;
        private String message;

        /**
         * Argument order here is code, message, state, matching the private constructor.
         */
        public static void post(int code, String message, int state) {
                MeldalixApplication.getInstance().getAuthManager().postStatus(new StatusEvent(code, message, state));
        }

        /**
         * Private, so instances come only from post.
         */
        private StatusEvent(int code, String message, int state) {
                this.code = code;
                this.message = message;
                this.state = state;
        }

        @Override
        public Object apply(Object o) { return identity((StatusVisitor) o); }

        public StatusVisitor identity(StatusVisitor visitor) { return visitor; }

        public int getState() { return state; }

        public int getCode() { return code; }

        public String getMessage() { return message; }
}
