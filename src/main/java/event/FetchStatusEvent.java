/*
 * ActionEvent subclass whose own type lets subscribers pick out fetch-status results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class FetchStatusEvent extends ActionEvent {

    public FetchStatusEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
