package messaging;

import event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted when a push reports new messages: while no chat is open the poller fetches them; for the
 * chat that is open it is the in-app alert, and that chat fetches them.
 */
public class MessageEvent extends ActionEvent {

    public MessageEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
