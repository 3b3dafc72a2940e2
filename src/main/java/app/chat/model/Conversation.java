/*
 * Holds one conversation: its id, contact, preview text, raw member and message lists, and
 * counters for unread messages, total messages and last update time. Equality and hashing use
 * conversationId alone, so two instances with the same id count as the same entry in sets and map
 * keys. getLastMessage is the only method that reaches outside the object, to the application's
 * message store.
 */
package app.chat.model;

import com.meldalix.android.MeldalixApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Conversation implements Serializable {

    public List getMessages() {
        return messages;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    private String conversationId;
    private Contact contact;

    /**
     * An empty member list yields a fresh empty Message; otherwise the store lookup uses this
     * conversation's id and its result is returned unchanged.
     */
    public Message getLastMessage() {
        Message lastMessage = new Message();
        if (members.size() > 0) {
            lastMessage = MeldalixApplication.getInstance().getMessageStore().getMessageById(conversationId);
        }
        return lastMessage;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    private String preview;
    /**
     * Raw lists handed out live by their getters, so callers change this object's lists directly.
     */
    private List members = new ArrayList<>();
    private List messages = new ArrayList<>();

    public List getMembers() {
        return members;
    }

    private int unreadCount;
    private long updatedAt;
    private int messageCount;

    /**
     * conversationId must be set before equals or hashCode is used, because both dereference it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Conversation that = (Conversation) o;

        return conversationId.equals(that.conversationId);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * true stores 1 and false stores 0, so any larger count is lost; a count of 5 becomes 1 after
     * setUnreadCount(true).
     */
    public void setUnreadCount(boolean unreadCount) {
        this.unreadCount = unreadCount == true ? 1 : 0;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getMessageCount() {
        return messageCount;
    }

    @Override
    public int hashCode() {
        return conversationId.hashCode();
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

}
