package event;

import org.greenrobot.eventbus.EventBus;

/**
 * Result of a login or re-login; getData holds the ProgressVisitor, flagged on failure.
 */
public class HiddenLoginEvent extends ActionEvent {
    private boolean silent;
    private boolean result;

    public HiddenLoginEvent(int count, EventBus bus) {
        super(count, bus);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
