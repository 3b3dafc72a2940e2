package app.chat2;

import android.os.Bundle;

import com.meldalix.android.MeldalixApplication;

/**
 * Each method puts its fixed event text in front of s; the text goes under "event" and the name
 * under "user_name".
 */
public class ErrorLogger {



    public ErrorLogger(MeldalixApplication meldalixApplication) {
    }

    /**
     * The bundle keys are "event" and "user_name".
     */
    private void logEvent(String s, String name) {
        Bundle bundle = new Bundle();
        bundle.putString( "event", s);
        bundle.putString( "user_name", name);
    }

    public void logFailedGetContacts(String s, String name) {
        logEvent("Failed get contacts " + s, name);
    }

    public void logFailedGetGroups(String s, String name) {
        logEvent("Failed get groups " + s, name);
    }

    public void logFailedGetProfile(String s, String name) {
        logEvent("Failed get profile " + s, name);
    }

    public void logFailedParseMessage(String s, String name) {
        logEvent("Failed parse message " + s, name);
    }

    public void logFailedGetBoxServer(String s, String name) {
        logEvent("Failed get box server" + s, name);
    }

    public void logFailedGetLocalServer(String s, String name) {
        logEvent("Failed get local server" + s, name);
    }

    public void logFailedGetMessage(String s, String name) {
        logEvent("Failed get message " + s, name);
    }

    public void logFailedUpdateProfiles(String s, String name) {
        logEvent("Failed get update profiles " + s, name);
    }

    public void logFailedLogout(String s, String name) {
        logEvent("Failed log out request " + s, name);
    }

    public void logFailedLogin(String s, String name) {
        logEvent("Failed login " + s, name);
    }

    public void logFailedGetNotifications(String s, String name) {
        logEvent("Failed get notifications " + s, name);
    }

    public void logFailedSendMessage(String s, String name) {
        logEvent("Failed send message" + s, name);

    }
}
