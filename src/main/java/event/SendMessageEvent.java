/*
 * ActionEvent subclass whose own type lets subscribers pick out send-message results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class SendMessageEvent extends ActionEvent {

    public SendMessageEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
