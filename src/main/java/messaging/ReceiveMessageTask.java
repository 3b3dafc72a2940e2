/*
 * MessageTask for a received message; it passes null as the sender name and keeps only the sender
 * id.
 */
package messaging;

import app.chat.model.Message;

import org.greenrobot.eventbus.EventBus;

public class ReceiveMessageTask extends MessageTask {

    public ReceiveMessageTask(int count, EventBus bus, Message message, long senderId) {
        super(count, bus, message, null, senderId);
    }
}
