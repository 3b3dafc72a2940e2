/*
 * Holds chat contacts for the UI as LiveData and builds a sectioned list from them. loadContacts
 * fills the shared items cache from the contact store, and loadGroupedContacts and search read
 * that cache. Contacts must therefore be loaded before grouping or searching can return any rows.
 * loadGroupedContacts rebuilds only when the conversation's section list changes: it pairs each
 * section header with its matching contacts and puts unmatched contacts under a catch-all header.
 * loadMembers passes the section list on unchanged, and clearAll empties the published lists and
 * the cache.
 */
package app.chat2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.meldalix.android.MeldalixApplication;

import app.chat.model.Contact;
import app.chat.model.SectionHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactRepository extends ViewModel {

    private MediatorLiveData<List<Contact>> contactsData = new MediatorLiveData<>();
    /**
     * Flat rows that mix SectionHeader and Contact objects, with each header followed by its
     * contacts.
     */
    private MediatorLiveData<List<Object>> groupedData = new MediatorLiveData<>();
    private MediatorLiveData<List<SectionHeader>> membersData = new MediatorLiveData<>();

    /**
     * Latest contact list from loadContacts or setItems; grouping and search read it, and it
     * starts as an empty list.
     */
    private List<Contact> items = new ArrayList<>();


    public void clearAll() {
        groupedData.postValue(new ArrayList<>());
        contactsData.postValue(new ArrayList<>());

        // The list is cleared in place, so a list handed in through setItems is emptied as well.
        if(items != null)
        items.clear();
    }

    public MediatorLiveData<List<Contact>> getContactsData() {
        return contactsData;
    }

    public LiveData loadMembers(long conversationId) {


        LiveData<List<SectionHeader>> liveData =
                MeldalixApplication.getInstance().getChatStore().findLiveById(conversationId);
        membersData.addSource(liveData, new Observer<List<SectionHeader>>() {
            @Override
            public void onChanged(List<SectionHeader> allUsers) {
                membersData.postValue(allUsers);

            }
        });


        return membersData;
    }


    public LiveData loadContacts() {


        LiveData<List<Contact>> liveData =
                MeldalixApplication.getInstance().getContactStore().getUsersLiveData();
        contactsData.addSource(liveData, new Observer<List<Contact>>() {
            @Override
            public void onChanged(List<Contact> allUsers) {

                // A null emission is replaced by an empty list, so neither items nor observers
                // receive null from this path.
                if (allUsers == null) {
                    allUsers = new ArrayList<>();
                }


                items = allUsers;


                contactsData.postValue(allUsers);
            }
        });


        return contactsData;


    }

    public LiveData loadGroupedContacts(long conversationId) {

        LiveData<List<SectionHeader>> liveData =
                MeldalixApplication.getInstance().getChatStore().findLiveById(conversationId);
        groupedData.addSource(liveData, new Observer<List<SectionHeader>>() {
            @Override
            public void onChanged(List<SectionHeader> groups) {


                // The TreeMap orders sections by SectionHeader's own comparison, and that order
                // becomes the header order in the rows.
                Map<SectionHeader, List<Contact>> map = new TreeMap<SectionHeader, List<Contact>>();

                // Catch-all section with id "-1". addIfMatches accepts every contact into it, and
                // it is added to the map only when some contact matched no section.
                SectionHeader anyGroup = new SectionHeader("-1", "", conversationId);


                // Example: sections A with id "1" and B with id "2", contact X in group "1" and
                // contact Y in no group give A→[X], B→[] and catch-all→[Y].
                if (items != null) for (Contact contact : items) {
                    boolean found = false;
                    boolean isInSection = false;
                    // Each contact is tested against every section, so a contact in two sections
                    // appears under both; found records whether any section matched.
                    for (SectionHeader group : groups) {
                        isInSection = addIfMatches(map, group, contact);

                        if (!found && isInSection) found = isInSection;
                    }

                    //put in all group users not found
                    if (!found) {
                        addIfMatches(map, anyGroup, contact);
                    }

                }


                List<Object> rows = new ArrayList<>();
                //sort and flatten into array list

                Iterator<SectionHeader> it = map.keySet().iterator();
                while (it.hasNext()) {
                    SectionHeader sectionHeader = it.next();


                    rows.add(sectionHeader);

                    List<Contact> contactList = map.get(sectionHeader);
                    if (contactList != null) {
                        // Within a section, contacts are ordered by lowercase display name, so
                        // "bob" comes before "Carol".
                        Collections.sort(contactList, new Comparator<Contact>() {
                            @Override
                            public int compare(Contact o1, Contact o2) {
                                return o1.getDisplayName().toLowerCase().compareTo(
                                        o2.getDisplayName().toLowerCase());
                            }
                        });


                        rows.addAll(contactList);
                    }
                }

                // setValue publishes at once; MediatorLiveData delivers source changes on the main
                // thread, where setValue is allowed.
                groupedData.setValue(rows);


            }
        });

        return groupedData;
    }

    /**
     * Adds the group to the map with an empty list before testing it. Every section therefore gets
     * a header row even when no contact belongs to it. Returns whether the contact was added.
     */
    private boolean addIfMatches(Map<SectionHeader, List<Contact>> map, SectionHeader group, Contact contact) {

        if (!map.containsKey(group)) {
            map.put(group, new LinkedList<Contact>());
        }
        if (contact.getGroupIds().contains(group.getId()) ||group.getId().equals("-1")) {
            map.get(group).add(contact);
            return true;
        }
        return false;
    }

    public List<Contact> search(String query){
        List<Contact> results = new ArrayList<>();
        if(items != null) {
            for (Contact contact : items) {
                // Case-insensitive substring match on username, display name or email. For
                // example, "AN" matches "Dana", and an empty query matches every contact.
                if (contact.getUsername().toLowerCase().contains(query.toLowerCase()) ||
                        contact.getDisplayName().toLowerCase().contains(query.toLowerCase()) ||
                        contact.getEmail().toLowerCase().contains(query.toLowerCase())
                ) {
                    results.add(contact);
                }
            }
       }

        return results;
    }

    public void setItems(List<Contact> items) {
        this.items = items;
    }
}
