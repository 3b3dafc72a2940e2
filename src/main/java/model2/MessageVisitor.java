/*
 * Saves a chat message through the application's message store and keeps the stored Message and
 * the sender name in fields. saveMessage either creates a new record or updates the one found by
 * messageId, then returns that record's message id.
 */
package model2;

import com.meldalix.android.MeldalixApplication;

import app.chat.model.Message;
import app.util.MiscUtils;

public class MessageVisitor extends MessageBase {
    private Message message;
    private String sender;

    public Message getMessage() {
        return this.message;
    }

    public long saveMessage(String text, String peer, String sender, int status, long messageId) {
        Message messageObject = MeldalixApplication.getInstance().getMessageStore().getMessage(messageId);
        // A messageId of 0 always creates a new message, even if the store returns one for that
        // id.
        if (messageObject == null || messageId == 0) {
            this.message = new Message(MiscUtils.decodeEscapes(text), peer, status);
            this.message.setSequenceNumber(System.currentTimeMillis());
            MeldalixApplication.getInstance().getMessageStore().saveMessage(this.message);
            // The message is reloaded by its unique key after saving, so this.message and the
            // returned id come from the stored copy, not the object built here.
            this.message = MeldalixApplication.getInstance().getMessageStore().getMessageById(this.message.getUniqueKey());
        } else {
            // Reaction, receipt and edit markers keep the stored body and status; other text replaces them.
            if (text.contains("[like") || text.contains("[seen")) {
                this.sender = sender;
                this.message = messageObject;
                messageObject.setBody(messageObject.getBody());
                this.message.setStatus(messageObject.getStatus());
                this.message.parseLocationTag();
                // Only this marker branch reapplies recipient ids, and only when the stored
                // message has some.
                if (messageObject.getRecipientIds() != null) {
                    this.message.setRecipientIds(messageObject.getRecipientIds());
                }
            } else if (text.contains("[edit ") || text.contains("[delete ") || text.contains("[label ")) {
                this.sender = sender;
                this.message = messageObject;
                messageObject.setBody(messageObject.getBody());
                this.message.setStatus(messageObject.getStatus());
                this.message.parseLocationTag();
            } else {
                // The new body goes through MiscUtils.decodeEscapes, the same decoding a newly
                // created message gets, and the passed status replaces the stored one.
                messageObject.setBody(MiscUtils.decodeEscapes(text));
                this.sender = sender;
                this.message = messageObject;
                messageObject.setStatus(status);
                this.message.parseLocationTag();
            }
            MeldalixApplication.getInstance().getMessageStore().saveMessage(this.message);
        }
        // Every existing-message branch goes through saveMessage before this return.
        return this.message.getMessageId();
    }
}
