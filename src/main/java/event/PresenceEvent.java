package event;

/**
 * Posted when a presence update reports the user's own presence and status text.
 */
public class PresenceEvent {
    private String statusMessage;
    private Integer presence;

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setPresence(Integer presence) {
        this.presence = presence;
    }

    /** The presence code. */
    public Integer getStatus() {
        return presence;
    }

    /** The status text. */
    public String getStatusMessage() {
        return statusMessage;
    }
}
