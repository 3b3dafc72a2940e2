package app.data.dao;

import app.chat.model.Message;

import java.util.List;

public interface ItemDao {

    void insertItem(Message item);

    void deleteItem(Message item);

    Message findItem(String id, String key);

    void deleteOlderItems(int num);

    List findItemsByKey(String key);

    void deleteItemsByKey(String uniqueKey);

    Message findItemById(long id);

    Message findItemByName(String id);

    Message findItemByIdAndName(long id, String nam);

    Message findItemsByUserId(long id);

    /**
     * MapEntryUpdater treats the returned list as Message items and passes it back to updateItems.
     */
    List findItems(String id, Long readTimes);

    void updateItemEntry(String key2, Long key, Long key1);

    void updateItems(List items);

    int countItems(String parentId);

    List findItemsPage(int offset, int limit, String parentId, long timeSent);
}
