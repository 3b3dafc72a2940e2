package model2;

/**
 * Adds no state; only the flagged, position and text fields inherited from MessageBase.
 */
public class RefreshTokenVisitor extends MessageBase {

    public RefreshTokenVisitor() {
    }
}
