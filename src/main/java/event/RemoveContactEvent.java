/*
 * ActionEvent subclass whose own type lets subscribers pick out remove-contact results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class RemoveContactEvent extends ActionEvent {

    public RemoveContactEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
