package app.data.dao;

import app.chat.model.ToggleOption;

public interface ChatLocationDataDao {

    void insertChatLocationData (ToggleOption data);

    /**
     * Returns the stored option for the chat id, or null when no row matches.
     */
    ToggleOption findChatLocationData(String id);
}
