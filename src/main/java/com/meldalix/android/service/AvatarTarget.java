package com.meldalix.android.service;

import target.ImageTarget;

import transition.ImageTransition;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * Both the success and the failure path call notifyMessage, so the message is notified with or
 * without an avatar.
 */
class AvatarTarget extends ImageTarget
{
    final LoadTask loadTask;

    AvatarTarget(LoadTask loadTask)
    {
        this.loadTask = loadTask;
    }

    @Override
    public void onResourceReady(Object resource, ImageTransition transition) {
        showAvatarNotification((Drawable)resource, transition);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        Log.d("testAddedMessages", loadTask.notifier.message + " not ready");
        loadTask.notifier.service.notifyMessage(loadTask.contact, loadTask.currentUser,
                null, loadTask.notifier.message);
    }

    public void showAvatarNotification(Drawable resource, ImageTransition transition)
    {
        // The resource must be a BitmapDrawable; any other Drawable throws ClassCastException
        // here.
        Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
        Log.d("testAddedMessages", loadTask.notifier.message + " ready");
        loadTask.notifier.service.notifyMessage(loadTask.contact, loadTask.currentUser,
                bitmap, loadTask.notifier.message);
    }
}
