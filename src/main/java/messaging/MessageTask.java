package messaging;

import app.chat.model.Message;

import event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the chat on screen, through the event bus, that a message of it arrived or changed.
 */
public class MessageTask extends ActionEvent {
    private final Message message;
    private final String senderName;
    private final long senderId;

    public MessageTask(int count, EventBus bus, Message message, String senderName, long senderId) {
        super(count, bus);
        this.message = message;
        this.senderName = senderName;
        this.senderId = senderId;
    }

    public Message getMessage() {
        return message;
    }

    public void execute(Object result) {
        setVisitor(result);
    }
}
