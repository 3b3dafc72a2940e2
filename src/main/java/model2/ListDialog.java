package model2;

/**
 * Adds no state; carries only the flagged, errorCode and errorMessage fields inherited from MessageBase.
 */
public class ListDialog extends MessageBase {

    public ListDialog() {
    }
}
