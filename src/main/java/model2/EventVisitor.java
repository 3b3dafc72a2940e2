/*
 * Carries dispatched and enabled flags beside the inherited flag and error fields; both start
 * false, dispatched through an explicit assignment.
 */
package model2;

public class EventVisitor extends MessageBase {
    private boolean dispatched;
    private boolean enabled;

    public EventVisitor() {
        this.dispatched = false;
    }

    public boolean isDispatched() {
        return this.dispatched;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDispatched(boolean dispatched) {
        this.dispatched = dispatched;
    }
}
