/*
 * Keeps the login session in memory and mirrors it into shared preferences as a string under
 * PREF_SESSION. The username, password and network id are instead read from and written to
 * preferences on each call. Writes use apply, so they reach storage in the background. The
 * constructor rebuilds the session from the stored string, which is null before any session has
 * been saved.
 */
package app.chat2;

import android.content.SharedPreferences;
import android.net.Uri;

import app.chat.model.Server;
import app.chat.model.Session;

public class SessionPrefs {

    private Session session;

    private SharedPreferences prefs;

    public SessionPrefs(SharedPreferences prefs) {
        super();
        this.prefs = prefs;
        this.session = new Session(prefs.getString("PREF_SESSION", null));
    }

    public void setSession(Session session) {
        this.session = session;
        this.prefs.edit().putString("PREF_SESSION", session.toString())
                .apply();
    }

    /**
     * Resets to an empty Session and drops the stored string, so the next construction starts from
     * null.
     */
    public void clearSession() {
        this.session = new Session();
        this.prefs.edit().remove("PREF_SESSION").apply();
    }

    public int getNetworkId() {
        return this.prefs.getInt("PREF_NETWORK_ID", 0);
    }

    public String getPassword() {
        return this.prefs.getString("PREF_PASSWORD", "");
    }

    public Session getSession() {
        return this.session;
    }

    /**
     * The root of the session's server URL, e.g. http://host:8080/ for http://host:8080/api.
     */
    public Server getServer() {
        Uri serverUrl = Uri.parse(this.session.getServerUrl());
        return new Server(serverUrl.getScheme() + "://" + serverUrl.getEncodedAuthority() + "/");
    }

    public String getUsername() {
        return this.prefs.getString("PREF_USERNAME", "");
    }

    public void setNetworkId(int networkId) {
        this.prefs.edit().putInt("PREF_NETWORK_ID", networkId)
                .apply();
    }

    public void setPassword(String password) {
        this.prefs.edit().putString("PREF_PASSWORD", password)
                .apply();
    }

    public void setUsername(String username) {
        this.prefs.edit().putString("PREF_USERNAME", username)
                .apply();
    }

    /**
     * Writes the in-memory session back after it has been changed in place.
     */
    public void persistSession() {
        this.setSession(this.session);
    }
}
