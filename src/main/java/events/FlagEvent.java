package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.FlagVisitor;

public class FlagEvent implements BusEvent {
        boolean enabled;
        String label;

        /**
         * Each call builds a new event and hands it to the auth manager's flag channel.
         */
        public static void post(boolean enabled, String label) {
                MeldalixApplication.getInstance().getAuthManager().postFlag(new FlagEvent(enabled, label));
        }

        public FlagEvent(boolean enabled, String label) {
                this.enabled = enabled;
                this.label = label;
        }

        @Override
        public Object apply(Object o) {
                // Only a FlagVisitor is accepted, and anything else fails the cast.
                return identity((FlagVisitor) o);
        }

        public String getLabel() {
                return label;
        }

        public boolean isEnabled() {
                return enabled;
        }

        public FlagVisitor identity(FlagVisitor visitor) {
                return visitor;
        }
}
