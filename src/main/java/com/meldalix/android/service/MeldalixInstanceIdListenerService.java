/*
 * Firebase messaging service whose onNewToken only calls the superclass, so new registration
 * tokens are neither stored nor sent anywhere by this class.
 */
package com.meldalix.android.service;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MeldalixInstanceIdListenerService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String str) {
        super.onNewToken(str);
    }
}
