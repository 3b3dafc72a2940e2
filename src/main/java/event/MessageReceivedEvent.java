package event;

import org.greenrobot.eventbus.EventBus;

/**
 * Result of a message fetch. A fetch that ends in an exception did not reach the server, so the
 * event is still posted, reporting the connection as offline.
 */
public class MessageReceivedEvent extends ActionEvent {
    private boolean online = true;

    public MessageReceivedEvent(int count, EventBus bus) {
        super(count, bus);
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public void onError(Exception e) {
        online = false;
        setVisitor(null);
    }
}
