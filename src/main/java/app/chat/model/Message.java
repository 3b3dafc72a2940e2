/*
 * Models one chat message and turns its raw bracket-tagged text into typed fields. The
 * received-message constructor sets a flag for each tag by substring search on the raw text and
 * looks up the sender's display name. It then runs the parsers in a fixed order: location first,
 * which strips its tag from the body, then file, then at most one of group, voice or video. The
 * outgoing constructor detects fewer tags and runs only the location and group parsers. Identity
 * rests on messageId and ordering on createdTime, while the recipient and read-time collections
 * are re-created whenever an accessor finds them null.
 */
package app.chat.model;

import com.meldalix.android.MeldalixApplication;

import app.util.MiscUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Raw Comparable: compareTo casts its argument to Message, so sorting a collection that holds
 * anything else throws ClassCastException.
 */
public class Message implements Comparable, Serializable {



    public String getImageMap() {
        return imageMap;
    }

    private double latitude;
    private double longitude;
    private String rawTag;
    /**
     * Filled by parseGroupInfo with the text between the quotes after pos=, before it is split
     * into latitude and longitude.
     */
    private String position; // raw position string
    private String address;
    private String alternateText;
    public String thumbnailUrl;
    private String description;
    private String note;
    private String imageMap;
    private String fileUrl;
    public String fileName;
    public String fileSize;
    private int length;
    public String mimeType;

    public byte[] getSizeBytes() {
        return sizeBytes;
    }

    /**
     * Set by the voice and video parsers to the size as eight big-endian bytes; file messages get
     * the formatted fileSize text instead.
     */
    private byte[] sizeBytes;

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long newText) {

        remoteId = newText;
    }

    public void setSenderName(String newText) {

        senderName = newText;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String newText) {

        sessionKey = newText;
    }

    public String getSenderName() {

        return senderName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String newText) {
        this.contactName = newText;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String newText) {

        this.body = newText;
    }

    private String body;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long newText) {
        this.roomId = newText;
    }

    private long roomId;

    public long getToId() {
        return toId;
    }

    public void setToId(long newText) {
        this.toId = newText;
    }

    public void setFromId(long newText) {
        this.fromId = newText;
    }

    public long getFromId() {
        return fromId;
    }

    private long fromId;
    private long toId;
    /**
     * Starts at -1 for messages built without a remote id; the received-message constructor
     * overwrites it.
     */
    private long remoteId = -1L;

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long newText) {
        this.sequenceNumber = newText;
    }

    /**
     * A nonzero roomId wins, so room messages group under their room; otherwise the sender id is
     * used, e.g. roomId 0 and fromId 42 give 42.
     */
    public long getConversationId() {
        if (roomId != 0) {
            return roomId;
        } else {
            return fromId;
        }
    }

    private long sequenceNumber;

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String newText) {
        this.displayDate = newText;
    }

    private String displayDate;
    private String senderName;
    private String contactName;
    private String sessionKey;


    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long newText) {
        this.sentTime = newText;
    }

    private long sentTime;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long newText) {
        this.createdTime = newText;
    }

    private long createdTime;

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String newText) {
        this.uniqueKey = newText;
    }

    private String uniqueKey;

    public String getAlternateText() {
        return alternateText;
    }

    public void setAlternateText(String newText) {
        this.alternateText = newText;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long newText) {
        this.messageId = newText;
    }

    private long messageId;

    /**
     * Picks the largest 1024-based unit and prints at most one decimal: 500 gives "500 B" and 1536
     * gives "1.5 kB"; zero or a negative size gives "0".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // log10(size) / log10(1024) is the base-1024 logarithm, truncated to an index; for 1536 it
        // is about 1.06, so the index is 1 ("kB").
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Public and raw-typed, so any code can replace these maps and lists, even with null; the
     * accessors below create a new one when they find null.
     */
    public Map attributes = new HashMap();
    public ArrayList recipientIds = new ArrayList();
    /**
     * Keyed by contact id with that contact's read time, as filled by addReadTime.
     */
    public Map readTimes = new HashMap();

    // UI/Status flags
    private int status = 0;
    private boolean pending = false;
    private boolean image = false;
    private boolean location = false;
    private boolean file = false;
    private boolean group = false;
    private boolean voice = false;
    private boolean video = false;
    private boolean call = false;
    private boolean edit = false;
    private boolean delete = false;
    private boolean nudge = false;
    private boolean label = false;
    private boolean selected = false;
    private boolean reply = false;
    private boolean mention = false;
    private boolean like = false;
    private boolean seen = false;

    /**
     * AlertStyle values that parseStyles found in received text.
     */
    private ArrayList styles = new ArrayList();


    private int version = 1;
    private boolean hidden = false;


    public Message() {
    }

    /**
     * Builds a received message and detects its tags from the raw text.
     */
    public Message(long remoteId, long fromId, long toId, String sessionKey, long createdTime, String text, long roomId) {
        // The body below is the cleaned text, while every flag is tested against the raw text; the
        // parsers that follow read the cleaned body.
        this.remoteId = remoteId;
        this.fromId = fromId;
        this.toId = toId;
        this.roomId = roomId;
        this.sessionKey = sessionKey;
        this.createdTime = createdTime;
        this.body = MiscUtils.cleanMessage(text);
        image = text.contains("[img]") || text.contains("[pic src=");
        file = text.contains("[file");
        group = text.contains("[gp ");
        voice = text.contains("[voice ");
        video = text.contains("[video ");
        call = text.contains("[call ");
        // && binds tighter than ||, so this means ([gl] and [/gl]) or [loc pos=; a lone "[gl]"
        // with no closing tag leaves location false.
        location = text.contains("[gl]") && text.contains("[/gl]") || text.contains("[loc pos=");
        edit = text.contains("[edit ");
        delete = text.contains("[delete ");
        nudge = text.contains("[nudge]");
        label = text.contains("[label ");
        reply = text.contains("[reply ");
        mention = text.contains("[@");
        like = text.contains("[like");
        seen = text.contains("[seen");
        if (recipientIds == null) recipientIds = new ArrayList();
        if (readTimes == null) readTimes = new HashMap();
        if (attributes == null) attributes = new HashMap();
        // Runs on every received text, not only labels, so any text with recognized style words
        // from its third word on gets styles.
        styles = parseStyles(text);
        // The lookup uses fromId as a string; when no contact is found, senderName stays null.
        Contact contact = MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(fromId));
        if (contact != null) {
            senderName = contact.getDisplayName();
        }
        // Every received message gets status 2, including calls, since this is set before the
        // early return.
        status = 2;
        // Call messages stop here, so none of the location, file or media fields are filled for
        // them.
        if (call) {
            return;
        }
        // Location runs first because it removes its tag from the body, so the later "pos=" search
        // in parseGroupInfo cannot hit a [loc pos=...] tag.
        parseLocationTag();
        if (isFile()) {
            parseFileInfo();
        }
        // These branches exclude each other: a text with both "[gp " and "[voice " is parsed only
        // as a group.
        if (group) {
            parseGroupInfo();
        } else if (voice) {
            parseVoiceInfo();
        } else if (video) {
            parseVideoInfo();
        }
    }

    /**
     * Builds an outgoing message from the current user to the given recipient.
     */
    public Message(String text, String recipientId, int status) {
        // Both ids must be numeric strings, since Long.parseLong throws NumberFormatException
        // otherwise; roomId stays 0 for messages built here.
        fromId = Long.parseLong(MeldalixApplication.getInstance().getSessionPrefs().getSession().getUserId());
        toId = Long.parseLong(recipientId);
        body = text;
        createdTime = System.currentTimeMillis();
        this.status = status;
        // Only these tags are detected here, so file, call, video and nudge stay false for
        // outgoing messages.
        location = text.contains("[gl]") && text.contains("[/gl]") || text.contains("[loc pos=");
        // Sender and recipient joined by a colon, e.g. "12:34" for sender 12 and recipient "34".
        uniqueKey = fromId + ":" + recipientId;
        image = text.contains("[img]") || text.contains("[pic src=");
        group = text.contains("[gp ");
        voice = text.contains("[voice ");
        edit = text.contains("[edit ");
        delete = text.contains("[delete ");
        reply = text.contains("[reply ");
        mention = text.contains("[@");
        like = text.contains("[like");
        seen = text.contains("[seen");
        label = text.contains("[label ");
        if (recipientIds == null) recipientIds = new ArrayList();
        if (readTimes == null) readTimes = new HashMap();
        if (attributes == null) attributes = new HashMap();
        // Only the location and group parsers run, so a voice tag sets the flag without filling
        // file, size or length fields.
        parseLocationTag();
        if (group) {
            parseGroupInfo();
        }
    }


    public void setReply(boolean newText) {

        reply = newText;
    }

    public void setSeen(boolean newText) {

        seen = newText;
    }

    /**
     * Returns the other party's ID given our own ID.
     */
    public long getOtherId(long myId) {
        // With myId 5, a message from 5 to 9 gives 9 and a message from 9 to 5 gives 9.
        return (fromId != myId) ? fromId : toId;
    }

    /* ---------- Compare ---------- */

    /**
     * Compares this message's creation time with another message's.
     */
    public int compareCreatedTime(Message other) {
        // Compares instead of subtracting, so large time gaps cannot overflow an int; an earlier
        // message sorts first, e.g. this at 100 against another at 200 gives -1.
        long otherTime = other.getCreatedTime();
        if (otherTime == createdTime) {
            return 0;
        } else if (otherTime < createdTime) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int compareTo(Object o) {
        return compareCreatedTime((Message) o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message that = (Message) o;

        // Only messageId counts, so two messages never given an id both hold 0 and compare equal.
        return messageId == that.messageId;
    }

    @Override
    public int hashCode() {
        // >>> binds tighter than ^, so this folds the high 32 bits onto the low ones, the same
        // value Long.hashCode gives.
        return (int) (messageId ^ messageId >>> 32);
    }

    public Map getReadTimes() {
        // Re-created lazily because the public field can be set to null from outside.
        if (readTimes == null) readTimes = new HashMap<>();
        return readTimes;
    }

    /**
     * True once someone besides the sender has a read time: the details are those read times.
     */
    public boolean hasDetails() {
        // Keys are cast to Long, so a key of another type throws ClassCastException; with fromId
        // 7, keys {7, 9} give true while {7} or an empty map give false.
        for (Object readerId : getReadTimes().keySet()) {
            if (((Long) readerId).longValue() != fromId) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stores the caller's map object itself; null is accepted and replaced later by getReadTimes
     * or addReadTime.
     */
    public void setReadTimes(HashMap newText) {

        readTimes = newText;
    }


    public void setVideo(boolean newText) {

        video = newText;
    }

    public void setVoice(boolean newText) {

        voice = newText;
    }

    public void setCall(boolean newText) {

        call = newText;
    }

    public void setFile(boolean newText) {

        file = newText;
    }

    public void setImage(boolean newText) {

        image = newText;
    }

    public void setEdit(boolean newText) {

        edit = newText;
    }

    public void setDelete(boolean newText) {

        delete = newText;
    }

    public void setNudge(boolean newText) {

        nudge = newText;
    }

    public void setLabel(boolean newText) {

        label = newText;
    }

    public void setMention(boolean newText) {

        mention = newText;
    }

    public void setLike(boolean newText) {

        like = newText;
    }

    public void setGroup(boolean newText) {

        group = newText;
    }

    public void setSelected(boolean newText) {

        selected = newText;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isReply() {
        return reply;
    }

    public boolean isVoice() {
        return voice;
    }

    public boolean isSeen() {
        return seen;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isMention() {
        return mention;
    }

    public boolean isCall() {
        return call;
    }

    public boolean isEdit() {
        return edit;
    }

    public boolean isDelete() {
        return delete;
    }

    public boolean isNudge() {
        return nudge;
    }

    public boolean isLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFile() {
        return file;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isGroup() {
        return group;
    }

    public void setStatus(int newText) {

        status = newText;
    }

    public void setLength(int newText) {

        length = newText;
    }

    public int getLength() {
        return length;
    }

    public int getStatus() {
        return status;
    }


    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean newText) {

        hidden = newText;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int newText) {

        version = newText;
    }

    public void setStyles(ArrayList newText) {

        styles = newText;
    }

    public void setPending(boolean newText) {

        pending = newText;
    }

    public ArrayList getStyles() {
        return this.styles;
    }

    /**
     * Splits the whole text on single spaces and keeps every recognized style word in order,
     * duplicates included; "[label x success danger]" gives [SUCCESS, DANGER].
     */
    private ArrayList parseStyles(String message) {
        ArrayList styles = new ArrayList();
        String[] splitMessage = message.split(" ");
        // Starting at index 2 skips the first two words, e.g. the tag word and the one after it.
        for (int i = 2; i < splitMessage.length; i++) {
            // Only "]" is removed, so "success," or "Success" does not match and is dropped; empty
            // words from double spaces match nothing.
            String cleansed = splitMessage[i].replace("]", "");
            AlertStyle alertStyle = null;
            switch (cleansed) {
                case "success": alertStyle = AlertStyle.SUCCESS; break;
                case "danger":  alertStyle = AlertStyle.DANGER; break;
                case "info":    alertStyle = AlertStyle.INFO; break;
                case "warning": alertStyle = AlertStyle.WARNING; break;
                case "progress": alertStyle = AlertStyle.PROGRESS; break;
            }
            if (alertStyle != null) styles.add(alertStyle);
        }
        return styles;
    }

    public String getRawTag() {
        return rawTag;
    }

    public void setRawTag(String newText) {

        rawTag = newText;
    }

    /**
     * Expects one of the two tags in the message; "[gl]1.5,2.5[/gl] hi" gives " hi", and a text
     * with neither tag can make substring throw, since nothing here catches it.
     */
    public static String stripLocationTag(String message) {
        String locationTag = "";
        if (message.contains("[gl]")) {
            int startIndex = message.indexOf("[gl]") + 4;
            int endIndex = message.indexOf("[/gl]");
            locationTag = "[gl]" + message.substring(startIndex, endIndex) + "[/gl]";
        } else {
            int startIndex = message.indexOf("[loc pos=") + 9;
            int endIndex = message.indexOf("]");
            locationTag = "[loc pos=" + message.substring(startIndex, endIndex) + "]";
        }
        return message.replace(locationTag, "");
    }

    // ---------- [gl] and [loc] parsing ----------

    public void parseLocationTag() {
        try {
            // Does nothing unless a constructor or setLocation set the location flag.
            if (!location) return;

            String glTag = null;
            String gl = null;

            // "[gl]48.1,11.5[/gl]" yields latitude 48.1 and longitude 11.5, stores the whole tag
            // in rawTag and removes it from the body.
            if (this.body.contains("[gl]")) {
                int startIndex = this.body.indexOf("[gl]") + 4;
                int endIndex = this.body.indexOf("[/gl]");
                // Requires a closing tag after the opening one; otherwise nothing is changed.
                if (startIndex > 0 && endIndex > startIndex) {
                    gl = this.body.substring(startIndex, endIndex);
                    glTag = "[gl]" + gl + "[/gl]";
                    String[] coords = gl.split(",");
                    // Coordinates are "latitude,longitude"; a value without a comma fails on the
                    // second read after latitude is already set.
                    this.latitude = Double.valueOf(coords[0]);
                    this.longitude = Double.valueOf(coords[1]);
                    this.rawTag = glTag;
                    // replace removes every copy of the tag, not only the first.
                    this.body = this.body.replace(glTag, "");
                }
            } else {
                // Adding 10 skips the nine characters of "[loc pos=" plus the opening quote; for
                // [loc pos="48.1,11.5"] start is 10, "]" is at 20 and end is 19, giving
                // "48.1,11.5".
                int startIndex = this.body.indexOf("[loc pos=") + 10;
                // end index excludes the closing quote before "]"
                int endIndex = this.body.indexOf("]", startIndex) - 1;
                if (startIndex > 0 && endIndex > startIndex) {
                    gl = this.body.substring(startIndex, endIndex);
                    glTag = "[loc pos=\"" + gl + "\"]";
                    String[] coords = gl.split(",");
                    this.latitude = Double.valueOf(coords[0]);
                    this.longitude = Double.valueOf(coords[1]);
                    this.rawTag = glTag;
                    this.body = this.body.replace(glTag, "");
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so a malformed tag can leave the body unchanged while
            // latitude is already set.
            e.printStackTrace();
        }
    }

    /**
     * Reads the group attributes pos, addr and imgmap from the body, each found by the first
     * occurrence of its key; an exception in one stops the ones after it.
     */
    public void parseGroupInfo() {
        try {
            if (this.body.contains("pos=")) {
                // Adding 5 skips "pos=" and its opening quote; the value ends at the next quote.
                int startIndex = this.body.indexOf("pos=") + 5;
                int endIndex = this.body.indexOf('"', startIndex);
                this.position = this.body.substring(startIndex, endIndex);
                String[] coords = this.position.trim().split(",");
                this.latitude = Double.valueOf(coords[0]);
                this.longitude = Double.valueOf(coords[1]);
            }
            if (this.body.contains("addr=")) {
                int startIndex = this.body.indexOf("addr=") + 6;
                // Assumes the layout addr="..." imgmap=: subtracting 2 drops the closing quote and
                // the separating space, so addr="Main%20St" imgmap="m.png" gives "Main%20St".
                int endIndex = this.body.indexOf("imgmap=", startIndex + 1) - 2;
                // String.valueOf on the charset gives its name "UTF-8"; URL decoding turns
                // "Main%20St" into "Main St" and plus signs into spaces.
                this.address = URLDecoder.decode(this.body.substring(startIndex, endIndex),
                        String.valueOf(StandardCharsets.UTF_8));
            }
            if (this.body.contains("imgmap=")) {
                // Adding 8 skips "imgmap=" and its opening quote; the closing quote is searched
                // from one past the start.
                int startIndex = this.body.indexOf("imgmap=") + 8;
                int endIndex = this.body.indexOf('"', startIndex + 1);
                this.imageMap = this.body.substring(startIndex, endIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLocation() {
        return this.location;
    }

    public String getPosition() {
        return this.position;
    }

    public String getAddress() {
        return this.address;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLatitude(double newText) {

        this.latitude = newText;
    }

    public void setLongitude(double newText) {

        this.longitude = newText;
    }

    public void setImageMap(String newText) {

        this.imageMap = newText;
    }

    public void setPosition(String newText) {

        this.position = newText;
    }

    public void setAddress(String newText) {

        this.address = newText;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String newText) {

        this.description = newText;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String newText) {

        this.note = newText;
    }

    public void setLocation(boolean newText) {

        this.location = newText;
    }

    /**
     * The first read time per contact is kept; later calls for the same contact are ignored.
     */
    public void addReadTime(Long contactId, Long readTime) {
        if (readTimes == null) readTimes = new HashMap<>();
        if (!readTimes.containsKey(contactId)) {
            readTimes.put(contactId, readTime);
        }
    }


    public void setRecipientIds(ArrayList newText) {

        this.recipientIds = newText;
    }

    /**
     * Removes a recipient entry by marking it with -1 and then removing all such markers.
     */
    public void removeRecipientId(Long contactId) {
        if (recipientIds == null) recipientIds = new ArrayList();
        if (contactId != null) {
            // indexOf finds only the first match, so a second copy of the same id stays in the
            // list.
            int index = recipientIds.indexOf(contactId);
            if (index != -1) {
                recipientIds.set(index, -1L);
                // Removes every -1 entry, including any present before this call: [5, -1, 8] minus
                // 8 becomes [5].
                recipientIds.removeAll(Collections.singleton(Long.valueOf(-1L)));
            }
        }
    }

    public void addRecipientId(Long contactId) {
        if (recipientIds == null) recipientIds = new ArrayList();
        // Null and duplicate ids are skipped; a successful add also sweeps out any -1 markers.
        if (!recipientIds.contains(contactId) && contactId != null) {
            recipientIds.add(contactId);
            recipientIds.removeAll(Collections.singleton(Long.valueOf(-1L)));
        }
    }

    public ArrayList getRecipientIds() {
        if (recipientIds == null) recipientIds = new ArrayList();
        // Strips nulls on each call, changing the stored list, and returns that live list rather
        // than a copy.
        recipientIds.removeAll(Collections.singleton(null));
        return this.recipientIds;
    }

    /**
     * Each attribute is found by the first occurrence of its key in the body, with the value
     * between quotes; an exception in one step skips every later step.
     */
    public void parseFileInfo() {
        try {
            if (this.body.contains("url=")) {
                // Adding 5 skips "url=" and its opening quote.
                int startIndex = this.body.indexOf("url=") + 5;
                this.fileUrl = this.body.substring(startIndex, this.body.indexOf('"', startIndex));
            }
            if (this.body.contains("name=")) {
                int startIndex = this.body.indexOf("name=") + 6;
                // Adding 6 skips "name=" and its quote, and the end quote is searched from one
                // past the start.
                this.fileName = this.body.substring(startIndex, this.body.indexOf('"', startIndex + 1));
                this.fileName = decodeEntities(this.fileName);
            }
            if (this.body.contains("size=")) {
                int startIndex = this.body.indexOf("size=") + 6;
                String size = this.body.substring(startIndex, this.body.indexOf('"', startIndex + 1));
                // The raw byte count becomes display text: size="1536" gives "1.5 kB"; a
                // non-numeric size throws, so the mime type after it is not read.
                this.fileSize = formatFileSize(Long.parseLong(size));
            }
            if (this.body.contains("mime=")) {
                int startIndex = this.body.indexOf("mime=") + 6;
                this.mimeType = this.body.substring(startIndex, this.body.indexOf('"', startIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same attributes as parseFileInfo, but keeps the size as bytes and also reads the
     * length.
     */
    public void parseVoiceInfo() {
        try {
            if (this.body.contains("url=")) {
                int startIndex = this.body.indexOf("url=") + 5;
                this.fileUrl = this.body.substring(startIndex, this.body.indexOf('"', startIndex));
            }
            if (this.body.contains("name=")) {
                int startIndex = this.body.indexOf("name=") + 6;
                this.fileName = this.body.substring(startIndex, this.body.indexOf('"', startIndex + 1));
                this.fileName = decodeEntities(this.fileName);
            }

            if (this.body.contains("size=")) {
                int startIndex = this.body.indexOf("size=") + 6;
                String savedFileSize = this.body.substring(startIndex, this.body.indexOf('"', startIndex + 1));
                // ByteBuffer writes big-endian, so 1536 becomes the eight bytes 00 00 00 00 00 00
                // 06 00.
                ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
                buffer.putLong(Long.parseLong(savedFileSize));
                this.sizeBytes = buffer.array();
            }
            if (this.body.contains("length=")) {
                // Adding 8 skips "length=" and its opening quote; a non-numeric length throws and
                // skips the mime type.
                int startIndex = this.body.indexOf("length=") + 8;
                String length = this.body.substring(startIndex, this.body.indexOf('"', startIndex + 1));
                this.length = Integer.parseInt(length);
            }


            if (this.body.contains("mime=")) {
                int startIndex = this.body.indexOf("mime=") + 6;
                this.mimeType = this.body.substring(startIndex, this.body.indexOf('"', startIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as parseVoiceInfo, plus the thumbnail URL at the end.
     */
    public void parseVideoInfo() {
        try {
            if (this.body.contains("url=")) {
                int startIndex = this.body.indexOf("url=") + 5;
                this.fileUrl = this.body.substring(startIndex, this.body.indexOf('"', startIndex));
            }
            if (this.body.contains("name=")) {
                int startIndex = this.body.indexOf("name=") + 6;
                this.fileName = this.body.substring(startIndex, this.body.indexOf('"', startIndex + 1));
                this.fileName = decodeEntities(this.fileName);
            }

            if (this.body.contains("size=")) {
                int startIndex = this.body.indexOf("size=") + 6;
                String savedFileSize = this.body.substring(startIndex, this.body.indexOf('"', startIndex + 1));
                ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
                buffer.putLong(Long.parseLong(savedFileSize));
                this.sizeBytes = buffer.array();
            }
            if (this.body.contains("length=")) {
                int startIndex = this.body.indexOf("length=") + 8;
                String length = this.body.substring(startIndex, this.body.indexOf('"', startIndex + 1));
                this.length = Integer.parseInt(length);
            }


            if (this.body.contains("mime=")) {
                int startIndex = this.body.indexOf("mime=") + 6;
                this.mimeType = this.body.substring(startIndex, this.body.indexOf('"', startIndex));
            }
            if (this.body.contains("thumbnail=")) {
                // Adding 11 skips "thumbnail=" and its opening quote.
                int startIndex = this.body.indexOf("thumbnail=") + 11;
                this.thumbnailUrl = this.body.substring(startIndex, this.body.indexOf('"', startIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores escaped brackets in names and turns remaining percent signs into spaces.
     */
    private static String decodeEntities(String text) {
        // %91 and %93 are replaced first so their percent signs are not turned into spaces:
        // "a%91b%93%c" gives "a[b] c".
        return text.replace("%91", "[")
                .replace("%93", "]")
                .replace("%", " ");
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    /**
     * Returns an empty string for non-image messages.
     */
    public String getImageSource() {
        String src = "";
        if (this.isImage()) {
            // A non-empty alternateText takes precedence over the body as the source text.
            src = (this.alternateText != null && this.alternateText.isEmpty() == false)
                    ? this.alternateText
                    : body;
            // Quotes go first so the tag prefixes match: [pic src="a.jpg"] and
            // [img]src="a.jpg"[/img] both give "a.jpg", and "[/img]" is removed whole before the
            // bare "]".
            src = src.replace("\"", "")
                    .replace("[img]src=", "")
                    .replace("[/img]", "")
                    .replace("[pic src=", "")
                    .replace("]", "");
        }
        return src;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setFileSize(String newText) {

        this.fileSize = newText;
    }

    public void setFileName(String newText) {

        this.fileName = newText;
    }

    public void setMimeType(String newText) {

        this.mimeType = newText;
    }

    public void setFileUrl(String newText) {

        this.fileUrl = newText;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setThumbnailUrl(String newText) {

        this.thumbnailUrl = newText;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setSizeBytes(byte[] newText) {

        this.sizeBytes = newText;
    }

    // ---------- kinds of other versions: link preview, forwarding, markup, cross posts, system and
    // service messages; kept in memory only ----------

    private boolean link = false;
    private boolean html = false;
    private boolean crosspost = false;
    private boolean systemMessage = false;
    private boolean serviceMessage = false;
    /**
     * Link preview details, set only through the setters below; no constructor or parser in this
     * class fills them.
     */
    private String linkUrl;
    private String linkTitle;
    private String linkDescription;
    private String linkImage;
    private String linkSite;
    private long forwardedFromId;

    public boolean isHtml() {
        return html;
    }

    public boolean isCrosspost() {
        return crosspost;
    }

    public boolean isSystemMessage() {
        return systemMessage;
    }

    public boolean isServiceMessage() {
        return serviceMessage;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean newText) {
        link = newText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String newText) {
        linkUrl = newText;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String newText) {
        linkTitle = newText;
    }

    public String getLinkDescription() {
        return linkDescription;
    }

    public void setLinkDescription(String newText) {
        linkDescription = newText;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String newText) {
        linkImage = newText;
    }

    public String getLinkSite() {
        return linkSite;
    }

    public void setLinkSite(String newText) {
        linkSite = newText;
    }

    /**
     * A message counts as forwarded once the id of its original author is set.
     */
    public boolean isForwarded() {
        return forwardedFromId != 0;
    }

    /**
     * 0 is the value for "not forwarded"; any other id, negative ones included, makes isForwarded
     * return true.
     */
    public void setForwardedFromId(long newText) {
        forwardedFromId = newText;
    }
}
