package messaging;

import event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted when a push reports new messages while no chat is open, so the poller fetches them.
 */
public class MessageEvent extends ActionEvent {

    public MessageEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
