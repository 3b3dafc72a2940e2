/*
 * Contacts come into being three ways: empty and then filled by setters, as ContactDaoImpl's
 * readers do; from the server's key=value rows; or from seven explicit display values. Whichever
 * way a contact is built, getDisplayName is the one source for both the shown name and the sort
 * order in compareTo, so the two always agree. isStatusPending reads state and stateTime together,
 * and the remaining members are plain accessors with no checks.
 */
package app.chat.model;

import app.util.MiscUtils;

import events.StatusEvent;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the User table (SimpleContact: of the MyUser table), one field per column. The key is
 * the pair (id, loggedUsId).
 */
public class Contact implements Serializable, Comparable<Contact> {

    /**
     * Zero marks an inactive contact for isActive. The row constructor sets it only when a userId
     * row is present.
     */
    private long id;                     // userId
    /**
     * Neither non-empty constructor sets this, so it stays 0 until setLoggedUsId. ContactDaoImpl
     * matches rows for update and delete on it together with id.
     */
    private long loggedUsId;
    private String username;
    private String firstName;
    private String lastName;
    /**
     * email, workPhone, mobilePhone, homePhone and personalMessage start as empty strings rather
     * than null. The seven-argument constructor still overwrites personalMessage with whatever it
     * is given, null included.
     */
    private String email = "";
    private String website;
    private String workPhone = "";
    private String avatarUrl;            // userPic
    private String mobilePhone = "";
    private String homePhone = "";
    private int networkId;
    private int userType;
    private int contactType;
    private String groupIds;             // groupIDs
    private boolean avatarLoading;
    private int state;                   // estimateMuteNotification: mute seconds or StatusEvent.STATE_ERROR
    private long stateTime;              // timeOfMute: when the mute started, in ms
    /**
     * Neither constructor fills this list. ContactDaoImpl stores it as text through its
     * IdListConverter.
     */
    private List<Long> contactsIds;
    private int status;                  // onlineStatus: the presence code
    private String statusMessage;        // statusText
    /**
     * ContactDaoImpl's list queries select contacts by loggedUsId together with this value, so it
     * decides which list a stored contact appears in.
     */
    private int fromUsList;
    private String personalMessage = "";

    /**
     * The DAO readers use this constructor and then call every setter. Until setId is called, all
     * numbers are 0 and isActive is false.
     */
    public Contact() {
    }

    /**
     * Reads the server's "key=value" rows, one per column; unknown keys are ignored.
     */
    public Contact(String[] rows) {
        // Rows are applied in order, so when a key repeats, the later row's value wins.
        for (String row : rows) {
            // With a limit of 2, the split happens only at the first '=', so a value containing
            // '=' stays whole. A row with no '=' gives one piece and is skipped.
            String[] pair = row.split("=", 2);
            if (pair.length < 2) continue;
            // Decoding happens before the switch, so the numeric cases parse the decoded text.
            String value = MiscUtils.decodeEscapes(pair[1]);
            switch (pair[0]) {
                // The numeric cases parse without a guard. A value that is not a number throws
                // NumberFormatException out of the constructor, and no Contact is produced.
                case "userId": id = Long.parseLong(value); break;
                case "username": username = value; break;
                case "firstName": firstName = value; break;
                case "lastName": lastName = value; break;
                case "email": email = value; break;
                case "website": website = value; break;
                case "workPhone": workPhone = value; break;
                case "userPic": avatarUrl = value; break;
                case "mobilePhone": mobilePhone = value; break;
                case "homePhone": homePhone = value; break;
                // networkId, userType, contactType and onlineStatus use Integer.parseInt, so a
                // number outside the int range throws as well. Only userId is parsed as a long.
                case "networkId": networkId = Integer.parseInt(value); break;
                case "userType": userType = Integer.parseInt(value); break;
                case "contactType": contactType = Integer.parseInt(value); break;
                case "groupIDs": groupIds = value; break;
                case "onlineStatus": status = Integer.parseInt(value); break;
                case "statusText": statusMessage = value; break;
                case "personalMessage": personalMessage = value; break;
                default: break;
            }
        }
    }

    /**
     * Only the seven display fields are set here. loggedUsId and the numeric fields stay 0, and
     * email and the phones stay empty strings.
     */
    public Contact(long id, String username, String firstName, String lastName, String avatarUrl, String statusMessage, String personalMessage) {
        this.id = id;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatarUrl = avatarUrl;
        this.statusMessage = statusMessage;
        this.personalMessage = personalMessage;
    }

    /**
     * First and last name, or the username when both are empty.
     */
    public String getDisplayName() {
        // A null part becomes an empty string, and trim then drops the joining space. For example,
        // firstName "Ann" with lastName null gives "Ann " and then "Ann". When both parts are
        // empty, the trimmed text is empty and username is returned instead, which may itself be
        // null.
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return name.isEmpty() ? username : name;
    }

    /**
     * A contact that came from a row; the empty Contact LocalStore hands out without a current
     * user has no id.
     */
    public boolean isActive() {
        return id != 0;
    }

    /**
     * A mute (or an error state) that still has to be sent to the server.
     */
    public boolean isStatusPending() {
        // && binds tighter than ||, so this reads as STATE_ERROR, or else state > 0 and stateTime
        // > 0 together. For example, state 3600 with stateTime 0 is not pending, while the same
        // state with a start time set is.
        return state == StatusEvent.STATE_ERROR || state > 0 && stateTime > 0;
    }

    /** Contacts sort by display name, case aside. */
    @Override
    public int compareTo(Contact other) {
        // String.valueOf turns a null display name into the text "null". A contact with no names
        // and no username therefore sorts as if it were named null, instead of throwing.
        return String.valueOf(getDisplayName()).compareToIgnoreCase(String.valueOf(other.getDisplayName()));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLoggedUsId() {
        return loggedUsId;
    }

    public void setLoggedUsId(long loggedUsId) {
        this.loggedUsId = loggedUsId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public boolean isAvatarLoading() {
        return avatarLoading;
    }

    public void setAvatarLoading(boolean avatarLoading) {
        this.avatarLoading = avatarLoading;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStateTime() {
        return stateTime;
    }

    public void setStateTime(long stateTime) {
        this.stateTime = stateTime;
    }

    public List<Long> getContactsIds() {
        return contactsIds;
    }

    public void setContactsIds(List<Long> contactsIds) {
        this.contactsIds = contactsIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getFromUsList() {
        return fromUsList;
    }

    public void setFromUsList(int fromUsList) {
        this.fromUsList = fromUsList;
    }

    public String getPersonalMessage() {
        return personalMessage;
    }

    public void setPersonalMessage(String personalMessage) {
        this.personalMessage = personalMessage;
    }
}
