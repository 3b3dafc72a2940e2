package messaging;

import app.chat.model.Message;

import org.greenrobot.eventbus.EventBus;

public class UpdateMessageTask extends MessageTask {

    public UpdateMessageTask(int count, EventBus bus, Message message, String senderName, long senderId) {
        super(count, bus, message, senderName, senderId);
    }
}
