package com.meldalix.android.service;

import com.bumptech.glide.b_2;

import app.chat.model.Contact;

/**
 * Runs on the main looper. It passes the sender's photo URL and an AvatarTarget to the loader.
 * currentUser holds the open chat contact, not the signed-in user.
 */
class LoadTask implements Runnable
{
    final AvatarNotifier notifier;
    final Contact contact;
    final Contact currentUser;

    LoadTask(AvatarNotifier notifier, Contact contact, Contact currentUser)
    {
        this.notifier = notifier;
        this.contact = contact;
        this.currentUser = currentUser;
    }

    @Override
    public void run()
    {
        b_2.u(notifier.service).u(contact.getPhotoUrl()).q0(new AvatarTarget(this));
    }
}
