package app.data.dao;

import app.chat.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ItemDao {

    void insertItem(Message item);

    void updateItem(Message item);

    Message findItem(String id, String key);

    void deleteOlderItems(int num);

    List findItemsByKey(String key);

    /**
     * Marks the chat's messages read (isRead = 1); nothing is deleted.
     */
    void deleteItemsByKey(String uniqueKey);

    Message findItemById(long id);

    Message findItemByName(String id);

    Message findItemByIdAndName(long id, String nam);

    Message findItemsByUserId(long id);

    /**
     * updateItemEntry treats the returned list as Message items and passes it back to updateItems.
     */
    List findItems(String id, Long readTimes);

    /**
     * Stores readTime under userId in the read-time map of each message of the chat that userId
     * has not seen, unless the map already has an entry for userId, then saves the messages.
     */
    default void updateItemEntry(String chatId, Long userId, Long readTime) {
        List<Message> items = findItems(chatId, userId);

        for (Message item : items) {
            // A missing map is replaced by a new one, which is attached to the item only when an
            // entry is added.
            final Map<Long, Long> map = item.readTimes == null ? new HashMap<>() : item.readTimes;
            if (!map.containsKey(userId)) {
                map.put(userId, readTime);
                item.readTimes = map;
            }
        }
        updateItems(items);
    }

    void updateItems(List<Message> items);

    int countItems(String parentId);

    List findItemsPage(int limit, int offset, String parentId, long afterTimestamp);
}
