/*
 * ActionEvent subclass whose own type lets subscribers pick out logout results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class LogoutEvent extends ActionEvent {

    public LogoutEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
