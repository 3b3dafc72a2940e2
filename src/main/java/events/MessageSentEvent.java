/*
 * Carries the details of a sent message's file to the auth manager's message-sent channel in one
 * event. The static post takes the same eleven arguments, in the same order, as the constructor
 * and forwards them unchanged. Receivers read each value back through a getter, and apply returns
 * its argument cast to EventVisitor.
 */
package events;

import android.net.Uri;

import app.chat.ChatFragment.MessageType;
import app.chat.model.Conversation;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.EventVisitor;

/**
 * Snapshot of a sent message's upload holding its type, file path, folder, message id, conversation
 * and the file's details.
 */
public class MessageSentEvent implements BusEvent {
    private MessageType type;
    private String filePath;
    private String folder;
    /**
     * This is a primitive, so unlike fileSize and duration it cannot be null, and every caller
     * must supply a value.
     */
    private long messageId;
    private Conversation conversation;

    private String fileName;
    /**
     * fileSize and duration are boxed, so they may be null when not applicable.
     */
    private Long fileSize;
    private String mimeType;
    private Integer duration;
    private String footer;
    private Uri uri;

    /**
     * Argument order must match the constructor exactly: filePath and folder are both Strings, as
     * are fileName, mimeType and footer, so swapping any of them still compiles but stores the
     * values in the wrong fields.
     */
    public static void post(MessageType type,
                            String filePath,
                            String folder,
                            long messageId,
                            Conversation conversation,
                            String fileName,
                            Long fileSize,
                            String mimeType,
                            Integer duration,
                            String footer,
                            Uri uri) {
        MeldalixApplication.getInstance().getAuthManager().postMessageSent(
                new MessageSentEvent(type, filePath, folder, messageId, conversation,
                        fileName, fileSize, mimeType, duration, footer, uri));
    }

    /**
     * Stores every argument as given.
     */
    public MessageSentEvent(MessageType type,
                            String filePath,
                            String folder,
                            long messageId,
                            Conversation conversation,
                            String fileName,
                            Long fileSize,
                            String mimeType,
                            Integer duration,
                            String footer,
                            Uri uri) {
        this.type = type;
        this.filePath = filePath;
        this.folder = folder;
        this.messageId = messageId;
        this.conversation = conversation;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.mimeType = mimeType;
        this.duration = duration;
        this.footer = footer;
        this.uri = uri;
    }

    /**
     * Any argument that is not an EventVisitor throws ClassCastException; the visitor comes back
     * unchanged.
     */
    @Override
    public Object apply(Object o) {
        return identity((EventVisitor) o);
    }

    public EventVisitor identity(EventVisitor visitor) {
        return visitor;
    }

    public MessageType getType() { return type; }

    public String getFilePath() { return filePath; }

    public String getFolder() { return folder; }

    public long getMessageId() { return messageId; }

    public Conversation getConversation() { return conversation; }

    public String getFileName() { return fileName; }

    public Long getFileSize() { return fileSize; }

    public String getMimeType() { return mimeType; }

    /**
     * May return null, so unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public Integer getDuration() { return duration; }

    public String getFooter() { return footer; }

    public Uri getUri() { return uri; }
}
