/*
 * TimeStamps is a mutable holder with a getter and setter for each field and no logic of its own.
 * Nothing here parses, compares or checks the timestamp text.
 */
package app.chat.model;

/**
 * A row of the TimeStampsHolder table: the last sync timestamps of one user, kept as the server's
 * strings. An id of 0 lets the insert pick a new one.
 */
public class TimeStamps {

    /**
     * This is the only numeric field. It starts at 0, the value the class comment gives for a row
     * that has not been inserted yet.
     */
    private int id;
    /**
     * The user is kept as text here, while Contact holds its ids as longs.
     */
    private String userId;
    /**
     * Like the other five timestamp fields, this starts as null until a setter gives it a value.
     */
    private String profileTimeStamp;
    private String usersTimestamp;
    private String groupsTimestamp;
    private String messagesTimestamp;
    private String updatedUsersTimestamp;
    private String updatedGroupsTimestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileTimeStamp() {
        return profileTimeStamp;
    }

    public void setProfileTimeStamp(String profileTimeStamp) {
        this.profileTimeStamp = profileTimeStamp;
    }

    public String getUsersTimestamp() {
        return usersTimestamp;
    }

    public void setUsersTimestamp(String usersTimestamp) {
        this.usersTimestamp = usersTimestamp;
    }

    public String getGroupsTimestamp() {
        return groupsTimestamp;
    }

    public void setGroupsTimestamp(String groupsTimestamp) {
        this.groupsTimestamp = groupsTimestamp;
    }

    public String getMessagesTimestamp() {
        return messagesTimestamp;
    }

    public void setMessagesTimestamp(String messagesTimestamp) {
        this.messagesTimestamp = messagesTimestamp;
    }

    public String getUpdatedUsersTimestamp() {
        return updatedUsersTimestamp;
    }

    public void setUpdatedUsersTimestamp(String updatedUsersTimestamp) {
        this.updatedUsersTimestamp = updatedUsersTimestamp;
    }

    public String getUpdatedGroupsTimestamp() {
        return updatedGroupsTimestamp;
    }

    public void setUpdatedGroupsTimestamp(String updatedGroupsTimestamp) {
        this.updatedGroupsTimestamp = updatedGroupsTimestamp;
    }
}
