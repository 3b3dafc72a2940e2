/*
 * Holds a label and an on/off flag, set only by the constructor, since there are no setters.
 */
package app.chat.model;

public class ToggleOption {

    private String label;
    private boolean enabled;

    public ToggleOption(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
