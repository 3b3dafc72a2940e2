package app.data.dao;

import androidx.lifecycle.LiveData;

import app.chat.model.Contact;

import java.util.List;

public interface MessageDao {
    int countMessages(long chatId);

    void deleteAll();

    void deleteConversation(Contact conversation);

    void deleteMessagesByGroup(long chatId);

    Contact findConversation(String groupId, String loggedUsId);

    /**
     * Raw List: the element type is not stated here, so callers cast each element.
     */
    List getMessages(long offset, int limit);

    LiveData getMessagesLive(long chatId, int limit);

    void insertConversation(Contact message);

    void updateConversation(Contact message);
}
