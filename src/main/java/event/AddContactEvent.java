/*
 * ActionEvent subclass whose own type lets subscribers pick out add-contact results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class AddContactEvent extends ActionEvent {

    public AddContactEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
