/*
 * Turns failure reports from chat operations into a Bundle that holds an event string and a user
 * name. Each public method fixes its message prefix and passes the result to logEvent. The
 * constructor accepts the application object but stores nothing.
 */
package app.chat2;

import android.os.Bundle;

import com.meldalix.android.MeldalixApplication;

/**
 * Each method puts its fixed event text in front of error; the text goes under "event" and the name
 * under "user_name".
 */
public class ErrorLogger {



    public ErrorLogger(MeldalixApplication meldalixApplication) {
    }

    /**
     * A new Bundle is built on each call, so no data is shared between events.
     */
    private void logEvent(String event, String name) {
        Bundle bundle = new Bundle();
        bundle.putString( "event", event);
        bundle.putString( "user_name", name);
    }

    /**
     * With error "timeout" the event becomes "Failed get contacts timeout". The separating space
     * belongs to the prefix, so prefixes without a trailing space (box server, local server, send
     * message) run straight into the error text.
     */
    public void logFailedGetContacts(String error, String name) {
        logEvent("Failed get contacts " + error, name);
    }

    public void logFailedGetGroups(String error, String name) {
        logEvent("Failed get groups " + error, name);
    }

    public void logFailedGetProfile(String error, String name) {
        logEvent("Failed get profile " + error, name);
    }

    public void logFailedParseMessage(String error, String name) {
        logEvent("Failed parse message " + error, name);
    }

    public void logFailedGetBoxServer(String error, String name) {
        logEvent("Failed get box server" + error, name);
    }

    public void logFailedGetLocalServer(String error, String name) {
        logEvent("Failed get local server" + error, name);
    }

    public void logFailedGetMessage(String error, String name) {
        logEvent("Failed get message " + error, name);
    }

    public void logFailedUpdateProfiles(String error, String name) {
        logEvent("Failed get update profiles " + error, name);
    }

    public void logFailedLogout(String error, String name) {
        logEvent("Failed log out request " + error, name);
    }

    public void logFailedLogin(String error, String name) {
        logEvent("Failed login " + error, name);
    }

    public void logFailedGetNotifications(String error, String name) {
        logEvent("Failed get notifications " + error, name);
    }

    public void logFailedSendMessage(String error, String name) {
        logEvent("Failed send message" + error, name);

    }
}
