/*
 * Declares storage operations for Conversation records, carried out by ChatDaoImpl against the
 * Chat table.
 */
package app.data.dao;

import app.chat.model.Conversation;

import java.util.List;

public interface ChatDao {

    //New Chat
    void save(Conversation chat);

    //Delete a Chat
    void delete(Conversation chat);

    Conversation findByKey(String id);

    List findByOwner(String id);

}
