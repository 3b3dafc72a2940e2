package model2;

/**
 * Adds no state; only the flagged, errorCode and errorMessage fields inherited from MessageBase.
 */
public class RefreshTokenVisitor extends MessageBase {

    public RefreshTokenVisitor() {
    }
}
