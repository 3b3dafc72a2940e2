/*
 * Runnable that starts a new-message notification. It looks up the sender among the stored
 * contacts and, when found, posts a LoadTask to the main looper, so the sender's avatar is loaded
 * before notifyMessage is called.
 */
package com.meldalix.android.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meldalix.android.MeldalixApplication;

import messaging.MessageEvent;

import app.chat.model.Contact;

class AvatarNotifier implements Runnable
{
    /**
     * LoadTask and AvatarTarget read these fields later through this object.
     */
    final GcmService service;
    final String sender;
    final String message;

    AvatarNotifier(GcmService service, String sender, String message)
    {
        this.service = service;
        this.sender = sender;
        this.message = message;
    }

    @Override
    public void run()
    {
        Contact lastContact = MeldalixApplication.getInstance().getSyncController().getUser();
        int i = MeldalixApplication.getInstance().getActiveActivityCount();
        // While activities are active and getUser returns null, it only posts a MessageEvent and
        // shows nothing.
        if (i != 0 && lastContact == null)
        {
            new MessageEvent(1, MeldalixApplication.getInstance().getTracker()).setVisitor(null);
            return;
        }
        // If findUser returns null for the sender, the run ends with no notification.
        Contact from = MeldalixApplication.getInstance().getContactStore().findUser(sender);
        // Posting to the main looper makes LoadTask, and so its Glide into call, run on the main
        // thread.
        if(from != null)
        {
            Log.d("testAddedMessages", message + " before glide");
            (new Handler(Looper.getMainLooper())).post(new LoadTask(this, from, lastContact));
        }
    }
}
