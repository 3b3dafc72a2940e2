/*
 * ActionEvent subclass whose own type lets subscribers pick out contact-response results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class RespondContactsEvent extends ActionEvent {

    public RespondContactsEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
