/*
 * ActionEvent subclass whose own type lets subscribers pick out status-update results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class StatusUpdateEvent extends ActionEvent {

    public StatusUpdateEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
