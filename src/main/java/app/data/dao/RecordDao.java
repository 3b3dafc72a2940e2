package app.data.dao;

import app.chat.model.SimpleContact;

/**
 * Insert, delete and both lookups all work with SimpleContact records.
 */
public interface RecordDao {

    void insertRecord (SimpleContact record);

    void deleteRecord (SimpleContact record);

    SimpleContact findRecord(String lo);

    SimpleContact findRecordByKey(String lo);
}
