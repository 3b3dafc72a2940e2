/*
 * ActionEvent subclass whose own type lets subscribers pick out update-setting results.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class UpdateSettingEvent extends ActionEvent {

    public UpdateSettingEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
