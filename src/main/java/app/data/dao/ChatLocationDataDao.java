/*
 * Declares saving a ToggleOption and finding it again by chat id.
 */
package app.data.dao;

import app.chat.model.ToggleOption;

public interface ChatLocationDataDao {

    void insertOption (ToggleOption data);

    ToggleOption findOption(String chatId);
}
