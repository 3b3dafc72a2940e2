package app.data.dao;

import app.chat.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ItemDao {

    void insertItem(Message item);

    void updateItem(Message item);

    Message findUnsentItem(String body, String chatId);

    void deleteUnsentItems(int status);

    List findItemsByKey(String key);

    /**
     * Marks the chat's messages read (isRead = 1).
     */
    void markItemsRead(String uniqueKey);

    Message findItemById(long id);

    Message findLastItem(String chatId);

    Message findItemInChat(long id, String chatId);

    Message findItemByDbId(long dbid);

    /**
     * updateItemEntry treats the returned list as Message items and passes it back to updateItems.
     */
    List findItemsNotSeenBy(String chatId, Long userId);

    /**
     * Stores readTime under userId in the read-time map of each message of the chat that userId
     * has not seen, unless the map already has an entry for userId, then saves the messages.
     */
    default void updateItemEntry(String chatId, Long userId, Long readTime) {
        List<Message> items = findItemsNotSeenBy(chatId, userId);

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

    int countUnreadItems(String chatId);

    List findItemsPage(int limit, int offset, String chatId, long afterTimestamp);
}
