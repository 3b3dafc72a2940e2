/*
 * Packages text, a recipient id, an optional key and a message id into one event for the auth
 * manager's media channel. The three public post variants all funnel into postInternal and differ
 * only in which of the key and message id they fill. Fields are set once in the constructor and
 * read back through getters.
 */
package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.EventVisitor;

public class MediaEvent implements BusEvent {
        String text;
        String recipientId;
        String key;
        long messageId;

        /**
         * The key is null and the message id is 0 when neither is supplied.
         */
        public static void post(String text, String recipientId) {
                postInternal(text, recipientId, null, 0);
        }

        /**
         * The key stays null and only the message id is supplied.
         */
        public static void postWithMessageId(String text, String recipientId, long messageId) {
                postInternal(text, recipientId, null, messageId);
        }

        /**
         * This is the only variant that supplies a key; a null key passed here reaches the
         * receiver the same as one from post.
         */
        public static void postWithKey(String text, String recipientId, String key, long messageId) {
                postInternal(text, recipientId, key, messageId);
        }

        /**
         * This is the single place where the event is built and posted, so a change to how media
         * events are sent belongs here.
         */
        private static void postInternal(String text, String recipientId, String key, long messageId) {
                MeldalixApplication.getInstance().getAuthManager().postMedia(new MediaEvent(text, recipientId, key, messageId));
        }

        public MediaEvent(String text, String recipientId, String key, long messageId) {
                this.text = text;
                this.recipientId = recipientId;
                this.key = key;
                this.messageId = messageId;
        }

        @Override
        public Object apply(Object o) {
                return identity((EventVisitor) o);
        }

        public EventVisitor identity(EventVisitor visitor) {
                return visitor;
        }

        public String getKey() { return key; }

        public long getMessageId() { return messageId; }

        public String getText() { return text; }

        public String getRecipientId() { return recipientId; }
}
