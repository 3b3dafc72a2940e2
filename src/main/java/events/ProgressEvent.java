package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.ProgressVisitor;

public class ProgressEvent implements BusEvent {
    private String username;
    private String password;
    private int networkId;

    /**
     * Posts an event with null username and password and network id 0 on the cleared channel,
     * which is separate from post.
     */
    public static void postEmpty() {
        MeldalixApplication.getInstance().getAuthManager().postProgressCleared(new ProgressEvent());
    }

    /**
     * The network id is passed through unchecked, and no range is enforced here.
     */
    public static void post(String username, String password, int networkId) {
        MeldalixApplication.getInstance().getAuthManager().postProgress(new ProgressEvent(username, password, networkId));
    }

    /**
     * Fields stay at their defaults of null strings and a zero network id.
     */
    public ProgressEvent() {
    }

    public ProgressEvent(String username, String password, int networkId) {
        this.username = username;
        this.password = password;
        this.networkId = networkId;
    }

    @Override
    public Object apply(Object o) {
        return identity((ProgressVisitor) o);
    }

    public ProgressVisitor identity(ProgressVisitor visitor) {
        return visitor;
    }

    public String getUsername() { return username; }
    public int getNetworkId() { return networkId; }
    public String getPassword() { return password; }
}
