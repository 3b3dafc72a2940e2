package app.data.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface UserGroupDao {

    void insertUserGroups(List entries);

    /**
     * LiveData holding the SectionHeader list for the given userId.
     */
    LiveData getUserGroups(long id);

    void deleteUserGroupsByUser(long id);
}
