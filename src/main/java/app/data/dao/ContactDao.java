/*
 * Declares contact storage: counts, list reads and bulk deletes take a logged-in account id,
 * single contacts go in and out as Contact objects, and list reads come as a List or as LiveData.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import app.chat.model.Contact;

import java.util.List;

public interface ContactDao {
    int countUsers(long loggedUsId);

    /**
     * Resets onlineStatus and statusText of every contact; no row is removed.
     */
    void resetUserStatuses();

    void deleteUser(Contact contact);

    void deleteUsers(long loggedUsId);

    Contact findUser(String loggedUsId, String userId);

    List getUsers(long loggedUsId, int fromUsList);

    LiveData getUsersLiveData(long loggedUsId, int fromUsList);

    void insertUser(Contact contact);

    void updateUser(Contact contact);
}
