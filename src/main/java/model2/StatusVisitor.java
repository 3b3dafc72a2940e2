package model2;

/**
 * Adds no state; only the flagged, errorCode and errorMessage fields inherited from MessageBase.
 */
public class StatusVisitor extends MessageBase {

    public StatusVisitor() {
    }
}
