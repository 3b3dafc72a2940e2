/*
 * Adds one hidden boolean to the inherited flag and error fields.
 */
package model2;

public class FlagVisitor extends MessageBase {
    private boolean hidden;

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
