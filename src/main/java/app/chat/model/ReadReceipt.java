package app.chat.model;

import java.io.Serializable;

/**
 * One reader's read time of a message, taken from the message's readTimes entry.
 */
public class ReadReceipt implements Serializable {

    private long userId;
    private long readTime;
    private Long messageId;

    public ReadReceipt(Long userId, Long readTime, long messageId) {
        this.userId = userId;
        this.readTime = readTime;
        this.messageId = messageId;
    }

    public long getUserId() {
        return userId;
    }

    public long getReadTime() {
        return readTime;
    }

    public Long getMessageId() {
        return messageId;
    }
}
