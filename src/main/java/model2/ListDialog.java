package model2;

/**
 * Adds no state; carries only the flagged, position and text fields inherited from MessageBase.
 */
public class ListDialog extends MessageBase {

    public ListDialog() {
    }
}
