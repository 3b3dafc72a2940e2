package com.meldalix.android.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.models.Contact;
import com.meldalix.android.models.Conversation;

import java.util.List;

/**
 * Contacts View Model provides contact and conversation data from the
 * application's contact manager.
 */
public class ContactsViewModel extends AndroidViewModel {

    /**
     * Holds no state; every method looks up the contact manager through
     * MeldalixApplication.getInstance() at call time, so nothing is cached here.
     */
    public ContactsViewModel(Application application) {
        super(application);
    }

    public LiveData<List<Object>> observeGroupMembers(long localId) {
        return MeldalixApplication.getInstance().getContactManager().observeGroupMembers(localId);
    }

    /**
     * Search contacts based on a query input
     */
    public List<Contact> searchContacts(String query) {
        // Returns a plain list rather than LiveData, so callers get no change notifications from
        // this call.
        return MeldalixApplication.getInstance().getContactManager().searchContacts(query);
    }

    public LiveData<List<Contact>> getAllContacts() {
        return MeldalixApplication.getInstance().getContactManager().getAllContacts();
    }

    public LiveData<List<Conversation>> getConversations(long conversationType) {
        return MeldalixApplication.getInstance().getContactManager().getConversations(conversationType);
    }

}
