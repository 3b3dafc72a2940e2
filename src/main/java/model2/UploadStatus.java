package model2;

import app.chat.model.Conversation;

/**
 * Upload details sit beside the inherited fields. copyFrom copies none of them, so fileName, url,
 * size, conversation and messageDbId must each be set on their own.
 */
public class UploadStatus extends MessageBase {
    private String fileName;
    private String url;
    private long size;
    private Conversation conversation;
    private long messageDbId;

    public Conversation getConversation() {
        return this.conversation;
    }

    public long getSize() {
        return this.size;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMessageDbId(long messageDbId) {
        this.messageDbId = messageDbId;
    }
}
