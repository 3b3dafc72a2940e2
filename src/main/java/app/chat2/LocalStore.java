/*
 * Persists contacts, groups and per-conversation location-sharing flags through DAOs of the given
 * database. Most queries are scoped by the application's current user id, so a current user must
 * be set before they run. refreshUser resets a contact's expired state and then writes it on a
 * background thread, while the other methods call their DAOs on the caller's thread.
 */
package app.chat2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.db.MeldalixDatabase;

import events.StatusEvent;

import app.chat.model.Conversation;
import app.chat.model.Contact;
import app.chat.model.SimpleContact;
import app.chat.model.ToggleOption;

import java.util.List;

public class LocalStore {

   private MeldalixDatabase database;
   private Context context;
   /**
    * Set through setCurrentContact; no other method in this class reads it.
    */
   private Contact currentContact;


    public LocalStore(Context context, MeldalixDatabase database) {
        this.context = context;
        this.database = database;
    }


    /**
     * Inserts the contact, looks it up again by current user id and contact id, and then asks the
     * application's message store to create a conversation for it.
     */
    public void saveUser(Contact contact) {
        database.contactDao().insertUser(contact);
        database.contactDao().findUser(String.valueOf(MeldalixApplication.getInstance()
                .getCurrentUser().getId()),            String.valueOf(contact.getId()));
        MeldalixApplication.getInstance().getMessageStore().createConversationForContact(contact);


    }

    public void saveGroup(SimpleContact item){
        database.userDao().insertGroup(item);
    }

    public void deleteAllUsers() {
        database.contactDao().deleteUsers(MeldalixApplication.getInstance().getCurrentUser().getId());
    }

    public void updateUser(Contact contact) {
        database.contactDao().updateUser(contact);
    }

    public Contact findUser(String userId) {
        // With no current user, a new empty Contact is returned and the database is not queried.
        if(MeldalixApplication.getInstance().getCurrentUser()!=null)
        return database.contactDao().findUser(String.valueOf(MeldalixApplication.getInstance().getCurrentUser().getId()),userId);
        else return new Contact();
    }

    public SimpleContact getGroup(String conversationId) {
        return database.userDao().getGroup(conversationId);
    }

    public SimpleContact findGroupById(String conversationId) {
        return database.userDao().findGroupByUsername(conversationId);
    }


    public LiveData getUsersLiveData() {
        // Queried for the current user id with a second argument of 0. getCurrentUser must not be
        // null here, or the call throws NullPointerException.
        return database.contactDao().getUsersLiveData(MeldalixApplication.getInstance().getCurrentUser().getId(), 0);
    }

    public List getUsers() {
        return database.contactDao().getUsers(MeldalixApplication.getInstance().getCurrentUser().getId(), 0);
    }


    public int countUsers() {
        return database.contactDao().countUsers(MeldalixApplication.getInstance().getCurrentUser().getId());
    }



    /**
     * A conversation with no stored option counts as not shared.
     */
    public boolean isLocationShared(Conversation conversation){

        ToggleOption toggleOption = database.chatLocationDataDao().findOption(conversation.getConversationId());
        if(toggleOption==null) {
            return false;
        }
        return toggleOption.isEnabled();
    }

    public void clearCache() {
        database.contactDao().resetUserStatuses();
    }

    /**
     * Stores the flag keyed by conversation id, so a later isLocationShared reads it back.
     */
    public void setLocationShared( Conversation conversation, boolean shared){
        ToggleOption record = new ToggleOption(conversation.getConversationId(),shared);
        database.chatLocationDataDao().insertOption(record);
    }

    public void refreshUser(Contact contact) {

        // The deadline is stateTime in seconds plus state. Example: stateTime 5000 ms and state 3
        // give 5 + 3 = 8 s. At a current time of 10 s, remaining is -2, so the state and time are
        // reset to 0 unless the status is STATE_ERROR.
        int status = contact.getState();
            long timeoutSeconds = contact.getStateTime() / 1000L + contact.getState();

            int remaining = (int) (timeoutSeconds - (System.currentTimeMillis() / 1000L));
            if (remaining < 0 ) {
                if(status != StatusEvent.STATE_ERROR) {
                    contact.setState(0);
                    contact.setStateTime( 0L);
                }
            }

        // The write runs on a new thread so the caller is not blocked on the database. The group
        // row is also updated when the contact equals the current user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.contactDao().insertUser(contact);
                if (MeldalixApplication.getInstance().getCurrentUser().equals(contact))
                    database.userDao().updateGroup((SimpleContact) contact);
            }
        }).start();
    }

    public void updateGroup(SimpleContact simpleContact) {
        database.userDao().updateGroup(simpleContact);
    }

    public void deleteUser(Contact contact) {
        database.contactDao().deleteUser(contact);
    }

    /**
     * The contact whose profile is open.
     */
    public void setCurrentContact(Contact contact) {
        this.currentContact = contact;
    }
}
