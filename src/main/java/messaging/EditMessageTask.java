/*
 * MessageTask posted under its own type, so the chat on screen can handle an edited message
 * separately.
 */
package messaging;

import app.chat.model.Message;

import org.greenrobot.eventbus.EventBus;

public class EditMessageTask extends MessageTask {

    public EditMessageTask(int count, EventBus bus, Message message, String senderName, long senderId) {
        super(count, bus, message, senderName, senderId);
    }
}
