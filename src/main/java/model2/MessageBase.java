/*
 * Common state for the model2 message objects: a flag, an error code and an error message, each
 * with a plain getter and setter.
 */
package model2;

public abstract class MessageBase {
    protected boolean flagged;
    protected int errorCode;
    protected String errorMessage;

    /**
     * Overwrites all three base fields from message; fields declared in subclasses are not copied.
     */
    public void copyFrom(MessageBase message) {
        this.flagged = message.flagged;
        this.errorCode = message.errorCode;
        this.errorMessage = message.errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
