package app.chat.model;

/**
 * The server a session is signed in to. getUrl is its root, ending in "/": the base of the upload
 * sign-in.
 */
public class Server {

    private final String url;

    public Server(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
