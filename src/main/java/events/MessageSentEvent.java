package events;

import android.net.Uri;

import app.chat.ChatFragment.MessageType;
import app.chat.model.Conversation;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.EventVisitor;

/**
 * Snapshot of a sent message holding its type, text, sender, timestamp, attachment and optional
 * metadata.
 */
public class MessageSentEvent implements BusEvent {
    private MessageType type;
    private String text;
    private String senderName;
    private long timestamp;
    private Conversation attachment;

    private String extra;
    /**
     * groupId and count are boxed, so they may be null when not applicable.
     */
    private Long groupId;
    private String thumbnail;
    private Integer count;
    private String footer;
    private Uri uri;

    /**
     * Argument order must match the constructor. Several neighbouring parameters are Strings, so
     * swapping them still compiles.
     */
    public static void post(MessageType type,
                            String text,
                            String senderName,
                            long timestamp,
                            Conversation attachment,
                            String extra,
                            Long gid,
                            String thumbnail,
                            Integer count,
                            String footer,
                            Uri uri) {
        MeldalixApplication.getInstance().getAuthManager().postMessageSent(
                new MessageSentEvent(type, text, senderName, timestamp, attachment,
                        extra, gid, thumbnail, count, footer, uri));
    }

    /**
     * Stores every argument as given, keeping gid as groupId.
     */
    public MessageSentEvent(MessageType type,
                            String text,
                            String senderName,
                            long timestamp,
                            Conversation attachment,
                            String extra,
                            Long gid,
                            String thumbnail,
                            Integer count,
                            String footer,
                            Uri uri) {
        this.type = type;
        this.text = text;
        this.senderName = senderName;
        this.timestamp = timestamp;
        this.attachment = attachment;
        this.extra = extra;
        this.groupId = gid;
        this.thumbnail = thumbnail;
        this.count = count;
        this.footer = footer;
        this.uri = uri;
    }

    @Override
    public Object apply(Object o) {
        // Throws ClassCastException unless given an EventVisitor.
        return identity((EventVisitor) o);
    }

    public EventVisitor identity(EventVisitor visitor) {
        return visitor;
    }

    public MessageType getType() { return type; }

    public String getText() { return text; }

    public String getSenderName() { return senderName; }

    public long getTimestamp() { return timestamp; }

    public Conversation getAttachment() { return attachment; }

    public String getExtra() { return extra; }

    public Long getGroupId() { return groupId; }

    public String getThumbnail() { return thumbnail; }

    public Integer getCount() { return count; }

    public String getFooter() { return footer; }

    public Uri getUri() { return uri; }
}
