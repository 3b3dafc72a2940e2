package event;

import bus.RequestEvent;

import events.EventCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback of a Networker task. The task result is handed to setVisitor, which posts this event
 * with the result on the bus; subscribers read it back with getData.
 */
public class ActionEvent implements EventCallback {
    private final EventBus bus;
    private Object data;

    public ActionEvent(int count, EventBus bus) {
        this.bus = bus;
    }

    public void setVisitor(Object visitor) {
        this.data = visitor;
        bus.post(this);
    }

    public Object getData() {
        return data;
    }

    @Override
    public void onResult(Object result) {
        setVisitor(result);
    }

    @Override
    public void onError(Exception e) {
        bus.post(new RequestEvent.Failure(e));
    }
}
