package app.data.dao;

import app.chat.model.Conversation;

import java.util.List;

public interface ChatDao {

    //New Chat
    void insertChat(Conversation chat);

    //Delete a Chat
    void deleteChat(Conversation chat);

    /**
     * Returns the first Conversation whose id matches the pattern, or null when none matches.
     */
    Conversation findChat(String id);

    List findChatsByUser(String id);

}
