package model2;

/**
 * Adds no state; only the flagged, position and text fields inherited from MessageBase.
 */
public class ResetVisitor extends MessageBase {

    public ResetVisitor() {
    }
}
