/*
 * Glide target that gets the sender's avatar and passes it to GcmService.notifyMessage. It also
 * passes the contact and current user from LoadTask and the message from its AvatarNotifier. A
 * successful load passes the avatar bitmap and a failed one passes null, so the message is
 * notified even without an avatar.
 */
package com.meldalix.android.service;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

class AvatarTarget extends SimpleTarget
{
    final LoadTask loadTask;

    AvatarTarget(LoadTask loadTask)
    {
        this.loadTask = loadTask;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast throws ClassCastException if Glide delivers a resource that is not a Drawable.
        showAvatarNotification((Drawable)resource, transition);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // After the superclass handling, it notifies with a null bitmap, so the notification shows
        // without a large icon.
        super.onLoadFailed(errorDrawable);
        Log.d("testAddedMessages", loadTask.notifier.message + " not ready");
        loadTask.notifier.service.notifyMessage(loadTask.contact, loadTask.currentUser,
                null, loadTask.notifier.message);
    }

    public void showAvatarNotification(Drawable resource, Transition transition)
    {
        // Any other Drawable than a BitmapDrawable, such as an animated image, is notified without
        // the avatar.
        Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable)resource).getBitmap() : null;
        Log.d("testAddedMessages", loadTask.notifier.message + " ready");
        loadTask.notifier.service.notifyMessage(loadTask.contact, loadTask.currentUser,
                bitmap, loadTask.notifier.message);
    }
}
