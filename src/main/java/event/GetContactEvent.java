/*
 * ActionEvent whose posted result, a ContactVisitor, MainActivity.onContact reads back.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public class GetContactEvent extends ActionEvent {

    public GetContactEvent(int count, EventBus bus) {
        super(count, bus);
    }
}
