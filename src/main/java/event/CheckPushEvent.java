/*
 * ActionEvent subclass whose own type lets subscribers pick out check-push results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class CheckPushEvent extends ActionEvent {

    public CheckPushEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
