/*
 * Runnable that AvatarNotifier posts to the main looper. It starts a Glide load of the sender's
 * avatar URL, scoped to the service, and delivers the result to an AvatarTarget, which reads the
 * contact, current user and notifier kept here.
 */
package com.meldalix.android.service;

import com.bumptech.glide.Glide;

import app.chat.model.Contact;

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
        Glide.with(notifier.service).load(contact.getAvatarUrl()).into(new AvatarTarget(this));
    }
}
