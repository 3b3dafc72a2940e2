/*
 * Stores and reads user-group rows by id; it keeps one database reference, set in the constructor.
 */
package app.chat2;

import androidx.lifecycle.LiveData;

import com.meldalix.android.db.MeldalixDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * Each method hands its call straight to the user-group DAO; findLiveById returns that DAO's LiveData.
 */
public class MessageStore {

   private MeldalixDatabase database;


    private List items = new LinkedList();

    public MessageStore(MeldalixDatabase database) {

        this.database = database;

    }

    public void insertAll(List messages) {
        database.userGroupDao().insertAll(messages);
    }

    public void deleteById(long id) {
        database.userGroupDao().deleteByUserId(id);
    }

    /**
     * The id goes to the DAO's live query by user id; callers observe the returned LiveData for
     * changes.
     */
    public LiveData findLiveById(long messageId) {
        return database.userGroupDao().findLiveByUserId(messageId);
    }

    public void refreshById(long messageId) {

        findLiveById(messageId);

    }
}
