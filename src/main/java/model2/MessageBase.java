package model2;

/**
 * Each subclass keeps its own extra fields; the three fields here are the only ones copyFrom
 * transfers.
 */
public abstract class MessageBase {
    protected boolean flagged;
    protected int position;
    protected String text;

    /**
     * Copies the three base fields only. Subclass fields on either object are left unchanged.
     */
    public void copyFrom(MessageBase message) {
        this.flagged = message.flagged;
        this.position = message.position;
        this.text = message.text;
    }

    public int getPosition() {
        return this.position;
    }

    public String getText() {
        return this.text;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
