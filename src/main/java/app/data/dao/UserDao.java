package app.data.dao;

import app.chat.model.SimpleContact;

/**
 * Insert, update and both lookups all work with SimpleContact records.
 */
public interface UserDao {

    void insertGroup (SimpleContact record);

    void updateGroup (SimpleContact record);

    SimpleContact getGroup(String userId);

    SimpleContact findGroupByUsername(String username);
}
