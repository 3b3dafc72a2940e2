package messaging;

import app.chat.model.Message;

import org.greenrobot.eventbus.EventBus;

public class SendMessageTask extends MessageTask {

    public SendMessageTask(int count, EventBus bus, Message message, long senderId) {
        super(count, bus, message, null, senderId);
    }
}
