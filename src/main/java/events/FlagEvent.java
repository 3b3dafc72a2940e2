/*
 * Carries an accepted flag and a contact id to the auth manager's flag channel. Unlike
 * CallbackEvent, post builds the event and hands it over with no network check.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.FlagVisitor;

public class FlagEvent implements BusEvent {
        boolean accepted;
        String contactId;

        public static void post(boolean accepted, String contactId) {
                MeldalixApplication.getInstance().getAuthManager().postFlag(new FlagEvent(accepted, contactId));
        }

        public FlagEvent(boolean accepted, String contactId) {
                this.accepted = accepted;
                this.contactId = contactId;
        }

        /**
         * Casts to FlagVisitor, so any other argument type throws ClassCastException; the visitor
         * is returned unchanged.
         */
        @Override
        public Object apply(Object o) {
                return identity((FlagVisitor) o);
        }

        public String getContactId() {
                return contactId;
        }

        public boolean isAccepted() {
                return accepted;
        }

        public FlagVisitor identity(FlagVisitor visitor) {
                return visitor;
        }
}
