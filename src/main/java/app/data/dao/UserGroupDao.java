/*
 * Declares bulk saving of entries and observing or deleting them by user id.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface UserGroupDao {

    void insertAll(List entries);

    LiveData findLiveByUserId(long userId);

    void deleteByUserId(long userId);
}
