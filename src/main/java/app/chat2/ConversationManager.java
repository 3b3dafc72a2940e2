/*
 * Keeps the user's one-to-one conversations in memory and in the local database, and routes
 * incoming messages to the right stored records. Conversations are keyed "ownerId:contactId". They
 * are cached in a map by contact id and in a list that sortConversations orders newest first, and
 * userId must be set before any key is built. handleIncoming first files a message into its cached
 * conversation through storeMessage, which also gives it the conversation key. It then, by kind,
 * applies edits, deletes, labels, reactions and read receipts to the message they name, or stores
 * an ordinary message, and posts a task announcing the change. The database work in handleIncoming
 * runs while holding the database object's lock.
 */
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

    /**
     * Conversations in display order. sortConversations replaces this reference with a sorted
     * copy, so a list obtained earlier from getConversationList keeps its old order.
     */
    private List conversationList;

    /**
     * Conversation per contact id, boxed as Long. storeMessage, getOrCreateConversation and
     * loadConversation add to it without touching conversationList, which reloadConversations
     * rebuilds from this map.
     */
    private Map conversations;

    private MeldalixDatabase database;

    /**
     * Owner id used as the first half of every conversation key. It stays -1 until setUserId, so
     * keys built before then start with "-1:".
     */
    private long userId;

    private ExecutorService executor;

    /**
     * Only this constructor supplies the database and the executor; userId still needs setUserId
     * afterwards.
     */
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

    /**
     * Applies a reaction message to the message it names and returns that message for saving, or
     * null when there is nothing to change. The body is split on spaces: for tokens such as "x",
     * "42", "T]" the target id is 42, and the type is T once the bracket is dropped. A body with
     * fewer than three tokens, or a non-numeric id, throws out to handleIncoming.
     */
    private Message toggleReaction(Message msg) {
        String[] data = msg.getBody().split(" ");
        String type = data[2].replace("]", "");
        String msgId = data[1];
        Message reference = this.database.itemDao().findItemById(Long
                .parseLong(msgId));
        // The reactor is the room id, or the sender when the room id is 0.
        long fromId = msg.getRoomId();
        if (fromId == 0L) {
            fromId = msg.getFromId();
        }

        // Type T adds the reactor to the target's recipient ids and any other type removes them,
        // so a repeated add, or a removal of an absent reactor, returns null.
        if (reference == null) {
            return null;
        } else if (type.equals("T")) {
            if (reference.getRecipientIds().contains(fromId)) {
                return null;
            } else {
                reference.addRecipientId(fromId);
            }
            return reference;
        } else {
            if (!reference.getRecipientIds().contains(fromId)) {
                return null;
            }

            reference.removeRecipientId(fromId);
        }
        return reference;
    }

    /**
     * Fills a reply with details of the message it quotes and strips the reply marker from its
     * body, returning the same object. It returns null when no numeric id follows the marker. For
     * the body "[reply 42]see this", first is 7 and last is 9, the id 42 passes the check, and the
     * body becomes "see this". The quoted body goes to setAlternateText and its author's name to
     * setDisplayDate; callers keep the unchanged message when null comes back.
     */
    public Message resolveReply(Message newMessage) {
        String replyText = newMessage.getBody();
        int first = replyText.indexOf("[reply ") + 7;
        int last = replyText.indexOf("]", first);
        // The check allows an optional minus and 1 to 18 digits, which keeps Long.parseLong from
        // throwing on text such as "[reply abc]".
        if (last > first && last > 0 && replyText.substring(first, last).matches("-?\\d{1,18}")) {
            String messageId = replyText.substring(first, last);
            Message repliedMsg = this.database
                    .itemDao()
                    .findItemById(Long
                            .parseLong(messageId));
            String replyStr = replyText.substring(
                    replyText
                            .indexOf("[reply "), last + 1);
            String repliedName = "";
            if (repliedMsg != null) {
                newMessage.setAlternateText(repliedMsg.getBody());
                // The author id is the room id, or the sender when the room id is 0. This local
                // shadows the userId field.
                long userId = repliedMsg.getRoomId();
                if (userId == 0L) {
                    userId = repliedMsg.getFromId();
                }

                Contact contact = MeldalixApplication
                        .getInstance()
                        .getContactStore().findUser(String
                                .valueOf(userId));
                // Own messages take the name stored on the message itself; anyone else's take the
                // contact's display name.
                if (repliedMsg.getFromId() == MeldalixApplication
                        .getInstance()
                        .getCurrentUser().getId()) {
                    repliedName = repliedMsg.getSenderName();
                    newMessage.setDisplayDate(repliedName);
                } else {
                    // When the first lookup finds no contact, it retries with the other of the
                    // room and sender ids.
                    if (contact == null) {
                        if (userId == repliedMsg.getRoomId()) {
                            contact = MeldalixApplication
                                    .getInstance()
                                    .getContactStore().findUser(String
                                            .valueOf(repliedMsg
                                                    .getFromId()));
                        }

                        if (userId == repliedMsg.getFromId()) {
                            contact = MeldalixApplication
                                    .getInstance()
                                    .getContactStore().findUser(String
                                            .valueOf(repliedMsg
                                                    .getRoomId()));
                        }
                    }

                    // With no contact found, the name stays empty and setDisplayDate is not
                    // called.
                    if (contact != null) {
                        repliedName = contact.getDisplayName();
                        newMessage.setDisplayDate(repliedName);
                    }
                }

                // Media details are copied only when the quoted message is not itself a reply.
                // Only the first matching kind is copied, checked in the order file, image, link,
                // video, voice, forwarded.
                if (!repliedMsg.isReply()) {
                    if (repliedMsg.isFile()) {
                        newMessage.setFile(repliedMsg
                                .isFile());
                        newMessage.setFileUrl(repliedMsg
                                .getFileUrl());
                    } else if (repliedMsg.isImage()) {
                        newMessage.setImage(repliedMsg
                                .isImage());
                        newMessage.setFileUrl(repliedMsg
                                .getFileUrl());
                        newMessage.setFileName(repliedMsg
                                .getFileName());
                        newMessage.setThumbnailUrl(repliedMsg
                                .getThumbnailUrl());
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
                        newMessage.setFileUrl(repliedMsg
                                .getFileUrl());
                        newMessage.setFileName(repliedMsg
                                .getFileName());
                        newMessage.setLength(repliedMsg
                                .getLength());
                        newMessage.setMimeType(repliedMsg
                                .getMimeType());
                        newMessage.setFileSize(repliedMsg
                                .getFileSize());
                        newMessage.setThumbnailUrl(repliedMsg
                                .getThumbnailUrl());
                    } else if (repliedMsg.isVoice()) {
                        newMessage.setVoice(repliedMsg
                                .isVoice());
                        newMessage.setFileUrl(repliedMsg
                                .getFileUrl());
                        newMessage.setFileName(repliedMsg
                                .getFileName());
                        newMessage.setLength(repliedMsg
                                .getLength());
                        newMessage.setMimeType(repliedMsg
                                .getMimeType());
                        newMessage.setFileSize(repliedMsg
                                .getFileSize());
                    } else if (repliedMsg.isForwarded()) {
                        // The forwarded origin is the room id when it is positive, otherwise the
                        // sender.
                        userId = repliedMsg.getFromId();
                        if (repliedMsg.getRoomId() > 0L) {
                            userId = repliedMsg.getRoomId();
                        }

                        newMessage.setForwardedFromId(userId);
                    }
                }
            }

            // replace removes every occurrence of the exact marker text, not only the first.
            newMessage.setBody(replyText.replace(replyStr, ""));
            return newMessage;
        } else {
            return null;
        }
    }

    /**
     * Adds a message to the cached conversation with its other party and saves that conversation.
     * It returns false when the database has no active contact for that party under the current
     * user. A conversation not yet in the map is built fresh here rather than read from the
     * database. The message's unique key is set to the conversation key before matching, and the
     * lookups in handleIncoming rely on it.
     */
    private boolean storeMessage(Message message) {
        long contactId = message.getOtherId(this.userId);
        Contact contact = this.database
                .contactDao()
                .findUser(String
                           .valueOf(MeldalixApplication
                                            .getInstance()
                                            .getCurrentUser()
                                            .getId()),
                   Long
                           .toString(contactId));
        if (contact != null && contact.isActive()) {
            Conversation conversation = (Conversation) this.conversations
                    .get(contactId);
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setConversationId(this.userId + ":" + contactId);
                // setPreview receives the owner id, the same value that reloadConversations passes
                // to findByOwner.
                conversation.setPreview(String.valueOf(this.userId));
                conversation.setContact(contact);
            }

            // Messages from anyone other than the owner get version 0.
            if (message.getFromId() != this.userId) {
                message.setVersion(0);
            }

            message.setUniqueKey(conversation.getConversationId());

            // Replace a stored copy of the same message, otherwise append it.
            int i;
            // An entry is replaced only when both messages have nonzero message ids, or both have
            // remote ids other than -1, and in addition their message ids are equal or they are
            // files with the same URL. For example, a message with id 5 replaces a stored one with
            // id 5. A new message with id 0 and remote id 42 is appended next to a stored id 7
            // with remote id 42, since remote ids alone never match.
            for(i = 0; i < conversation.getMembers().size(); ++i) {
                Message existingMessage = (Message) conversation
                        .getMembers().get(i);
                if ((existingMessage.getMessageId() == 0L
                        || message.getMessageId() == 0L
                        || message.getMessageId() != existingMessage
                        .getMessageId() && (!message.isFile() || !message
                                .getFileUrl().equals(existingMessage
                                                     .getFileUrl()))) && (
                        existingMessage.getRemoteId() == -1L
                        || message.getRemoteId() == -1L
                                || message.getMessageId() != existingMessage.getMessageId()
                        && (!message.isFile() || !message.getFileUrl()
                                .equals(existingMessage
                                .getFileUrl())))) {
                    continue;
                }
                conversation.getMembers().set(i, message);
                break;
            }

            // i reaches the size only when the loop ended without a match, which includes a
            // conversation with no members.
            if (i == conversation.getMembers().size()) {
                conversation.getMembers().add(message);
            }

            // updatedAt only moves forward, so an older message arriving late does not change the
            // conversation's place in the sort order.
            if (message.getCreatedTime() >= conversation.getUpdatedAt()) {
                conversation.setUpdatedAt(message.getCreatedTime());
            }

            this.database.chatDao().save(conversation);
            // The map entry is written on every call, so a newly built conversation is reused for
            // the contact's next message.
            this.conversations.put(contactId, conversation);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cuts the text from the first occurrence of marker up to the next ] out of data's body, and
     * sets the result as the body of reactionMsg, which is returned. For "[edit 42]new text" with
     * marker "[edit ", the text "[edit 42]" is cut, leaving "new text". It returns null when no ]
     * follows.
     */
    private Message stripMarker(Message reactionMsg, Message data, String marker) {
        int index = data.getBody().indexOf(marker);
        int endIndex = data.getBody().indexOf("]", index);
        if (endIndex > index && endIndex > 0) {
            String replaceWith = data.getBody().substring(index, endIndex + 1);
            reactionMsg.setBody(data.getBody().replace(replaceWith, ""));
            return reactionMsg;
        } else {
            return null;
        }
    }

    /**
     * Reads the id of the message a label refers to from the second space-separated token of the
     * body and loads that message. A token such as "42]" holds a bracket, so the first run of
     * digits, 42, is taken and any minus sign is dropped. When no digits are found, or anything
     * throws (a single-token body, a non-numeric id), the label message itself is returned. The
     * caller therefore gets null only when the database has no item with that id.
     */
    private Message findTargetMessage(Message message) {
        String[] messageTokens = message.getBody().split(" ");
        String identifier = messageTokens[1];

        try {
            Message targetMessage;
            if (identifier.contains("]")) {
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(identifier);

                if (matcher.find()) {
                    String messageId = matcher.group();
                    Log.d("testRegex", messageId);
                    targetMessage = this.database.itemDao().findItemById(Long.parseLong(messageId));
                } else {
                    System.out.println("No numbers found in the input string.");
                    targetMessage = message;
                }
            } else {
                targetMessage = this.database
                        .itemDao().findItemById(Long.parseLong(identifier));
            }
            return targetMessage;
        } catch (Exception e) {
            return message;
        }
    }

    /**
     * Collects alert styles named as whole tokens, splitting on spaces and brackets, so a body
     * ending "warning]" yields WARNING. Each style is added at most once, always in the order
     * success, warning, danger, progress, whatever order the body uses. Matching is
     * case-sensitive, and an empty list means no style was named.
     */
    private ArrayList parseStyles(Message message) {
        ArrayList styles = new ArrayList();
        String[] messageTokens = message.getBody().split(" |\\[|\\]");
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

    /**
     * Loads the message whose id sits between tag and the next ]. For "[edit 42]fixed" with tag
     * "[edit ", endIndex is 6 and end is 8, giving id 42. It returns null when no ] follows at
     * least one character after the tag, or when no item has that id; a non-numeric id makes
     * parseLong throw.
     */
    private Message extractTaggedMessage(Message message, String tag) {
        int start = message.getBody().indexOf(tag);
        int endIndex = start + tag.length();
        int end = message.getBody().indexOf("]", endIndex);
        if (end > endIndex && end > 0) {
            String referenceId = message.getBody().substring(endIndex, end);
            return this.database
                    .itemDao()
                    .findItemById(Long
                            .parseLong(referenceId));
        } else {
            return null;
        }
    }

    /**
     * Adds the newest page of up to 50 stored items to the conversation's members, after any
     * members already present. It also records each sender found in the contact store in the
     * getMessages() collection, which holds Contact objects here.
     */
    private void loadMessages(Conversation conversation) {
        List seenUsers = new LinkedList();
        List items = this.database
                .itemDao()
                .findItemsPage(50,
                               0,
                               conversation.getConversationId(), 0L);
        // Sorts newest first. Two items are compared by remote id when both have a positive one,
        // otherwise by creation time; the negation reverses the ascending comparison.
        Collections.sort(items, new Comparator() {
            public int compare(Object left, Object right) {
                if (left instanceof Message && right instanceof Message) {
                    Message leftMsg = (Message) left;
                    Message rightMsg = (Message) right;
                    int result;
                    if (leftMsg.getRemoteId() > 0L && rightMsg.getRemoteId() > 0L) {
                        result = (new Long(leftMsg.getRemoteId())).compareTo(rightMsg
                                                                           .getRemoteId());
                    } else {
                        result = (new Long(leftMsg.getCreatedTime())).compareTo(rightMsg
                                                                           .getCreatedTime());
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
            if (!seenUsers.contains(message.getFromId())) {
                seenUsers.add(message.getFromId());
            }
        }

        // A sender already present in the contact collection is not looked up again. Senders the
        // contact store does not know are left out.
        for(int i = 0; i < items.size(); ++i) {
            boolean found = false;
            Iterator participantIterator = conversation.getMessages().iterator();

            while(participantIterator.hasNext()) {
                Contact contact = (Contact) participantIterator.next();
                if (contact != null && ((Message) items
                        .get(i)).getFromId() == contact.getId()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                Contact contact = MeldalixApplication
                        .getInstance()
                        .getContactStore().findUser(String
                                .valueOf(((Message) items
                                        .get(i)).getFromId()));
                if (contact != null) {
                    conversation.getMessages().add(contact);
                }
            }
        }

        conversation.getMembers().addAll(items);
    }

    /**
     * Sorts a copy by updatedAt, newest first, and then points the field at the copy, so the list
     * in use is never reordered in place while another holder iterates it.
     */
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

    /**
     * Inserts the message directly, skipping the conversation cache and the kind handling in
     * handleIncoming.
     */
    public void saveMessage(Message message) {
        this.database.itemDao().insertItem(message);
    }

    /**
     * Files an incoming or echoed message and applies it by kind, checked in the order edit,
     * delete, label, like, seen receipt, ordinary message. It returns false only when storeMessage
     * refuses the message for lack of an active contact; every other path returns true. Because
     * storeMessage runs first, event messages such as edits and receipts are also added to the
     * cached conversation's members.
     */
    public boolean handleIncoming(Message newMessage) {
        synchronized (this.database) {
            boolean wasStored = this.storeMessage(newMessage);
            if (!wasStored) {
                return false;
            } else {
                Message dbMsg = null;
                // A file, or the server's copy of an own message, takes the place of its local copy.
                if (newMessage.isFile() || newMessage.getFromId() == this.userId) {
                    dbMsg = this.database
                            .itemDao()
                            .findUnsentItem(newMessage.getBody(),
                                    newMessage
                                            .getUniqueKey());
                }

                // Otherwise the stored copy is found by remote id within the conversation key that
                // storeMessage has just set.
                if (dbMsg == null && newMessage.getRemoteId() != -1L) {
                    dbMsg = this.database
                            .itemDao()
                            .findItemInChat(
                                    newMessage
                                            .getRemoteId(),
                                    newMessage
                                            .getUniqueKey());
                }

                Log.d("testAddedMessages", newMessage
                        .getBody());
                boolean eventMessage = true;
                // Edits target the message named after "[edit ". The target's body becomes the
                // edit's body with the marker cut. It is saved over the stored copy and announced
                // only when a stored copy exists and the edit is not a reply.
                if (newMessage.isEdit()) {
                    Message target = this.extractTaggedMessage(newMessage, "[edit ");
                    if (target != null) {
                        Message stored = null;
                        if (target.getRemoteId() != -1L) {
                            stored = this.database
                                    .itemDao()
                                    .findItemInChat(
                                            target
                                                    .getRemoteId(),
                                            target
                                                    .getUniqueKey());
                        }

                        target = this.stripMarker(target, newMessage, "[edit ");
                        if (stored != null && target != null) {
                            target.setMessageId(stored.getMessageId());
                            target.setVersion(stored.getVersion());
                            target.setFileUrl(stored.getFileUrl());
                            if (!newMessage.isReply()) {
                                this.database.itemDao().insertItem(target);
                                new EditMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target,
                                        newMessage.getSenderName(),
                                        newMessage.getFromId())
                                        .execute(null);
                            }
                        }
                    }
                    // Edits return true even when no target or stored copy was found.
                    return true;
                } else {
                    // Deletes hide the named message rather than removing it: it is saved with
                    // hidden set. It is announced with its own sender's name and id, unlike edits,
                    // which use the edit's sender.
                    if (newMessage.isDelete()) {
                        if (newMessage.getRemoteId() != -1L) {
                            dbMsg = this.database
                                    .itemDao()
                                    .findItemInChat(
                                            newMessage
                                                    .getRemoteId(),
                                            newMessage
                                                    .getUniqueKey());
                        }

                        Message target = this.extractTaggedMessage(newMessage, "[delete ");
                        if (target != null) {
                            Message stored = null;
                            if (target.getRemoteId() != -1L) {
                                stored = this.database
                                        .itemDao()
                                        .findItemInChat(
                                                target
                                                        .getRemoteId(),
                                                target
                                                        .getUniqueKey());
                            }

                            if (stored != null) {
                                target.setMessageId(stored.getMessageId());
                                target.setVersion(stored.getVersion());
                                target.setHidden(true);
                                this.database
                                        .itemDao()
                                        .insertItem(target);
                                new DeleteMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target,
                                        target.getSenderName(),
                                        target.getFromId())
                                        .execute(null);
                            }
                        }
                        return eventMessage;
                    }

                    // Labels save the label message itself first, then apply the parsed styles to
                    // the target. When findTargetMessage fell back to the label message, the
                    // styles land on that message.
                    if (newMessage.isLabel() && !newMessage.isForwarded()) {
                        Message target = this.findTargetMessage(newMessage);
                        ArrayList styles = this.parseStyles(newMessage);
                        this.database.itemDao().insertItem(newMessage);

                        Message stored = null;
                        if (target != null) {
                            if (target.getRemoteId() != -1L) {
                                stored = this.database
                                        .itemDao()
                                        .findItemInChat(
                                                target
                                                        .getRemoteId(),
                                                target
                                                        .getUniqueKey());
                            }

                            target.setStyles(styles);
                            // Only a target with a stored copy is marked selected, saved and
                            // announced; otherwise the styles stay on the in-memory object.
                            if (stored != null) {
                                target.setSelected(true);
                                target.setMessageId(stored.getMessageId());
                                target.setVersion(stored.getVersion());
                                target.setFileUrl(stored.getFileUrl());
                                this.database
                                        .itemDao()
                                        .insertItem(target);
                                new UpdateMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target, newMessage.getSenderName(),
                                        newMessage.getFromId())
                                        .execute(null);
                            }
                        }
                        return eventMessage;
                    }

                    // Reactions save the reaction message itself, then save and announce the
                    // target that toggleReaction changed, if that target has a stored copy.
                    if (newMessage.isLike() && !newMessage.isForwarded()) {
                        if (newMessage.getRemoteId() != -1L) {
                            dbMsg = this.database
                                    .itemDao()
                                    .findItemInChat(
                                            newMessage
                                                    .getRemoteId(),
                                            newMessage
                                                    .getUniqueKey());
                        }

                        Message target = this.toggleReaction(newMessage);
                        this.database
                                .itemDao()
                                .insertItem(newMessage);
                        Message stored = null;
                        if (target != null) {
                            if (target.getRemoteId() != -1L) {
                                stored = this.database
                                        .itemDao()
                                        .findItemInChat(
                                                target
                                                        .getRemoteId(),
                                                target
                                                        .getUniqueKey());
                            }

                            if (stored != null) {
                                target.setMessageId(stored.getMessageId());
                                target.setVersion(stored.getVersion());
                                target.setFileUrl(stored.getFileUrl());
                                this.database
                                        .itemDao()
                                        .insertItem(target);
                                new UpdateMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target, newMessage.getSenderName(),
                                        newMessage.getFromId())
                                        .execute(null);
                            }
                        }
                        return eventMessage;
                    }

                    // Read receipts look the target up by the receipt's conversation key through
                    // the application's message store. They record the reader's sequence number on
                    // it and persist it through updateItemEntry rather than insertItem.
                    if (newMessage.isSeen()) {
                        Message target = MeldalixApplication
                                .getInstance()
                                .getMessageStore().getMessageById(newMessage
                                                             .getUniqueKey());
                        long readerId = newMessage.getRoomId();
                        if (target != null) {
                            if (readerId == 0L) {
                                readerId = newMessage.getFromId();
                            }

                            target.addReadTime(readerId,
                                               newMessage.getSequenceNumber());
                            Message author = null;
                            if (target.getRemoteId() != -1L) {
                                author = this.database
                                        .itemDao()
                                        .findItemInChat(
                                                target
                                                        .getRemoteId(),
                                                target
                                                        .getUniqueKey());
                            }

                            Log.d("testMsgReceived", newMessage.getBody() + " " + newMessage
                                    .getSequenceNumber() + " timestamp: " + newMessage.getCreatedTime());
                            if (author != null) {
                                target.setMessageId(author.getMessageId());
                                target.setVersion(author
                                                   .getVersion());
                                // A receipt from someone other than the target's author passes the
                                // conversation to deleteConversationRecord, which marks its items
                                // read.
                                if (newMessage.getFromId() != target.getFromId()) {
                                    Conversation toDelete = this.database
                                            .chatDao()
                                            .findByKey(newMessage
                                                    .getUniqueKey());
                                    if (toDelete != null) {
                                        this
                                                .deleteConversationRecord(toDelete);
                                    }
                                }

                                target.setFileUrl(author.getFileUrl());
                                this.database
                                        .itemDao()
                                        .updateItemEntry(newMessage
                                                                 .getUniqueKey(),
                                                readerId,
                                                newMessage
                                                        .getSequenceNumber());
                                new ReceiveMessageTask(
                                        1,
                                        MeldalixApplication.getInstance()
                                                .getTracker(),
                                        target,
                                        newMessage.getFromId())
                                        .execute(null);
                            }
                        }
                        return eventMessage;
                    } else {
                        // An ordinary message found neither by its local id nor as an earlier copy
                        // in dbMsg is stored as new, with the reader's read time.
                        if (this.database
                                .itemDao()
                                .findItemByDbId(newMessage
                                                           .getMessageId()) == null
                                && dbMsg == null) {
                            // Here the raw body is checked for "[reply "; the branch below checks
                            // isReply instead.
                            if (newMessage
                                    .getBody()
                                    .contains("[reply ")
                                    && !newMessage
                                    .isForwarded()) {
                                Message resolved = this.resolveReply(newMessage);
                                if (resolved != null) {
                                    newMessage = resolved;
                                }
                            }

                            long readerId = newMessage.getRoomId();
                            if (readerId == 0L) {
                                readerId = newMessage.getFromId();
                            }

                            newMessage.addReadTime(readerId,
                                               newMessage.getSequenceNumber());
                            this.database
                                    .itemDao()
                                    .insertItem(newMessage);
                            this.database
                                    .itemDao()
                                    .updateItemEntry(newMessage
                                                             .getUniqueKey(),
                                            readerId,
                                            newMessage
                                                    .getSequenceNumber());
                        } else {
                            // For a known message with dbMsg, the incoming copy takes the stored
                            // local id, version, file URL, recipients and read times before it is
                            // saved. Without dbMsg, it is saved with a fresh read time.
                            if (newMessage.isReply()
                                    && !newMessage.isForwarded()) {
                                Message resolved = this.resolveReply(newMessage);
                                if (resolved != null) {
                                    newMessage = resolved;
                                }
                            }

                            if (dbMsg != null) {
                                newMessage.setMessageId(dbMsg.getMessageId());
                                newMessage.setVersion(dbMsg
                                                      .getVersion());
                                newMessage.setFileUrl(dbMsg.getFileUrl());
                                // Recipient ids are copied only when the stored copy has them, so
                                // a null list never replaces the incoming one.
                                if (dbMsg.getRecipientIds() != null) {
                                    newMessage.setRecipientIds(dbMsg
                                                          .getRecipientIds());
                                }

                                newMessage
                                        .setReadTimes((HashMap) dbMsg
                                .getReadTimes());
                                this.database
                                        .itemDao()
                                        .insertItem(newMessage);
                            } else {
                                long readerId = newMessage.getRoomId();
                                if (readerId == 0L) {
                                    readerId = newMessage.getFromId();
                                }

                                newMessage.addReadTime(readerId,
                                                    newMessage
                                                            .getSequenceNumber());
                                this.database
                                        .itemDao()
                                        .insertItem(newMessage);
                                this.database
                                        .itemDao()
                                        .updateItemEntry(newMessage
                                                                 .getUniqueKey(),
                                                readerId,
                                                newMessage
                                                        .getSequenceNumber());
                            }
                        }

                        // An own message marks its whole conversation read.
                        if (newMessage.getFromId() == this.userId) {
                            this.database
                                    .itemDao()
                                    .markItemsRead(newMessage.getUniqueKey());
                        }
                        // The open chat is told of own messages too: their server copy holds the remote id.
                        new SendMessageTask(
                                1,
                                MeldalixApplication.getInstance()
                                        .getTracker(),
                                newMessage,
                                newMessage.getFromId())
                                .execute(null);
                        return eventMessage;
                    }
                }
            }
        }
    }

    /**
     * Removes, in place, the status-1 messages at or before the sequence number of the first
     * status-2 message in list order. For (status, sequence) pairs (1,5), (2,8), (1,9), (1,3), the
     * cutoff is 8, so (1,5) and (1,3) go and (1,9) stays. With no status-2 message the cutoff
     * stays 0, and only status-1 messages with sequence numbers of 0 or less go.
     */
    public void clearSpecialMessages(List messages) {
        List itemsToRemove = new ArrayList();
        long lastTimestamp = 0L;

        for(int i = 0; i < messages.size(); ++i) {
            if (((Message) messages.get(i)).getStatus() == 2) {
                lastTimestamp = ((Message) messages
                        .get(i)).getSequenceNumber();
                break;
            }
        }

        for(int i = 0; i <= messages.size() - 1; ++i) {
            Log.d("clearSpecialMessages", ((Message) messages
                    .get(i)).getBody());
            if (((Message) messages.get(i)).getSequenceNumber() <= lastTimestamp
                    && ((Message) messages
                    .get(i)).getStatus() == 1) {
                itemsToRemove.add(messages.get(i));
            }
        }

        // Matches are collected first and removed together, so the index loop above never skips
        // entries while the list shrinks.
        messages.removeAll(itemsToRemove);
    }

    /**
     * Creates and saves a conversation only when items already exist under the key built from the
     * current user's id and the contact's id. The conversation takes its key from the first such
     * item and is not added to the in-memory map or list.
     */
    public void createConversationForContact(Contact contact) {
        List result = this.database
                .itemDao()
                .findItemsByKey(MeldalixApplication
                                        .getInstance()
                                        .getCurrentUser()
                                        .getId() + ":" + contact
                                        .getId());
        if (result != null && result.size() > 0) {
            Conversation newConv = new Conversation();
            newConv.setConversationId(((Message) result.get(0))
                                   .getUniqueKey());
            newConv.setContact(contact);
            newConv.setPreview(String.valueOf(MeldalixApplication
                                             .getInstance()
                                             .getCurrentUser()
                                             .getId()));
            this.database.chatDao().save(newConv);
        }
    }

    /**
     * Removes a contact's conversation from the map, the list and the database.
     * getOrCreateConversation saves one when none exists, so a missing conversation is created and
     * then deleted. The map key is parsed back from the part after the colon; a key without a
     * colon leaves everything in place.
     */
    public void deleteConversation(long contactId) {
        Conversation conversation = this.getOrCreateConversation(contactId);
        String[] keyParts = conversation.getConversationId().split(":");
        if (keyParts.length > 1) {
            this.conversations.remove(Long
                                              .parseLong(keyParts[1]));
            this.conversationList.remove(conversation);
            this.database.chatDao().delete(conversation);
        }
    }

    public void clearMessages() {
        this.database.itemDao().deleteUnsentItems(1);
    }

    /**
     * Returns the stored conversation with its contact refreshed from the contact store, or
     * creates, saves and caches a new one; a contact unknown to the store leaves the contact null.
     * An existing conversation is not put in the map here, and neither path adds to
     * conversationList, which findConversation searches.
     */
    public Conversation getOrCreateConversation(Long targetId) {
        String conversationKey = this.userId + ":" + targetId;
        Conversation conversation = this.database
                .chatDao().findByKey(
                        conversationKey);
        Contact contact = MeldalixApplication.getInstance()
                                           .getContactStore().findUser(String
                                                                        .valueOf(targetId));
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setPreview(String.valueOf(this.userId));
            conversation.setConversationId(conversationKey);
            conversation.setContact(contact);
            this.database.chatDao().save(conversation);
            this.conversations.put(targetId, conversation);
        } else {
            conversation.setContact(contact);
        }

        return conversation;
    }

    /**
     * Works like getOrCreateConversation, except that a new conversation is not saved, and that on
     * every call the newest messages and their senders are loaded and the result is cached in the
     * map.
     */
    public Conversation loadConversation(Long contactId) {
        String conversationKey = this.userId + ":" + contactId;
        Conversation conversation = this.database
                .chatDao()
                .findByKey(conversationKey);
        Contact contact = MeldalixApplication.getInstance()
                                           .getContactStore().findUser(String
                                                                        .valueOf(contactId));

        if (conversation == null) {
            conversation = new Conversation();
            conversation.setPreview(String.valueOf(this.userId));
            conversation.setConversationId(conversationKey);
        }
        conversation.setContact(contact);
        loadMessages(conversation);
        this.conversations.put(contactId, conversation);
        return conversation;
    }

    /**
     * The unread count comes from the database for the conversation key, not from the cached
     * members.
     */
    public int countMessages(Conversation conversation) {
        return this.database.itemDao().countUnreadItems(conversation
                                                             .getConversationId());
    }

    public Message getMessageById(String localId) {
        return this.database
                .itemDao()
                .findLastItem(localId);
    }

    /**
     * Searches only conversationList, not the map, comparing full keys. It returns null when the
     * contact's conversation is not in the list.
     */
    public Conversation findConversation(Long contactId) {
        String key = this.userId + ":" + contactId;
        if (this.conversationList != null) {
            Iterator iterator = this.conversationList.iterator();

            while(iterator.hasNext()) {
                Conversation conversation = (Conversation) iterator
                        .next();
                if (conversation.getConversationId().equals(key)) {
                    return conversation;
                }
            }
        }

        return null;
    }

    /**
     * Scans conversationList for the full key while holding the list's lock. When nothing matches,
     * it falls back to the application's message store, loading by the contact id taken from after
     * the colon. That id is parsed before the try, so a key without a colon, or with a non-numeric
     * contact part, throws to the caller.
     */
    public Conversation getConversationByKey(String conversationKey) {
        String[] keyParts = conversationKey.split(":");
        Long contactId = Long.parseLong(keyParts[1]);

        try {
            synchronized (this.conversationList) {
                if (this.conversationList != null) {
                    for(int i = 0; i < this.conversationList.size(); ++i) {
                        Conversation conversation = (Conversation) this.conversationList
                                .get(i);
                        if (conversation.getConversationId().equals(conversationKey)) {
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
        return this.database.itemDao().findItemByDbId(messageKey);
    }

    /**
     * Same database-id lookup as getMessage.
     */
    public Message fetchMessage(long messageKey) {
        return this.database.itemDao().findItemByDbId(messageKey);
    }

    /**
     * Returns the newly sorted list. sortConversations replaced the field, so this is not the list
     * an earlier caller holds.
     */
    public List getSortedConversations() {
        this.sortConversations();
        return this.conversationList;
    }

    /**
     * Returns the live list in whatever order it was last left.
     */
    public List getConversationList() {
        return this.conversationList;
    }

    /**
     * Rebuilds the map and list from the conversations saved for the owner, keeping only those
     * whose contact is active. For each kept conversation it loads messages, takes updatedAt from
     * member 0 (the newest item when members started empty), then rebuilds and re-sorts the whole
     * list from the map. The list is cleared only in that branch, so if nothing is kept it keeps
     * its previous contents. With no current user the method stops at once, leaving the map partly
     * filled.
     */
    public void reloadConversations() {
        this.conversations.clear();
        List dbConversations = this.database.chatDao().findByOwner(String.valueOf(this.userId));
        Iterator iterator = dbConversations.iterator();

        while(iterator.hasNext()) {
            Conversation conv = (Conversation) iterator.next();
            String[] keyParts = conv.getConversationId().split(":");
            // The contact id is the part of the key after the colon.
            long contactId = Long.parseLong(keyParts[1]);
            if (MeldalixApplication.getInstance().getCurrentUser() == null) {
                return;
            }

            Contact contact = this.database
                    .contactDao()
                    .findUser(String.valueOf(
                                               MeldalixApplication
                                                       .getInstance()
                                                       .getCurrentUser()
                                                       .getId()),
                                       Long.toString(
                                               contactId));
            conv.setContact(contact);

            if (contact != null && contact.isActive()) {
                this.loadMessages(conv);
                if (conv.getMembers().size() > 0) {
                    conv.setUpdatedAt(((Message) conv.getMembers().get(0))
                                        .getCreatedTime());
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

    /**
     * Returns a page of up to 50 items from the given offset, letting each message parse its
     * location tag before handing it over.
     */
    public List getMessagesPage(int offset, String conversationKey, long userId) {
        List page = this.database.itemDao().findItemsPage(50, offset, conversationKey, userId);
        Iterator iterator = page.iterator();

        while(iterator.hasNext()) {
            Message message = (Message) iterator.next();
            message.parseLocationTag();
        }

        return page;
    }

    /**
     * Empties both caches without touching the database.
     */
    public void clearCache() {
        this.conversations.clear();
        this.conversationList.clear();
    }

    /**
     * Passes the conversation key to markItemsRead; handleIncoming calls this when a receipt comes
     * from someone other than the author.
     */
    public void deleteConversationRecord(Conversation conversation) {
        this.database
                .itemDao()
                .markItemsRead(conversation.getConversationId());
    }

    /**
     * Must run before keys are built or conversations reloaded. Conversations cached under an
     * earlier id stay in the caches until clearCache.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
