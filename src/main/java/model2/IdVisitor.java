package model2;

/**
 * Adds no state; only the flagged, errorCode and errorMessage fields inherited from MessageBase.
 */
public class IdVisitor extends MessageBase {

    public IdVisitor() {
    }
}
