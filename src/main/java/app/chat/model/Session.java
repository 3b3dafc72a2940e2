/*
 * Session is a plain holder of login fields that round-trips through text. toString writes
 * loggedIn first and then each non-null field on its own line, and the String constructor splits
 * on newlines and on the first '=' to restore them. isActive depends only on the loggedIn flag,
 * whatever the other fields hold.
 */
package app.chat.model;

/**
 * The login session SessionPrefs keeps in the preferences. toString gives the stored form, one
 * "key=value" line per set field, and the String constructor reads it back (null gives an empty,
 * inactive session).
 */
public class Session {

    private String userId;
    private String serverUrl;
    private String serverHost;
    private String apiUrl;
    private String contactsUrl;
    private String authKey;
    private String sessionId;
    private String status;
    /**
     * This is the only field isActive reads, and the only one toString writes even when it still
     * has its default value.
     */
    private boolean loggedIn;

    public Session() {
    }

    public Session(String serialized) {
        if (serialized == null) return;
        for (String row : serialized.split("\n")) {
            // Splitting only at the first '=' lets a value that contains '=' survive the round
            // trip. A value containing a newline would come back as separate rows.
            String[] pair = row.split("=", 2);
            if (pair.length < 2) continue;
            switch (pair[0]) {
                case "userId": userId = pair[1]; break;
                case "serverUrl": serverUrl = pair[1]; break;
                case "serverHost": serverHost = pair[1]; break;
                case "apiUrl": apiUrl = pair[1]; break;
                case "contactsUrl": contactsUrl = pair[1]; break;
                case "authKey": authKey = pair[1]; break;
                case "sessionId": sessionId = pair[1]; break;
                case "status": status = pair[1]; break;
                // parseBoolean gives true only for "true", ignoring case. Any other text leaves
                // the session logged out.
                case "loggedIn": loggedIn = Boolean.parseBoolean(pair[1]); break;
                default: break;
            }
        }
    }

    @Override
    public String toString() {
        // loggedIn always comes first with no leading newline, so every later append can start
        // with '\n'. For example, a logged-in session with only userId 7 gives
        // "loggedIn=true\nuserId=7".
        StringBuilder sb = new StringBuilder("loggedIn=" + loggedIn);
        append(sb, "userId", userId);
        append(sb, "serverUrl", serverUrl);
        append(sb, "serverHost", serverHost);
        append(sb, "apiUrl", apiUrl);
        append(sb, "contactsUrl", contactsUrl);
        append(sb, "authKey", authKey);
        append(sb, "sessionId", sessionId);
        append(sb, "status", status);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        // A null field is left out entirely, so it reads back as null. An empty string is written
        // as "key=" and reads back as empty, because split with limit 2 keeps the empty second
        // part.
        if (value != null) sb.append('\n').append(key).append('=').append(value);
    }

    public boolean isActive() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getContactsUrl() {
        return contactsUrl;
    }

    public void setContactsUrl(String contactsUrl) {
        this.contactsUrl = contactsUrl;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
