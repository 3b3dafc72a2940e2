package app.chat2;

import android.util.Log;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.db.MeldalixDatabase;

import messaging.DeleteMessageTask;
import messaging.EditMessageTask;
import messaging.ReceiveMessageTask;
import messaging.SendMessageTask;
import messaging.UpdateMessageTask;

import app.chat.model.AlertStyle;
import app.chat.model.Contact;
import app.chat.model.Conversation;
import app.chat.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationManager {

    private List conversationList;

    private Map conversations;

    private MeldalixDatabase database;

    private long userId;

    private ExecutorService executor;

    public ConversationManager(MeldalixDatabase db) {
        super();
        this.userId = -1L;
        this.conversations = new HashMap();
        this.conversationList = new ArrayList();
        this.database = db;
        this.executor = Executors.newSingleThreadExecutor();
    }

    private ConversationManager() {
        super();
        this.userId = -1L;
        this.conversations = new HashMap();
        this.conversationList = new ArrayList();
    }

    private Message toggleReaction(Message msg) {
        String[] data = msg.getText().split(" ");
        String type = data[2].replace("]", "");
        String msgId = data[1];
        Message reference = this.database.getFileDao().findItemById(Long
                .parseLong(msgId));
        long fromId = msg.getMemberId();
        if (fromId == 0L) {
            fromId = msg.getAuthorId();
        }

        if (reference == null) {
            return null;
        } else if (type.equals("T")) {
            if (reference.getReactions().contains(fromId)) {
                return null;
            } else {
                reference.addReaction(fromId);
            }
            return reference;
        } else {
            if (!reference.getReactions().contains(fromId)) {
                return null;
            }

            reference.removeReaction(fromId);
        }
        return reference;
    }

    private Message resolveReply(Message newMessage) {
        String replyText = newMessage.getText();
        int first = replyText.indexOf("[reply ") + 7;
        int last = replyText.indexOf("]", first);
        if (last > first && last > 0) {
            String messageId = replyText.substring(first, last);
            Message repliedMsg = this.database
                    .getFileDao()
                    .findItemById(Long
                            .parseLong(messageId));
            String replyStr = replyText.substring(
                    replyText
                            .indexOf("[reply "), last + 1);
            String repliedName = "";
            if (repliedMsg != null) {
                newMessage.setReplyText(repliedMsg.getText());
                long userId = repliedMsg.getMemberId();
                if (userId == 0L) {
                    userId = repliedMsg.getAuthorId();
                }

                Contact c = MeldalixApplication
                        .getInstance()
                        .getContactStore().getContact(String
                                .valueOf(userId));
                if (repliedMsg.getAuthorId() == MeldalixApplication
                        .getInstance()
                        .getCurrentUser().getId()) {
                    repliedName = repliedMsg.getSenderName();
                    newMessage.setReplyAuthorName(repliedName);
                } else {
                    if (c == null) {
                        if (userId == repliedMsg.getMemberId()) {
                            c = MeldalixApplication
                                    .getInstance()
                                    .getContactStore().getContact(String
                                            .valueOf(repliedMsg
                                                    .getAuthorId()));
                        }

                        if (userId == repliedMsg.getAuthorId()) {
                            c = MeldalixApplication
                                    .getInstance()
                                    .getContactStore().getContact(String
                                            .valueOf(repliedMsg
                                                    .getMemberId()));
                        }
                    }

                    if (c != null) {
                        repliedName = c.getName();
                        newMessage.setReplyAuthorName(repliedName);
                    }
                }

                if (!repliedMsg.isReply()) {
                    if (repliedMsg.isFile()) {
                        newMessage.setFile(repliedMsg
                                .isFile());
                        newMessage.setLocalPath(repliedMsg
                                .getLocalPath());
                    } else if (repliedMsg.isImage()) {
                        newMessage.setImage(repliedMsg
                                .isImage());
                        newMessage.setLocalPath(repliedMsg
                                .getLocalPath());
                        newMessage.setFileName(repliedMsg
                                .getFileName());
                        newMessage.setThumbnail(repliedMsg
                                .getThumbnail());
                        newMessage.setFileSize(repliedMsg
                                .getFileSize());
                    } else if (repliedMsg.isLink()) {
                        newMessage.setLink(repliedMsg
                                .isLink());
                        newMessage.setLinkUrl(repliedMsg
                                .getLinkUrl());
                        newMessage.setLinkTitle(repliedMsg
                                .getLinkTitle());
                        newMessage.setLinkDescription(repliedMsg
                                .getLinkDescription());
                        newMessage.setLinkImage(repliedMsg
                                .getLinkImage());
                        newMessage.setLinkSite(repliedMsg
                                .getLinkSite());
                    } else if (repliedMsg.isVideo()) {
                        newMessage.setVideo(repliedMsg
                                .isVideo());
                        newMessage.setLocalPath(repliedMsg
                                .getLocalPath());
                        newMessage.setFileName(repliedMsg
                                .getFileName());
                        newMessage.setDuration(repliedMsg
                                .getDuration());
                        newMessage.setMimeType(repliedMsg
                                .getMimeType());
                        newMessage.setFileSize(repliedMsg
                                .getFileSize());
                        newMessage.setPreview(repliedMsg
                                .getPreview());
                    } else if (repliedMsg.isAudio()) {
                        newMessage.setAudio(repliedMsg
                                .isAudio());
                        newMessage.setLocalPath(repliedMsg
                                .getLocalPath());
                        newMessage.setFileName(repliedMsg
                                .getFileName());
                        newMessage.setDuration(repliedMsg
                                .getDuration());
                        newMessage.setMimeType(repliedMsg
                                .getMimeType());
                        newMessage.setFileSize(repliedMsg
                                .getFileSize());
                    } else if (repliedMsg.isForwarded()) {
                        userId = repliedMsg.getAuthorId();
                        if (repliedMsg.getMemberId() > 0L) {
                            userId = repliedMsg.getMemberId();
                        }

                        newMessage.setForwardedFromId(userId);
                    }
                }
            }

            newMessage.setText(replyText.replace(replyStr, ""));
            return newMessage;
        } else {
            return null;
        }
    }

    private boolean storeMessage(Message message) {
        long contactId = message.getPeerId(this.userId);
        Contact conversationOwner = this.database
                .getSettingsDao()
                .findContactForUser(String
                           .valueOf(MeldalixApplication
                                            .getInstance()
                                            .getCurrentUser()
                                            .getId()),
                   Long
                           .toString(contactId));
        if (conversationOwner != null && conversationOwner.isActive()) {
            Conversation conversation = (Conversation) this.conversations
                    .get(contactId);
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setKey(this.userId + ":" + contactId);
                conversation.setOwnerId(String.valueOf(this.userId));
                conversation.setContact(conversationOwner);
            }

            if (message.getSenderId() != this.userId) {
                message.setReadState(0);
            }

            message.setConversationKey(conversation.getKey());

            // Replace a stored copy of the same message, otherwise append it.
            int i;
            for(i = 0; i < conversation.getMessages().size(); ++i) {
                Message existingMessage = (Message) conversation
                        .getMessages().get(i);
                if ((existingMessage.getLocalId() == 0L
                        || message.getLocalId() == 0L
                        || message.getLocalId() != existingMessage
                        .getLocalId() && (!message.isFile() || !message
                                .getFileId().equals(existingMessage
                                                     .getFileId()))) && (
                        existingMessage.getServerId() == -1L
                        || message.getServerId() == -1L
                                || message.getLocalId() != existingMessage.getLocalId()
                        && (!message.isFile() || !message.getFileId()
                                .equals(existingMessage
                                .getFileId())))) {
                    continue;
                }
                conversation.getMessages().set(i, message);
                break;
            }

            if (i == conversation.getMessages().size()) {
                conversation.getMessages().add(message);
            }

            if (message.getTimestamp() >= conversation.getUpdatedAt()) {
                conversation.setUpdatedAt(message.getTimestamp());
            }

            this.database.getContactDao().save(conversation);
            this.conversations.put(contactId, conversation);
            return true;
        } else {
            return false;
        }
    }

    private Message stripMarker(Message reactionMsg, Message data, String marker) {
        int index = data.getText().indexOf(marker);
        int endIndex = data.getText().indexOf("]", index);
        if (endIndex > index && endIndex > 0) {
            String replaceWith = data.getText().substring(index, endIndex + 1);
            reactionMsg.setText(data.getText().replace(replaceWith, ""));
            return reactionMsg;
        } else {
            return null;
        }
    }

    private Message findTargetMessage(Message message) {
        String[] messageTokens = message.getText().split(" ");
        String identifier = messageTokens[1];

        try {
            Message targetMessage;
            if (identifier.contains("]")) {
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(identifier);

                if (matcher.find()) {
                    String method = matcher.group();
                    Log.d("testRegex", method);
                    targetMessage = this.database.getFileDao().findItemById(Long.parseLong(method));
                } else {
                    System.out.println("No numbers found in the input string.");
                    targetMessage = message;
                }
            } else {
                targetMessage = this.database
                        .getFileDao().findItemById(Long.parseLong(identifier));
            }
            return targetMessage;
        } catch (Exception e) {
            return message;
        }
    }

    private ArrayList parseStyles(Message message) {
        ArrayList styles = new ArrayList();
        String[] messageTokens = message.getText().split(" |\\[|\\]");
        List<String> data = new ArrayList(Arrays.asList(messageTokens));

        if (data.contains("success")) {
            styles.add(AlertStyle.SUCCESS);
        }

        if (data.contains("warning")) {
            styles.add(AlertStyle.WARNING);
        }

        if (data.contains("danger")) {
            styles.add(AlertStyle.DANGER);
        }

        if (data.contains("progress")) {
            styles.add(AlertStyle.PROGRESS);
        }

        return styles;
    }

    private Message extractTaggedMessage(Message message, String tag) {
        int start = message.getText().indexOf(tag);
        int endIndex = start + tag.length();
        int end = message.getText().indexOf("]", endIndex);
        if (end > endIndex && end > 0) {
            String referenceId = message.getText().substring(endIndex, end);
            return this.database
                    .getFileDao()
                    .findItemById(Long
                            .parseLong(referenceId));
        } else {
            return null;
        }
    }

    private void loadMessages(Conversation conversation) {
        List seenUsers = new LinkedList();
        List items = this.database
                .getFileDao()
                .findItemsPage(50,
                               0,
                               conversation.getKey(), 0L);
        Collections.sort(items, new Comparator() {
            public int compare(Object left, Object right) {
                if (left instanceof Message && right instanceof Message) {
                    Message leftMsg = (Message) left;
                    Message rightMsg = (Message) right;
                    int result;
                    if (leftMsg.getServerId() > 0L && rightMsg.getServerId() > 0L) {
                        result = (new Long(leftMsg.getServerId())).compareTo(rightMsg
                                                                           .getServerId());
                    } else {
                        result = (new Long(leftMsg.getTimestamp())).compareTo(rightMsg
                                                                           .getTimestamp());
                    }

                    return -result;
                } else {
                    return 0;
                }
            }
        });
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            Message message = (Message) iterator.next();
            if (!seenUsers.contains(message.getSenderId())) {
                seenUsers.add(message.getSenderId());
            }
        }

        for(int i = 0; i < items.size(); ++i) {
            boolean found = false;
            Iterator participantIterator = conversation.getParticipants().iterator();

            while(participantIterator.hasNext()) {
                Contact contact = (Contact) participantIterator.next();
                if (contact != null && ((Message) items
                        .get(i)).getSenderId() == contact.getId()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                Contact contact = MeldalixApplication
                        .getInstance()
                        .getContactStore().getContact(String
                                .valueOf(((Message) items
                                        .get(i)).getSenderId()));
                if (contact != null) {
                    conversation.getParticipants().add(contact);
                }
            }
        }

        conversation.getMessages().addAll(items);
    }

    public synchronized void sortConversations() {
        ArrayList temp = new ArrayList();
        temp.addAll(this.conversationList);
        Collections.sort(temp, new Comparator() {
            public int compareByUpdatedAt(Conversation conv1, Conversation conv2) {
                return -(new Long(conv1.getUpdatedAt())).compareTo(conv2
                                                                .getUpdatedAt());
            }

            public int compare(Object obj1, Object obj2) {
                return this.compareByUpdatedAt((Conversation) obj1,
                                               (Conversation) obj2);
            }
        });
        this.conversationList = temp;
    }

    public void saveMessage(Message message) {
        this.database.getFileDao().insertItem(message);
    }

    public boolean handleIncoming(Message newMessage) {
        synchronized (this.database) {
            boolean wasStored = this.storeMessage(newMessage);
            if (!wasStored) {
                return false;
            } else {
                Message dbMsg = null;
                if (newMessage.isFile()) {
                    dbMsg = this.database
                            .getFileDao()
                            .findItem(newMessage.getText(),
                                    newMessage
                                            .getConversationKey());
                }

                if (dbMsg == null && newMessage.getServerId() != -1L) {
                    dbMsg = this.database
                            .getFileDao()
                            .findItemByIdAndName(
                                    newMessage
                                            .getServerId(),
                                    newMessage
                                            .getConversationKey());
                }

                Log.d("testAddedMessages", newMessage
                        .getText());
                boolean eventMessage = true;
                if (newMessage.isEdit()) {
                    Message target = this.extractTaggedMessage(newMessage, "[edit ");
                    if (target != null) {
                        Message stored = null;
                        if (target.getServerId() != -1L) {
                            stored = this.database
                                    .getFileDao()
                                    .findItemByIdAndName(
                                            target
                                                    .getServerId(),
                                            target
                                                    .getConversationKey());
                        }

                        target = this.stripMarker(target, newMessage, "[edit ");
                        if (stored != null && target != null) {
                            target.setLocalId(stored.getLocalId());
                            target.setReadState(stored.getReadState());
                            target.setLocalPath(stored.getLocalPath());
                            if (!newMessage.isReply()) {
                                this.database.getFileDao().insertItem(target);
                                new EditMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target,
                                        newMessage.getSenderName(),
                                        newMessage.getSenderId())
                                        .execute(null);
                            }
                        }
                    }
                    return true;
                } else {
                    if (newMessage.isDelete()) {
                        if (newMessage.getServerId() != -1L) {
                            dbMsg = this.database
                                    .getFileDao()
                                    .findItemByIdAndName(
                                            newMessage
                                                    .getServerId(),
                                            newMessage
                                                    .getConversationKey());
                        }

                        Message target = this.extractTaggedMessage(newMessage, "[delete ");
                        if (target != null) {
                            Message stored = null;
                            if (target.getServerId() != -1L) {
                                stored = this.database
                                        .getFileDao()
                                        .findItemByIdAndName(
                                                target
                                                        .getServerId(),
                                                target
                                                        .getConversationKey());
                            }

                            if (stored != null) {
                                target.setLocalId(stored.getLocalId());
                                target.setReadState(stored.getReadState());
                                target.setDeleted(true);
                                this.database
                                        .getFileDao()
                                        .insertItem(target);
                                new DeleteMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target,
                                        target.getSenderName(),
                                        target.getSenderId())
                                        .execute(null);
                            }
                        }
                        return eventMessage;
                    }

                    if (newMessage.isAlert() && !newMessage.isForwarded()) {
                        Message target = this.findTargetMessage(newMessage);
                        ArrayList styles = this.parseStyles(newMessage);
                        this.database.getFileDao().deleteItem(newMessage);

                        Message stored = null;
                        if (target != null) {
                            if (target.getServerId() != -1L) {
                                stored = this.database
                                        .getFileDao()
                                        .findItemByIdAndName(
                                                target
                                                        .getServerId(),
                                                target
                                                        .getConversationKey());
                            }

                            target.setAlertStyles(styles);
                            if (stored != null) {
                                target.setStyled(true);
                                target.setLocalId(stored.getLocalId());
                                target.setReadState(stored.getReadState());
                                target.setLocalPath(stored.getLocalPath());
                                this.database
                                        .getFileDao()
                                        .insertItem(target);
                                new UpdateMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target, newMessage.getSenderName(),
                                        newMessage.getSenderId())
                                        .execute(null);
                            }
                        }
                        return eventMessage;
                    }

                    if (newMessage.isReaction() && !newMessage.isForwarded()) {
                        if (newMessage.getServerId() != -1L) {
                            dbMsg = this.database
                                    .getFileDao()
                                    .findItemByIdAndName(
                                            newMessage
                                                    .getServerId(),
                                            newMessage
                                                    .getConversationKey());
                        }

                        Message target = this.toggleReaction(newMessage);
                        this.database
                                .getFileDao()
                                .deleteItem(newMessage);
                        Message stored = null;
                        if (target != null) {
                            if (target.getServerId() != -1L) {
                                stored = this.database
                                        .getFileDao()
                                        .findItemByIdAndName(
                                                target
                                                        .getServerId(),
                                                target
                                                        .getConversationKey());
                            }

                            if (stored != null) {
                                target.setLocalId(stored.getLocalId());
                                target.setReadState(stored.getReadState());
                                target.setLocalPath(stored.getLocalPath());
                                this.database
                                        .getFileDao()
                                        .insertItem(target);
                                new UpdateMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target, newMessage.getSenderName(),
                                        newMessage.getSenderId())
                                        .execute(null);
                            }
                        }
                        return eventMessage;
                    }

                    if (newMessage.isReadReceipt()) {
                        Message target = MeldalixApplication
                                .getInstance()
                                .getMessageStore().getMessageById(newMessage
                                                             .getConversationKey());
                        long readerId = newMessage.getMemberId();
                        if (target != null) {
                            if (readerId == 0L) {
                                readerId = newMessage.getAuthorId();
                            }

                            target.markSeen(readerId,
                                               newMessage.getSequence());
                            Message author = null;
                            if (target.getServerId() != -1L) {
                                author = this.database
                                        .getFileDao()
                                        .findItemByIdAndName(
                                                target
                                                        .getServerId(),
                                                target
                                                        .getConversationKey());
                            }

                            Log.d("testMsgReceived", newMessage.getText() + " " + newMessage
                                    .getSequence() + " timestamp: " + newMessage.getTimestamp());
                            if (author != null) {
                                target.setLocalId(author.getLocalId());
                                target.setReadState(author
                                                   .getReadState());
                                if (newMessage.getAuthorId() != target.getAuthorId()) {
                                    Conversation toDelete = this.database
                                            .getContactDao()
                                            .findByKey(newMessage
                                                    .getConversationKey());
                                    if (toDelete != null) {
                                        this
                                                .deleteConversationRecord(toDelete);
                                    }
                                }

                                target.setLocalPath(author.getLocalPath());
                                this.database
                                        .getFileDao()
                                        .updateItemEntry(newMessage
                                                                 .getConversationKey(),
                                                readerId,
                                                newMessage
                                                        .getSequence());
                                new ReceiveMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target,
                                        newMessage.getSenderId())
                                        .execute(null);
                            }
                        }
                        return eventMessage;
                    } else {
                        if (this.database
                                .getFileDao()
                                .findItemsByUserId(newMessage
                                                           .getLocalId()) == null
                                && dbMsg == null) {
                            if (newMessage
                                    .getText()
                                    .contains("[reply ")
                                    && !newMessage
                                    .isForwarded()) {
                                Message resolved = this.resolveReply(newMessage);
                                if (resolved != null) {
                                    newMessage = resolved;
                                }
                            }

                            long readerId = newMessage.getMemberId();
                            if (readerId == 0L) {
                                readerId = newMessage.getAuthorId();
                            }

                            newMessage.markSeen(readerId,
                                               newMessage.getSequence());
                            this.database
                                    .getFileDao()
                                    .deleteItem(newMessage);
                            this.database
                                    .getFileDao()
                                    .updateItemEntry(newMessage
                                                             .getConversationKey(),
                                            readerId,
                                            newMessage
                                                    .getSequence());
                        } else {
                            if (newMessage.isReply()
                                    && !newMessage.isForwarded()) {
                                newMessage = this
                                        .resolveReply(newMessage);
                            }

                            if (dbMsg != null) {
                                newMessage.setLocalId(dbMsg.getLocalId());
                                newMessage.setReadState(dbMsg
                                                      .getReadState());
                                newMessage.setLocalPath(dbMsg.getLocalPath());
                                if (dbMsg.getReactions() != null) {
                                    newMessage.setReactions(dbMsg
                                                          .getReactions());
                                }

                                newMessage
                                        .setSeenMap((HashMap) dbMsg
                                .getSeenMap());
                                this.database
                                        .getFileDao()
                                        .insertItem(newMessage);
                            } else {
                                long msgId = newMessage.getMemberId();
                                if (msgId == 0L) {
                                    msgId = newMessage.getAuthorId();
                                }

                                newMessage.markSeen(msgId,
                                                    newMessage
                                                            .getSequence());
                                this.database
                                        .getFileDao()
                                        .deleteItem(newMessage);
                                this.database
                                        .getFileDao()
                                        .updateItemEntry(newMessage
                                                                 .getConversationKey(),
                                                msgId,
                                                newMessage
                                                        .getSequence());
                            }
                        }

                        if (newMessage.getSenderId() == this.userId) {
                            this.database
                                    .getFileDao()
                                    .deleteItemsByKey(newMessage.getConversationKey());
                        } else {
                            new SendMessageTask(
                                    1,
                                    MeldalixApplication.getInstance()
                                            .getTracker(),
                                    newMessage,
                                    newMessage.getSenderId())
                                    .execute(null);
                        }
                        return eventMessage;
                    }
                }
            }
        }
    }

    public void clearSpecialMessages(List messages) {
        List itemsToRemove = new ArrayList();
        long lastTimestamp = 0L;

        for(int i = 0; i < messages.size(); ++i) {
            if (((Message) messages.get(i)).getKind() == 2) {
                lastTimestamp = ((Message) messages
                        .get(i)).getSequence();
                break;
            }
        }

        for(int i = 0; i <= messages.size() - 1; ++i) {
            Log.d("clearSpecialMessages", ((Message) messages
                    .get(i)).getText());
            if (((Message) messages.get(i)).getSequence() <= lastTimestamp
                    && ((Message) messages
                    .get(i)).getKind() == 1) {
                itemsToRemove.add((Message) messages.get(i));
            }
        }

        messages.removeAll(itemsToRemove);
    }

    public void createConversationForContact(Contact contact) {
        List result = this.database
                .getFileDao()
                .findItemsByKey(MeldalixApplication
                                        .getInstance()
                                        .getCurrentUser()
                                        .getId() + ":" + contact
                                        .getId());
        if (result != null && result.size() > 0) {
            Conversation newConv = new Conversation();
            newConv.setKey(((Message) result.get(0))
                                   .getConversationKey());
            newConv.setContact(contact);
            newConv.setOwnerId(String.valueOf(MeldalixApplication
                                             .getInstance()
                                             .getCurrentUser()
                                             .getId()));
            this.database.getContactDao().save(newConv);
        }
    }

    public void deleteConversation(long contactId) {
        Conversation conversation = this.getOrCreateConversation(contactId);
        String[] keyParts = conversation.getKey().split(":");
        if (keyParts.length > 1) {
            this.conversations.remove(Long
                                              .parseLong(keyParts[1]));
            this.conversationList.remove(conversation);
            this.database.getContactDao().delete(conversation);
        }
    }

    public void clearMessages() {
        this.database.getFileDao().deleteOlderItems(1);
    }

    public Conversation getOrCreateConversation(Long targetId) {
        String conversationKey = this.userId + ":" + targetId;
        Conversation conversation = this.database
                .getContactDao().findByKey(
                        conversationKey);
        Contact contact = MeldalixApplication.getInstance()
                                           .getContactStore().getContact(String
                                                                        .valueOf(targetId));
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setOwnerId(String.valueOf(this.userId));
            conversation.setKey(conversationKey);
            conversation.setContact(contact);
            this.database.getContactDao().save(conversation);
            this.conversations.put(targetId, conversation);
        } else {
            conversation.setContact(contact);
        }

        return conversation;
    }

    public Conversation loadConversation(Long contactId) {
        String conversationKey = this.userId + ":" + contactId;
        Conversation conversation = this.database
                .getContactDao()
                .findByKey(conversationKey);
        Contact contact = MeldalixApplication.getInstance()
                                           .getContactStore().getContact(String
                                                                        .valueOf(contactId));

        if (conversation == null) {
            conversation = new Conversation();
            conversation.setOwnerId(String.valueOf(this.userId));
            conversation.setKey(conversationKey);
        }
        conversation.setContact(contact);
        loadMessages(conversation);
        this.conversations.put(contactId, conversation);
        return conversation;
    }

    public int countMessages(Conversation conversation) {
        return this.database.getFileDao().countItems(conversation
                                                             .getKey());
    }

    public Message getMessageById(String localId) {
        return this.database
                .getFileDao()
                .findItemByName(localId);
    }

    public Conversation findConversation(Long contactId) {
        String key = this.userId + ":" + contactId;
        if (this.conversationList != null) {
            Iterator iterator = this.conversationList.iterator();

            while(iterator.hasNext()) {
                Conversation conversation = (Conversation) iterator
                        .next();
                if (conversation.getKey().equals(key)) {
                    return conversation;
                }
            }
        }

        return null;
    }

    public Conversation getConversationByKey(String conversationKey) {
        String[] keyParts = conversationKey.split(":");
        Long contactId = Long.parseLong(keyParts[1]);

        try {
            synchronized (this.conversationList) {
                if (this.conversationList != null) {
                    for(int i = 0; i < this.conversationList.size(); ++i) {
                        Conversation conversation = (Conversation) this.conversationList
                                .get(i);
                        if (conversation.getKey().equals(conversationKey)) {
                            return conversation;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return MeldalixApplication.getInstance().getMessageStore()
                                .loadConversation(contactId);
    }

    public Message getMessage(long messageKey) {
        return this.database.getFileDao().findItemsByUserId(messageKey);
    }

    public Message fetchMessage(long messageKey) {
        return this.database.getFileDao().findItemsByUserId(messageKey);
    }

    public List getSortedConversations() {
        this.sortConversations();
        return this.conversationList;
    }

    public List getConversationList() {
        return this.conversationList;
    }

    public void reloadConversations() {
        this.conversations.clear();
        List dbConversations = this.database.getContactDao().findByOwner(String.valueOf(this.userId));
        Iterator iterator = dbConversations.iterator();

        while(iterator.hasNext()) {
            Conversation conv = (Conversation) iterator.next();
            String[] keyParts = conv.getKey().split(":");
            long contactId = Long.parseLong(keyParts[1]);
            if (MeldalixApplication.getInstance().getCurrentUser() == null) {
                return;
            }

            Contact contact = this.database
                    .getSettingsDao()
                    .findContactForUser(String.valueOf(
                                               MeldalixApplication
                                                       .getInstance()
                                                       .getCurrentUser()
                                                       .getId()),
                                       Long.toString(
                                               contactId));
            conv.setContact(contact);

            if (contact != null && contact.isActive()) {
                this.loadMessages(conv);
                if (conv.getMessages().size() > 0) {
                    conv.setUpdatedAt(((Message) conv.getMessages().get(0))
                                        .getTimestamp());
                }

                this.conversations.put(contactId, conv);
                this.conversationList.clear();
                Iterator keyIterator = this.conversations.keySet().iterator();

                while(keyIterator.hasNext()) {
                    Long key = (Long) keyIterator.next();
                    this.conversationList.add((Conversation) this.conversations.get(key));
                }

                this.sortConversations();
            }
        }
    }

    public List getMessagesPage(int offset, String conversationKey, long userId) {
        List page = this.database.getFileDao().findItemsPage(50, offset, conversationKey, userId);
        Iterator iterator = page.iterator();

        while(iterator.hasNext()) {
            Message message = (Message) iterator.next();
            message.prepareForDisplay();
        }

        return page;
    }

    public void clearCache() {
        this.conversations.clear();
        this.conversationList.clear();
    }

    public void deleteConversationRecord(Conversation conversation) {
        this.database
                .getFileDao()
                .deleteItemsByKey(conversation.getKey());
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
