package model2;

/**
 * Adds no state; only the flagged, errorCode and errorMessage fields inherited from MessageBase.
 */
public class SessionVisitor extends MessageBase {

    public SessionVisitor() {
    }
}
