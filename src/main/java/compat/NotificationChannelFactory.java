package compat;

import android.app.NotificationChannel;

/**
 * Builds the notification channel GcmService configures and registers (API 26 and later).
 */
public class NotificationChannelFactory {
    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
