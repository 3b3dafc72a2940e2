/*
 * Firebase messaging service that turns data pushes into notifications or app events.
 * onMessageReceived reads the numeric "type" field and dispatches the push. A new message goes
 * through a CallbackEvent to AvatarNotifier, LoadTask and AvatarTarget, which load the sender's
 * avatar and call back into notifyMessage. A misc push posts a RefreshEvent, and contact invites
 * and acceptances look up the contact and notify directly. notifyMessage filters out tagged
 * messages and picks the text; showNotification builds the notification and, on Android O and
 * later, its channel.
 */
package com.meldalix.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.MainActivity;
import com.meldalix.android.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import messaging.MessageEvent;

import events.CallbackEvent;
import events.RefreshEvent;
import events.ResetEvent;
import events.SyncEvent;

import app.chat.model.Contact;
import app.chat.model.Message;

import compat.NotificationChannelFactory;

import java.util.Map;

public class GcmService extends FirebaseMessagingService
{
    /**
     * Called from AvatarTarget with the sender (contact), the user from getUser (contact1), the
     * avatar or null, and the raw text. It decides whether to notify and with what text; every
     * call it makes uses notification type 1.
     */
    final void notifyMessage(Contact contact, Contact contact1, Bitmap bitmap, String str)
    {
        // Messages carrying any of these tags get no notification
        if ((str.contains("[like") || str.contains("[edit ") || str.contains("[delete ")) && (str.contains("[label ") ||
                str.contains("[@") || str.contains("[reply ")))
        {
            return;
        }
        // A message with even one of these six tags also stops here, not only the combinations
        // checked above.
        if (str.contains("[like") || str.contains("[edit ") || str.contains("[delete ") || str.contains("[label ") ||
                str.contains("[@") || str.contains("[reply ")) {
            return;
        }
        // A null sender shows nothing. A sender equal to the open chat gets a MessageEvent instead
        // of a notification.
        if (contact == null || (contact1 != null && contact.getId() == contact1.getId())) {
            // A non-null contact reaches this line only when contact1 is non-null with the same
            // id, so contact1 is never null here.
            if (contact != null && contact.getId() == contact1.getId()) {
                new MessageEvent(1, MeldalixApplication.getInstance().getTracker()).setVisitor(null);
                return;
            }
            return;
        }
        // i is the string resource used as the notification text for attachments; plain-text and
        // location messages return earlier with their own text.
        int i = R.string.notification_new_file;
        // The order of the checks decides ties: image ([img] with [/img], or [pic src=), then
        // location ([gl] with [/gl], or [loc pos=), then [file, [gp , [voice , [video and [nudge].
        // For example, a message with both [pic src= and [file gets the picture text.
        if ((!str.contains("[img]") || !str.contains("[/img]")) && !str.contains("[pic src=")) {
            if ((!str.contains("[gl]") || !str.contains("[/gl]")) && !str.contains("[loc pos=")) {
                if (str.contains("[file")) {
                    i = R.string.notification_new_file;
                } else {
                    if (str.contains("[gp ")) {
                        i = R.string.notification_new_gp;
                    } else if (str.contains("[voice ")) {
                        i = R.string.notification_new_audio;
                    } else if (str.contains("[video ")) {
                        i = R.string.notification_new_video;
                    } else if (str.contains("[nudge]")) {
                        i = R.string.notification_new_nudge;
                    } else {
                        // No attachment tag matched, so the message text itself is shown.
                        Log.d("testAddedMessages", str + " notif");
                        showNotification(contact, str, 1, true, bitmap);
                        return;
                    }
                }
            } else {
                // Location messages show their text after Message.stripLocationTag, not a fixed
                // string.
                str = Message.stripLocationTag(str);
                showNotification(contact, str, 1, true, bitmap);
                return;
            }
        } else {
            i = R.string.notification_new_pic;
        }
        // Replaces the message with the localized text for its attachment kind.
        str = getString(i);
        showNotification(contact, str, 1, true, bitmap);
    }

    /**
     * Type 4 notification, at high priority only while an activity is active; ResetEvent is posted
     * after it is shown. If getContact returns null, nothing is shown.
     */
    private void notifyContactAccepted(String contact_id)
    {
        Contact contact = MeldalixApplication.getInstance().getAuthManager().getContact(contact_id);
        if (contact != null) {
            int i = MeldalixApplication.getInstance().getActiveActivityCount();
            showNotification(contact, getString(R.string.notification_contact_request_accepted), 4, i != 0, null);
            ResetEvent.post();
        }
    }

    /**
     * Type 3. With no active activity it notifies at normal priority; otherwise it first posts
     * SyncEvent and then notifies at high priority. Both branches use the same text.
     */
    private void notifyContactInvite(String s)
    {
        Contact contact = MeldalixApplication.getInstance().getAuthManager().getContact(s);
        if (contact != null) {
            int i = MeldalixApplication.getInstance().getActiveActivityCount();
            String s1;
            boolean priority_flag;
            if (i == 0)
            {
                priority_flag = false;
                s1 = getString(R.string.notification_contact_request);
            } else
            {
                SyncEvent.post();
                priority_flag = true;
                s1 = getString(R.string.notification_contact_request);
            }
            showNotification(contact, s1, 3, priority_flag, null);
        }
    }

    /**
     * Nothing is shown here; the notification comes later, through AvatarNotifier, LoadTask and
     * AvatarTarget.
     */
    private void notifyNewMessage(String sender, String message)
    {
        CallbackEvent.postWithCallback(false, new AvatarNotifier(this, sender, message));
    }

    @Override
    public void onDeletedMessages()
    {

    }

    @Override
    public void onMessageReceived(RemoteMessage message){
        super.onMessageReceived(message);
        int iType;
        Map<String, String> data = message.getData();
        // Pushes without a type are ignored, and types other than 1 to 4 fall through the switch
        // and do nothing.
        if(data.get("type") == null){
            return;
        }
        // Integer.parseInt throws NumberFormatException if the type is not a number.
        iType = Integer.parseInt(data.get("type"));

        switch (iType){
            case 1: { // new message
                // A new-message push without msg is dropped; sender may still be null and is
                // passed on as it is.
                if(data.get("msg") == null){
                    return;
                }
                notifyNewMessage(data.get("sender"), data.get("msg"));
                break;
            }
            case 2: { // misc message
                RefreshEvent.post();
                break;
            }
            case 3: { // contact request
                notifyContactInvite(data.get("user_id"));
                break;
            }
            case 4: { // contact request accepted
                notifyContactAccepted(data.get("contact_id"));
                break;
            }
        }
    }

    @Override
    public void onMessageSent(String s)
    {
    }

    /**
     * The contact id is both the notification id and the PendingIntent request code, so a later
     * notification for the same contact replaces the earlier one. FLAG_UPDATE_CURRENT refreshes
     * its extras. i picks the channel, texts and sound: 1 for messages, 3 for invites, 4 for
     * accepted requests, and any other value a generic messages channel with no sound. flag raises
     * the priority.
     */
    public void showNotification(Contact contact, String message, int i, boolean flag, Bitmap bitmap)
    {
        // Nothing is shown while getCurrentUser returns null.
        if(MeldalixApplication.getInstance().getCurrentUser() == null)
        {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity receives the contact id and notification type as the ID and TYPE extras.
        intent.putExtra("ID", contact.getId());
        intent.putExtra("TYPE", i);
        String s;
        Uri uri;
        CharSequence charsequence;
        CharSequence charsequence1;
        switch(i)
        {
        case 1:
            s = "Messages Channel";
            charsequence = getString(R.string.notification_messages_title);
            charsequence1 = getString(R.string.notification_messages_description);
            uri = Uri.parse((new StringBuilder()).append("android.resource://").append(getPackageName()).append("/").append(R.raw.notification).toString());
            break;

        case 3:
            s = "Contact Invite Channel";
            charsequence = getString(R.string.notification_contacts_invite_title);
            charsequence1 = getString(R.string.notification_contacts_invite_description);
            uri = Uri.parse((new StringBuilder()).append("android.resource://").append(getPackageName()).append("/").append(R.raw.contact_request).toString());
            break;

        case 4:
            s = "Contact Accepted Channel";
            charsequence = getString(R.string.notification_contacts_accepted_title);
            charsequence1 = getString(R.string.notification_contacts_accepted_description);
            uri = Uri.parse((new StringBuilder()).append("android.resource://").append(getPackageName()).append("/").append(R.raw.contact_request_accepted).toString());
            break;

        default:
            s = "Messages Channel";
            charsequence = "Meldalix Notifications";
            charsequence1 = "Notifications displayed by Meldalix App";
            uri = null;
            break;
        }
        Log.i("GcmListenerService", (new StringBuilder()).append("Before pending ").append(i).toString());
        PendingIntent pendingintent = PendingIntent.getActivity(this, (int)contact.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, s).setSmallIcon(R.mipmap.ic_notification).setAutoCancel(true).setContentTitle(contact.getDisplayName()).setContentText(message).setLargeIcon(bitmap).setVibrate(new long[] {
            1000L, 1000L, 1000L
        }).setContentIntent(pendingintent);
        // On O and later the channel's IMPORTANCE_HIGH decides how prominently the notification
        // shows; the builder priority takes effect on older versions.
        if(flag)
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                builder.setPriority(4);
            else
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManager notificationmanager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Android fixes a channel's sound and vibration settings when it first creates a channel
        // with that id; later calls with the same id do not change them.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            NotificationChannel notificationchannel = NotificationChannelFactory.create(s, charsequence.toString(), NotificationManager.IMPORTANCE_HIGH);
            notificationchannel.setDescription(charsequence1.toString());
            notificationchannel.enableLights(true);
            notificationchannel.setLightColor(Color.BLUE);
            notificationchannel.setVibrationPattern(new long[] {
                1000L, 1000L
            });
            notificationchannel.enableVibration(true);
            notificationchannel.setSound(uri, (new android.media.AudioAttributes.Builder()).setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION).setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC).build());
            notificationmanager.createNotificationChannel(notificationchannel);
        }
        // The builder sound applies below O; on O and later the channel's sound is used.
        builder.setSound(uri);
        // The (int) cast keeps the low 32 bits of the id, the same value used as the PendingIntent
        // request code.
        long id = contact.getId();
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify((int)id, builder.build());
    }
}
