package app.data.dao;

import app.chat.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MapEntryUpdater {

    /**
     * Stores key2 under key1 in the read-time map of each item found for the given ID,
     * unless the map already has an entry for key1, then saves the items.
     *
     * @param itemDao the ItemDao to interact with.
     * @param id      the ID of the items to look up.
     * @param key1    the map key to add.
     * @param key2    the value stored under key1.
     */
    public static void addEntryToItems(ItemDao itemDao, String id, Long key1, Long key2) {
        // Get the items from the ItemDao with the given ID and key.
        List<Message> items = itemDao.findItems(id, key1);

        // Iterate over each item and update the map entry.
        for (Message item : items) {
            // A missing map is replaced by a new one, which is attached to the item only when an
            // entry is added.
            final Map<Long, Long> map = item.readTimes == null ? new HashMap<>() : item.readTimes;
            // If the map does not contain the key, add it.
            if (!map.containsKey(key1)) {
                map.put(key1, key2);
                item.readTimes = map;
            }
        }
        // Update the items in the ItemDao with the modified items.
        itemDao.updateItems(items);
    }


}
