/*
 * Maps Message objects to and from rows of the Message table using Room's SQLite support classes.
 * The constructor builds three adapters and two shared statements once. Each write method then
 * follows the same order: check the calling context, open a transaction on db, run its statement,
 * mark success, and end the transaction in finally. Each read acquires a pooled RoomSQLiteQuery,
 * binds its arguments in placeholder order, opens a cursor with DBUtil.query and resolves column
 * positions by name. It closes the cursor and releases the query in finally. Four columns hold
 * JSON text written and parsed by static converter classes, and most chat queries keep only rows
 * whose six hide, delete, like, edit, label and seen flags are 0.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.model.AlertStyleListJson;
import app.chat.model.LongListJson;
import app.chat.model.LongToLongMapJson;
import app.chat.model.LongToStringMapJson;
import app.chat.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over the Message table. Every write runs in its own transaction, and every read maps
 * all 53 columns back into a new Message. Column and property names often differ, for example
 * chatId holds getUniqueKey() and isRead holds getVersion(). The pairing is fixed by index in the
 * two bind methods and by column name in the readers, so all three must change together.
 */
public final class ItemDaoImpl implements ItemDao {
  /**
   * The database handle that every method here works through. Transactions begin and end on it,
   * and DBUtil.query runs each read against it. The adapters and shared statements below are built
   * on the same instance, so the reads and writes of this class share its transaction state.
   */
  private final RoomDatabase db;

  /**
   * Used only by insertItem. Each call hands one Message to the adapter, which acquires the
   * compiled statement, runs bind below on it and executes the insert.
   */
  private final EntityInsertionAdapter<Message> insertAdapter;

  /**
   * Removes one row chosen by getMessageId(). Its bind reads no other field of the passed Message,
   * so any two objects with the same messageId target the same row.
   */
  private final EntityDeletionOrUpdateAdapter<Message> deleteAdapter;

  /**
   * Used by updateItem and updateItems. It writes all 53 columns of the row whose dbid equals
   * getMessageId(). A Message with only some fields set overwrites the stored values with whatever
   * its other getters return, including nulls.
   */
  private final EntityDeletionOrUpdateAdapter<Message> updateAdapter;

  /**
   * Used by deleteUnsentItems. It is acquired, bound with the status, executed and released within
   * one call.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * Used by markItemsRead. Its single placeholder is the chat key.
   */
  private final SharedSQLiteStatement updateStatement;

  /**
   * Builds the adapters and shared statements once per DAO. Each shared statement is compiled when
   * first acquired and then reused for later calls on this db.
   */
  public ItemDaoImpl(RoomDatabase db) {
    // The anonymous adapters and statements below receive the db parameter directly rather than
    // this field, so this field serves only the methods of this class.
    this.db = db;
    // Room asks this subclass for its SQL once and then calls bind for every Message passed to
    // insert.
    this.insertAdapter = new EntityInsertionAdapter<Message>(db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any row that clashes on dbid or on another unique constraint
        // and writes the new one in its place, so insert also overwrites. nullif(?, 0) turns a
        // getMessageId() of 0 into NULL, which makes SQLite assign a fresh dbid; any other value
        // is stored as given. The order of this column list fixes the bind index of every value
        // below. Adding or moving a column means renumbering this bind method, the update SQL and
        // the update bind method together.
        return "INSERT OR REPLACE INTO `Message` (`dbid`,`id`,`chatId`,`senderID`,`recipientID`,`timestamp`,`realSenderId`,`moduleID`,`message`,`repliedMessage`,`path`,`httpPath`,`nameFile`,`fileSize`,`fileMime`,`thumbnail`,`mentionedUserDisplayNameList`,`likes`,`seenByAndSeenTimestamp`,`localTimestamp`,`filePath`,`status`,`showFile`,`hasImage`,`hasLocationMarker`,`hasFile`,`isLocationMessage`,`isVoiceMessage`,`isVideoMessage`,`isCallMessage`,`isEditedMessage`,`isDeletedMessage`,`isNudgeMessage`,`isLabelMessage`,`labelsSet`,`isReplyMessage`,`isMentionMessage`,`isLikeMessage`,`isSeenMessage`,`messageLabels`,`locationTag`,`longitude`,`latitude`,`senderName`,`isRead`,`locationMessageCoordinates`,`address`,`mapImage`,`length`,`voiceMessageSize`,`isAlreadyDeleted`,`replyToNudgeFromUserId`,`replyToMessageBy`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per inserted Message on the adapter's shared statement. The 53 calls below
      // must cover every placeholder in createQuery index for index, or values land in the wrong
      // columns.
      @Override
      public void bind(SupportSQLiteStatement statement, Message value) {
        // Index 1 is the dbid slot. A value of 0 lets SQLite pick the key through the nullif in
        // the SQL.
        statement.bindLong(1, value.getMessageId());
        // The `id` column receives getRemoteId(). deleteUnsentItems, findItemById, findUnsentItem
        // and findItemInChat all select on this column, and the value -1 marks the rows that the
        // unsent-message queries look for.
        statement.bindLong(2, value.getRemoteId());
        // Index 3 is the chatId column, filled from getUniqueKey(). Every chatId filter in the
        // queries below compares against this value, and readers put it back through setUniqueKey.
        if (value.getUniqueKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUniqueKey());
        }
        // senderID and recipientID receive getFromId() and getToId() unchanged. No query in this
        // class filters on either of them.
        statement.bindLong(4, value.getFromId());
        statement.bindLong(5, value.getToId());
        // The timestamp column receives getCreatedTime(). findItemsPage filters on it with > and
        // sorts by it, so this value decides where a message falls in a page.
        statement.bindLong(6, value.getCreatedTime());
        // The realSenderId column is fed from getRoomId(). Readers restore it through setRoomId,
        // because the pairing goes by position, not by name.
        statement.bindLong(7, value.getRoomId());
        // moduleID receives getSessionKey().
        if (value.getSessionKey() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSessionKey());
        }
        // The message column receives getBody(). findUnsentItem matches this text with LIKE, so
        // what is stored here decides whether an unsent copy can be found again.
        if (value.getBody() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getBody());
        }
        // repliedMessage receives getAlternateText().
        if (value.getAlternateText() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getAlternateText());
        }
        // The path column receives getSenderName(). The column that is actually named senderName,
        // at index 44, receives getContactName() instead.
        if (value.getSenderName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getSenderName());
        }
        // httpPath receives getDescription().
        if (value.getDescription() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getDescription());
        }
        // fileName, fileSize, mimeType and thumbnailUrl are public fields read directly, not
        // through getters. They go to nameFile, fileSize, fileMime and thumbnail at indexes 13 to
        // 16.
        if (value.fileName == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.fileName);
        }
        if (value.fileSize == null) {
          statement.bindNull(14);
        } else {
          // fileSize is stored as text, so any ordering or comparison on it in SQL is by
          // characters, not by number.
          statement.bindString(14, value.fileSize);
        }
        // fileMime receives the public mimeType field.
        if (value.mimeType == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.mimeType);
        }
        // The thumbnail column receives the public thumbnailUrl field.
        if (value.thumbnailUrl == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.thumbnailUrl);
        }
        // mentionedUserDisplayNameList holds the attributes map as JSON text. A null from toJson
        // is stored as NULL, and readers then pass null to fromJsonStringMap.
        final String _tmp = LongToStringMapJson.toJson(value.attributes);
        // The null test is on the converter's output, not on the map itself. Whatever toJson
        // returns decides the column: null becomes NULL, and any text is stored as it is.
        if (_tmp == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp);
        }
        // The likes column holds recipientIds as JSON text produced by LongListJson.
        final String _tmp_1 = LongListJson.toJson(value.recipientIds);
        if (_tmp_1 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_1);
        }
        // seenByAndSeenTimestamp holds readTimes as JSON text. findItemsNotSeenBy searches this
        // text for a user id as a substring, so the converter's output format decides which ids
        // count as present.
        final String _tmp_2 = LongToLongMapJson.toJson(value.readTimes);
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_2);
        }
        // The localTimestamp column holds getSequenceNumber(), not a time value read elsewhere in
        // this class.
        statement.bindLong(20, value.getSequenceNumber());
        // filePath receives getFileUrl().
        if (value.getFileUrl() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getFileUrl());
        }
        // status is stored as a plain integer. deleteUnsentItems compares it against its argument,
        // so status 3 here makes a row with remoteId -1 eligible for deleteUnsentItems(3).
        statement.bindLong(22, value.getStatus());
        // Booleans are stored as 1 or 0, and readers treat any non-zero value as true. Index 23 is
        // showFile, filled from isPending().
        final int _tmp_3 = value.isPending() ? 1 : 0;
        statement.bindLong(23, _tmp_3);
        // hasImage receives isImage().
        final int _tmp_4 = value.isImage() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
        final int _tmp_5 = value.isLocation() ? 1 : 0;
        statement.bindLong(25, _tmp_5);
        // hasFile receives isFile().
        final int _tmp_6 = value.isFile() ? 1 : 0;
        statement.bindLong(26, _tmp_6);
        // isLocationMessage (27) is filled from isGroup(). isLocation() goes to hasLocationMarker
        // at index 25.
        final int _tmp_7 = value.isGroup() ? 1 : 0;
        statement.bindLong(27, _tmp_7);
        // isVoiceMessage, isVideoMessage and isCallMessage take isVoice(), isVideo() and isCall()
        // in that order, at indexes 28 to 30.
        final int _tmp_8 = value.isVoice() ? 1 : 0;
        statement.bindLong(28, _tmp_8);
        final int _tmp_9 = value.isVideo() ? 1 : 0;
        statement.bindLong(29, _tmp_9);
        final int _tmp_10 = value.isCall() ? 1 : 0;
        statement.bindLong(30, _tmp_10);
        // isEditedMessage (31), isDeletedMessage (32), isLabelMessage (34), isLikeMessage (38),
        // isSeenMessage (39) and isAlreadyDeleted (51) are the six flags that every chat query
        // requires to be 0. Saving a Message with any of isEdit, isDelete, isLabel, isLike, isSeen
        // or isHidden true removes its row from findItemsNotSeenBy, findItemsPage, findLastItem,
        // countUnreadItems and markItemsRead.
        final int _tmp_11 = value.isEdit() ? 1 : 0;
        statement.bindLong(31, _tmp_11);
        final int _tmp_12 = value.isDelete() ? 1 : 0;
        statement.bindLong(32, _tmp_12);
        // isNudgeMessage at index 33 is not among the filtered flags, so a nudge still appears in
        // findItemsPage, findLastItem and the other chat queries.
        final int _tmp_13 = value.isNudge() ? 1 : 0;
        statement.bindLong(33, _tmp_13);
        final int _tmp_14 = value.isLabel() ? 1 : 0;
        statement.bindLong(34, _tmp_14);
        // labelsSet receives isSelected(), a boolean, despite the set-like column name.
        final int _tmp_15 = value.isSelected() ? 1 : 0;
        statement.bindLong(35, _tmp_15);
        // isReplyMessage and isMentionMessage at indexes 36 and 37 are not filtered either.
        // Replies and mentions stay visible in every query.
        final int _tmp_16 = value.isReply() ? 1 : 0;
        statement.bindLong(36, _tmp_16);
        final int _tmp_17 = value.isMention() ? 1 : 0;
        statement.bindLong(37, _tmp_17);
        final int _tmp_18 = value.isLike() ? 1 : 0;
        statement.bindLong(38, _tmp_18);
        final int _tmp_19 = value.isSeen() ? 1 : 0;
        statement.bindLong(39, _tmp_19);
        // messageLabels holds the styles list as JSON text from AlertStyleListJson.
        final String _tmp_20 = AlertStyleListJson.toJson(value.getStyles());
        // As with the other JSON columns, the null test is on the converter's output. A styles
        // list that converts to null is stored as NULL.
        if (_tmp_20 == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, _tmp_20);
        }
        // locationTag receives getRawTag().
        if (value.getRawTag() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, value.getRawTag());
        }
        // Longitude and latitude are primitive doubles with no null form; a missing position is
        // stored as whatever value the getters return.
        statement.bindDouble(42, value.getLongitude());
        statement.bindDouble(43, value.getLatitude());
        // The senderName column receives getContactName(), not getSenderName().
        if (value.getContactName() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getContactName());
        }
        // Index 45 is the isRead column, filled from getVersion() as a plain integer.
        // markItemsRead sets it to 1, and countUnreadItems counts only rows where it is exactly 0.
        // A Message saved with version 0 therefore counts as unread, and one saved with version 2
        // counts as neither read nor unread by those two queries.
        statement.bindLong(45, value.getVersion());
        // locationMessageCoordinates receives getPosition() as text. Longitude and latitude above
        // are kept separately as numbers.
        if (value.getPosition() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.getPosition());
        }
        if (value.getAddress() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, value.getAddress());
        }
        // mapImage receives getImageMap() as text.
        if (value.getImageMap() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, value.getImageMap());
        }
        // length is bound through bindLong and read back in every reader with getInt and
        // setLength.
        statement.bindLong(49, value.getLength());
        // voiceMessageSize is the only BLOB column, filled from getSizeBytes(); a null array is
        // stored as NULL.
        if (value.getSizeBytes() == null) {
          statement.bindNull(50);
        } else {
          statement.bindBlob(50, value.getSizeBytes());
        }
        // isHidden() feeds isAlreadyDeleted, the first of the six flags that the filtered chat
        // queries require to be 0.
        final int _tmp_21 = value.isHidden() ? 1 : 0;
        statement.bindLong(51, _tmp_21);
        // replyToNudgeFromUserId receives getSentTime(), and replyToMessageBy at index 53 receives
        // getDisplayDate().
        statement.bindLong(52, value.getSentTime());
        // A null displayDate is stored as NULL, and the readers turn NULL back into null.
        if (value.getDisplayDate() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, value.getDisplayDate());
        }
      }
    };
    // Its bind uses only getMessageId(), so every other field of the Message passed in has no
    // effect on which row goes.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Message>(db) {
      @Override
      public String createQuery() {
        // A dbid that no row holds deletes nothing and raises no error.
        return "DELETE FROM `Message` WHERE `dbid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Message value) {
        // The same key that the update adapter binds at index 54 and that the readers restore
        // through setMessageId.
        statement.bindLong(1, value.getMessageId());
      }
    };
    // Room runs bind and then the UPDATE once for each Message handed to handle or handleMultiple,
    // reusing one compiled statement.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Message>(db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT cancels this statement on a constraint violation. updateItem and updateItems
        // then skip setTransactionSuccessful, so endTransaction rolls the transaction back. A
        // Message whose dbid matches no row changes nothing and is not inserted. The SET list
        // mirrors the insert column order index for index, and a 54th parameter supplies the WHERE
        // key.
        return "UPDATE OR ABORT `Message` SET `dbid` = ?,`id` = ?,`chatId` = ?,`senderID` = ?,`recipientID` = ?,`timestamp` = ?,`realSenderId` = ?,`moduleID` = ?,`message` = ?,`repliedMessage` = ?,`path` = ?,`httpPath` = ?,`nameFile` = ?,`fileSize` = ?,`fileMime` = ?,`thumbnail` = ?,`mentionedUserDisplayNameList` = ?,`likes` = ?,`seenByAndSeenTimestamp` = ?,`localTimestamp` = ?,`filePath` = ?,`status` = ?,`showFile` = ?,`hasImage` = ?,`hasLocationMarker` = ?,`hasFile` = ?,`isLocationMessage` = ?,`isVoiceMessage` = ?,`isVideoMessage` = ?,`isCallMessage` = ?,`isEditedMessage` = ?,`isDeletedMessage` = ?,`isNudgeMessage` = ?,`isLabelMessage` = ?,`labelsSet` = ?,`isReplyMessage` = ?,`isMentionMessage` = ?,`isLikeMessage` = ?,`isSeenMessage` = ?,`messageLabels` = ?,`locationTag` = ?,`longitude` = ?,`latitude` = ?,`senderName` = ?,`isRead` = ?,`locationMessageCoordinates` = ?,`address` = ?,`mapImage` = ?,`length` = ?,`voiceMessageSize` = ?,`isAlreadyDeleted` = ?,`replyToNudgeFromUserId` = ?,`replyToMessageBy` = ? WHERE `dbid` = ?";
      }

      // Keeps the same 53 bindings as the insert bind, in the same order. A column added to or
      // moved in one method must be changed in the other at the same index.
      @Override
      public void bind(SupportSQLiteStatement statement, Message value) {
        // dbid is set to the same getMessageId() that the WHERE clause uses at index 54, so the
        // key never changes through this path.
        statement.bindLong(1, value.getMessageId());
        // From here to index 53, each value goes to the same column as in the insert bind, so the
        // column notes there apply here unchanged.
        statement.bindLong(2, value.getRemoteId());
        if (value.getUniqueKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUniqueKey());
        }
        statement.bindLong(4, value.getFromId());
        statement.bindLong(5, value.getToId());
        statement.bindLong(6, value.getCreatedTime());
        statement.bindLong(7, value.getRoomId());
        if (value.getSessionKey() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSessionKey());
        }
        if (value.getBody() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getBody());
        }
        if (value.getAlternateText() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getAlternateText());
        }
        if (value.getSenderName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getSenderName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getDescription());
        }
        if (value.fileName == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.fileName);
        }
        if (value.fileSize == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.fileSize);
        }
        if (value.mimeType == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.mimeType);
        }
        if (value.thumbnailUrl == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.thumbnailUrl);
        }
        // The three collections are serialised again in full, so the stored JSON is replaced
        // outright rather than merged with what the row held. For example, an entry missing from
        // value.readTimes disappears from the row after this update.
        final String _tmp = LongToStringMapJson.toJson(value.attributes);
        if (_tmp == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp);
        }
        final String _tmp_1 = LongListJson.toJson(value.recipientIds);
        if (_tmp_1 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_1);
        }
        final String _tmp_2 = LongToLongMapJson.toJson(value.readTimes);
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_2);
        }
        statement.bindLong(20, value.getSequenceNumber());
        if (value.getFileUrl() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getFileUrl());
        }
        statement.bindLong(22, value.getStatus());
        final int _tmp_3 = value.isPending() ? 1 : 0;
        statement.bindLong(23, _tmp_3);
        final int _tmp_4 = value.isImage() ? 1 : 0;
        statement.bindLong(24, _tmp_4);
        final int _tmp_5 = value.isLocation() ? 1 : 0;
        statement.bindLong(25, _tmp_5);
        final int _tmp_6 = value.isFile() ? 1 : 0;
        statement.bindLong(26, _tmp_6);
        final int _tmp_7 = value.isGroup() ? 1 : 0;
        statement.bindLong(27, _tmp_7);
        final int _tmp_8 = value.isVoice() ? 1 : 0;
        statement.bindLong(28, _tmp_8);
        final int _tmp_9 = value.isVideo() ? 1 : 0;
        statement.bindLong(29, _tmp_9);
        final int _tmp_10 = value.isCall() ? 1 : 0;
        statement.bindLong(30, _tmp_10);
        final int _tmp_11 = value.isEdit() ? 1 : 0;
        statement.bindLong(31, _tmp_11);
        final int _tmp_12 = value.isDelete() ? 1 : 0;
        statement.bindLong(32, _tmp_12);
        final int _tmp_13 = value.isNudge() ? 1 : 0;
        statement.bindLong(33, _tmp_13);
        final int _tmp_14 = value.isLabel() ? 1 : 0;
        statement.bindLong(34, _tmp_14);
        final int _tmp_15 = value.isSelected() ? 1 : 0;
        statement.bindLong(35, _tmp_15);
        final int _tmp_16 = value.isReply() ? 1 : 0;
        statement.bindLong(36, _tmp_16);
        final int _tmp_17 = value.isMention() ? 1 : 0;
        statement.bindLong(37, _tmp_17);
        final int _tmp_18 = value.isLike() ? 1 : 0;
        statement.bindLong(38, _tmp_18);
        final int _tmp_19 = value.isSeen() ? 1 : 0;
        statement.bindLong(39, _tmp_19);
        final String _tmp_20 = AlertStyleListJson.toJson(value.getStyles());
        if (_tmp_20 == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, _tmp_20);
        }
        if (value.getRawTag() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, value.getRawTag());
        }
        statement.bindDouble(42, value.getLongitude());
        statement.bindDouble(43, value.getLatitude());
        if (value.getContactName() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getContactName());
        }
        // This overwrites isRead with getVersion(). Updating with a Message that still has version
        // 0, because it was read before markItemsRead ran, puts the row back into
        // countUnreadItems.
        statement.bindLong(45, value.getVersion());
        if (value.getPosition() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.getPosition());
        }
        if (value.getAddress() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, value.getAddress());
        }
        if (value.getImageMap() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, value.getImageMap());
        }
        statement.bindLong(49, value.getLength());
        if (value.getSizeBytes() == null) {
          statement.bindNull(50);
        } else {
          statement.bindBlob(50, value.getSizeBytes());
        }
        // isHidden() again lands in isAlreadyDeleted. Setting it to true here removes the row from
        // the filtered queries on their next read.
        final int _tmp_21 = value.isHidden() ? 1 : 0;
        statement.bindLong(51, _tmp_21);
        statement.bindLong(52, value.getSentTime());
        if (value.getDisplayDate() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, value.getDisplayDate());
        }
        // The WHERE key must equal the dbid the row was stored under, or the update touches
        // nothing.
        statement.bindLong(54, value.getMessageId());
      }
    };
    // Shared statement behind deleteUnsentItems. Its one placeholder is the status, and the remote
    // id -1 is fixed in the SQL.
    this.deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // The `id` column holds getRemoteId(), so this removes rows whose remote id is -1 and
        // whose status matches. LIKE compares text forms, so -1 matches only "-1", and an integer
        // status matches only its own digits, with no wildcard effect.
        final String _query = "Delete From Message Where id Like -1 And status Like ?";
        return _query;
      }
    };
    // Shared statement behind markItemsRead. It takes only the chat key.
    this.updateStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Sets isRead, the column filled from getVersion(), to 1 for every row of the chat that
        // passes the six-flag filter; rows with any flag set keep their old value. chatId is
        // compared by LIKE, so ASCII letter case is ignored and any % or _ in the argument acts as
        // a wildcard.
        final String _query = "Update Message Set isRead = 1 Where chatId Like ? AND isAlreadyDeleted = 0 AND isDeletedMessage = 0 AND isLikeMessage = 0 AND isEditedMessage = 0 AND isLabelMessage = 0 AND isSeenMessage = 0";
        return _query;
      }
    };
  }

  // This DAO needs no type converter instances.
  public static List<Class<?>> getRequiredConverters() {
    // The converter classes are called as static methods in the bind and read code, so there is
    // nothing to list here.
    return Collections.emptyList();
  }

  /**
   * Runs the insert in its own transaction. If binding or the insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back. Called inside a caller's
   * open transaction, it joins that transaction.
   */
  @Override
  public void insertItem(final Message item) {
    // Room throws here if this blocking call is made from a coroutine context tied to a suspending
    // transaction, before any work on the db.
    db.assertNotSuspendingTransaction();
    // The transaction opens only after the assert has passed, so a rejected call leaves no
    // transaction open.
    db.beginTransaction();
    try {
      // The adapter binds item through bind above and executes the insert. The row id that SQLite
      // assigns is not written back into item, so an item passed with messageId 0 still holds 0
      // afterwards and an updateItem with it matches no row.
      insertAdapter.insert(item);
      // Marking success before endTransaction is what makes endTransaction commit. Leaving the try
      // through an exception skips this line, so the insert is rolled back.
      db.setTransactionSuccessful();
    } finally {
      // Runs whether the insert returned or threw, so this method does not leave its transaction
      // open.
      db.endTransaction();
    }
  }

  /**
   * Writes one row by its dbid inside a transaction; a Message with no stored row leaves the table
   * unchanged.
   */
  @Override
  public void updateItem(final Message item) {
    // Same context check as insertItem, made before the transaction opens.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle binds item and runs the UPDATE. It returns the number of changed rows, which is
      // dropped here, so a caller cannot tell a dbid that matched from one that did not.
      updateAdapter.handle(item);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * All items are written in one transaction, so one failing row rolls back the whole list. An
   * empty list commits an empty transaction and changes nothing.
   */
  @Override
  public void updateItems(final List<Message> items) {
    // Checked once for the whole list, before the transaction opens.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each Message is bound and executed in list order on the same statement. If two items share
      // a dbid, both updates run and the later item's values are the ones that stay.
      updateAdapter.handleMultiple(items);
      // Reached only if every item in the list was updated without throwing.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Removes every row whose remoteId is -1 and whose status equals the argument, in one
   * transaction.
   */
  @Override
  public void deleteUnsentItems(final int status) {
    // Checked before the shared statement is taken, so a rejected call does not hold the
    // statement.
    db.assertNotSuspendingTransaction();
    // The statement handed out here may be the same compiled object used by earlier calls. The
    // binding below replaces the value bound at index 1.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    // Placeholder indexes start at 1, as in SQLite.
    int _argIndex = 1;
    // Binding happens before the transaction opens. The statement is shared, so it must be bound
    // and executed by one call at a time between acquire and release.
    _stmt.bindLong(_argIndex, status);
    db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is dropped; deleting nothing is not an error.
      // The SQL has no chat filter, so deleteUnsentItems(3) removes every row with remoteId -1 and
      // status 3, whatever chat it belongs to.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Release sits in finally, so the shared compiled statement is handed back for reuse even
      // when the delete throws.
      deleteStatement.release(_stmt);
    }
  }

  /**
   * A null chatId binds NULL, and LIKE NULL matches nothing, so no row changes.
   */
  @Override
  public void markItemsRead(final String chatId) {
    // Same context check as the other write methods.
    db.assertNotSuspendingTransaction();
    // Taken before binding. The finally below hands it back on every path.
    final SupportSQLiteStatement _stmt = updateStatement.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction opens, as in deleteUnsentItems.
    if (chatId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatId);
    }
    db.beginTransaction();
    try {
      // The number of changed rows is dropped. A chat with nothing left to mark still commits
      // normally.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released in finally so the shared statement is returned even if the update throws.
      updateStatement.release(_stmt);
    }
  }

  /**
   * Returns this chat's rows that pass the six-flag filter and whose readTimes text does not
   * contain userId. A null chatId or null userId gives an empty list, and the list itself is never
   * null.
   */
  @Override
  public List<Message> findItemsNotSeenBy(final String chatId, final Long userId) {
    // The user test is a substring match on the stored readTimes text, not a key lookup: the
    // pattern is '%' || userId || '%', so userId 12 also counts as present when the text holds 123
    // or 512. A row whose seenByAndSeenTimestamp is NULL is dropped, because NOT LIKE against NULL
    // yields NULL rather than true. The chat test here uses =, so it is exact and case-sensitive,
    // unlike the LIKE tests on chatId in the other queries.
    final String _sql = "SELECT * FROM Message WHERE chatId = ? AND isAlreadyDeleted = 0 AND isDeletedMessage = 0 AND isLikeMessage = 0 AND isEditedMessage = 0 AND isLabelMessage = 0 AND isSeenMessage = 0 AND seenByAndSeenTimestamp NOT LIKE '%' || ? || '%'";
    // The pooled query is sized for two arguments and must be released after use, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Argument 1 is the chat key for the exact = test.
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    // Argument 2 fills the LIKE pattern. SQLite turns the bound integer into decimal text before
    // concatenating, so userId 7 builds the pattern %7%.
    _argIndex = 2;
    // With a null userId, '%' || NULL || '%' is itself NULL, so NOT LIKE yields NULL for every
    // row.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    // The context check comes after binding here. Binding touches no database, so the check still
    // runs before any query.
    db.assertNotSuspendingTransaction();
    // false means the cursor is used directly rather than copied into memory first, and null means
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    // From here on the cursor is open. The finally below closes it on every exit path, including
    // an exception during mapping.
    try {
      // getColumnIndexOrThrow fails here, before any row is read, if the table lacks any of these
      // columns. Looking up by name keeps the mapping correct whatever order SELECT * returns.
      final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
      final int _cursorIndexOfRecipientID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientID");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRealSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "realSenderId");
      final int _cursorIndexOfModuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleID");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfHttpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "httpPath");
      final int _cursorIndexOfNameFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFile");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileMime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMime");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMentionedUserDisplayNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUserDisplayNameList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfSeenByAndSeenTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "seenByAndSeenTimestamp");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowFile = CursorUtil.getColumnIndexOrThrow(_cursor, "showFile");
      final int _cursorIndexOfHasImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasImage");
      final int _cursorIndexOfHasLocationMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLocationMarker");
      final int _cursorIndexOfHasFile = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFile");
      final int _cursorIndexOfIsLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationMessage");
      final int _cursorIndexOfIsVoiceMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceMessage");
      final int _cursorIndexOfIsVideoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoMessage");
      final int _cursorIndexOfIsCallMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCallMessage");
      final int _cursorIndexOfIsEditedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditedMessage");
      final int _cursorIndexOfIsDeletedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedMessage");
      final int _cursorIndexOfIsNudgeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isNudgeMessage");
      final int _cursorIndexOfIsLabelMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelMessage");
      final int _cursorIndexOfLabelsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "labelsSet");
      final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
      final int _cursorIndexOfIsMentionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMentionMessage");
      final int _cursorIndexOfIsLikeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikeMessage");
      final int _cursorIndexOfIsSeenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeenMessage");
      final int _cursorIndexOfMessageLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabels");
      final int _cursorIndexOfLocationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTag");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfLocationMessageCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessageCoordinates");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mapImage");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfVoiceMessageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMessageSize");
      final int _cursorIndexOfIsAlreadyDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlreadyDeleted");
      final int _cursorIndexOfReplyToNudgeFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToNudgeFromUserId");
      // All 53 positions are resolved once per call, not once per row. The loop below then reads
      // every row by these fixed positions.
      final int _cursorIndexOfReplyToMessageBy = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessageBy");
      // Presized to the row count so the list does not grow during the loop.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      // The cursor starts before the first row. The first moveToNext lands on row 0, and the loop
      // ends once it moves past the last row.
      while (_cursor.moveToNext()) {
        final Message _item;
        // Each row gets its own Message object, so the items in the result share no state with
        // each other.
        _item = new Message();
        final long _tmpDbid;
        // dbid goes back into messageId, the same property that both the insert and the update
        // WHERE key bind.
        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
        _item.setMessageId(_tmpDbid);
        final long _tmpId;
        // The `id` column restores remoteId. Rows holding -1 here are the ones that
        // deleteUnsentItems and findUnsentItem work on.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setRemoteId(_tmpId);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        // The chatId column goes back into uniqueKey, mirroring bind index 3.
        _item.setUniqueKey(_tmpChatId);
        final long _tmpSenderID;
        // senderID has no isNull check, so a NULL there converts to 0 in the long, following
        // SQLite's integer conversion. The same holds for every primitive column read without a
        // check.
        _tmpSenderID = _cursor.getLong(_cursorIndexOfSenderID);
        _item.setFromId(_tmpSenderID);
        final long _tmpRecipientID;
        _tmpRecipientID = _cursor.getLong(_cursorIndexOfRecipientID);
        // recipientID restores toId.
        _item.setToId(_tmpRecipientID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // timestamp restores createdTime.
        _item.setCreatedTime(_tmpTimestamp);
        final long _tmpRealSenderId;
        _tmpRealSenderId = _cursor.getLong(_cursorIndexOfRealSenderId);
        // realSenderId goes back into roomId, mirroring bind index 7.
        _item.setRoomId(_tmpRealSenderId);
        final String _tmpModuleID;
        if (_cursor.isNull(_cursorIndexOfModuleID)) {
          _tmpModuleID = null;
        } else {
          _tmpModuleID = _cursor.getString(_cursorIndexOfModuleID);
        }
        // moduleID goes back into sessionKey.
        _item.setSessionKey(_tmpModuleID);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        // The message column goes back into body; findUnsentItem searches this same column.
        _item.setBody(_tmpMessage);
        final String _tmpRepliedMessage;
        if (_cursor.isNull(_cursorIndexOfRepliedMessage)) {
          _tmpRepliedMessage = null;
        } else {
          _tmpRepliedMessage = _cursor.getString(_cursorIndexOfRepliedMessage);
        }
        // repliedMessage goes back into alternateText.
        _item.setAlternateText(_tmpRepliedMessage);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        // The path column feeds senderName. The column actually named senderName feeds contactName
        // further down.
        _item.setSenderName(_tmpPath);
        final String _tmpHttpPath;
        if (_cursor.isNull(_cursorIndexOfHttpPath)) {
          _tmpHttpPath = null;
        } else {
          _tmpHttpPath = _cursor.getString(_cursorIndexOfHttpPath);
        }
        // httpPath goes back into description.
        _item.setDescription(_tmpHttpPath);
        // The four file fields are public and assigned directly, mirroring bind indexes 13 to 16.
        if (_cursor.isNull(_cursorIndexOfNameFile)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfNameFile);
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _item.fileSize = null;
        } else {
          // fileSize comes back as the same text it was stored as, with no conversion to a number.
          _item.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfFileMime)) {
          _item.mimeType = null;
        } else {
          _item.mimeType = _cursor.getString(_cursorIndexOfFileMime);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _item.thumbnailUrl = null;
        } else {
          _item.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMentionedUserDisplayNameList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMentionedUserDisplayNameList);
        }
        // fromJsonStringMap receives null whenever the column is NULL, so its null handling
        // decides what attributes holds then.
        _item.attributes = LongToStringMapJson.fromJsonStringMap(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLikes);
        }
        // The likes column is parsed back into recipientIds.
        _item.recipientIds = LongListJson.fromJsonLongList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSeenByAndSeenTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSeenByAndSeenTimestamp);
        }
        // The same JSON text that the NOT LIKE test searched is parsed into readTimes here.
        _item.readTimes = LongToLongMapJson.fromJsonLongMap(_tmp_2);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        // localTimestamp goes back into sequenceNumber.
        _item.setSequenceNumber(_tmpLocalTimestamp);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        // filePath restores fileUrl.
        _item.setFileUrl(_tmpFilePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // status is read back as stored, the same value deleteUnsentItems compares against.
        _item.setStatus(_tmpStatus);
        final boolean _tmpPending;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowFile);
        // Any non-zero value reads as true, not only 1.
        _tmpPending = _tmp_3 != 0;
        // showFile goes back into pending.
        _item.setPending(_tmpPending);
        final boolean _tmpIsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasImage);
        _tmpIsImage = _tmp_4 != 0;
        // hasImage restores image.
        _item.setImage(_tmpIsImage);
        final boolean _tmpLocation;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasLocationMarker);
        _tmpLocation = _tmp_5 != 0;
        // hasLocationMarker feeds location. isLocationMessage, read next, feeds group.
        _item.setLocation(_tmpLocation);
        final boolean _tmpIsFile;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasFile);
        _tmpIsFile = _tmp_6 != 0;
        // hasFile restores file.
        _item.setFile(_tmpIsFile);
        final boolean _tmpIsGroup;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocationMessage);
        _tmpIsGroup = _tmp_7 != 0;
        _item.setGroup(_tmpIsGroup);
        final boolean _tmpIsVoice;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsVoiceMessage);
        _tmpIsVoice = _tmp_8 != 0;
        // isVoiceMessage, and next isVideoMessage and isCallMessage, restore voice, video and
        // call.
        _item.setVoice(_tmpIsVoice);
        final boolean _tmpIsVideo;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoMessage);
        _tmpIsVideo = _tmp_9 != 0;
        _item.setVideo(_tmpIsVideo);
        final boolean _tmpIsCall;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsCallMessage);
        _tmpIsCall = _tmp_10 != 0;
        _item.setCall(_tmpIsCall);
        final boolean _tmpIsEdit;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsEditedMessage);
        _tmpIsEdit = _tmp_11 != 0;
        _item.setEdit(_tmpIsEdit);
        final boolean _tmpIsDelete;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedMessage);
        _tmpIsDelete = _tmp_12 != 0;
        _item.setDelete(_tmpIsDelete);
        final boolean _tmpIsNudge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsNudgeMessage);
        _tmpIsNudge = _tmp_13 != 0;
        // The nudge flag is not filtered, so it can read true in this list.
        _item.setNudge(_tmpIsNudge);
        final boolean _tmpIsLabel;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsLabelMessage);
        _tmpIsLabel = _tmp_14 != 0;
        _item.setLabel(_tmpIsLabel);
        final boolean _tmpSelected;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfLabelsSet);
        _tmpSelected = _tmp_15 != 0;
        // labelsSet goes back into selected.
        _item.setSelected(_tmpSelected);
        final boolean _tmpIsReply;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReply = _tmp_16 != 0;
        // reply, and mention below, are not filtered either and can read true.
        _item.setReply(_tmpIsReply);
        final boolean _tmpIsMention;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsMentionMessage);
        _tmpIsMention = _tmp_17 != 0;
        _item.setMention(_tmpIsMention);
        final boolean _tmpIsLike;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLikeMessage);
        _tmpIsLike = _tmp_18 != 0;
        _item.setLike(_tmpIsLike);
        final boolean _tmpIsSeen;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsSeenMessage);
        _tmpIsSeen = _tmp_19 != 0;
        _item.setSeen(_tmpIsSeen);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfMessageLabels)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfMessageLabels);
        }
        // messageLabels is parsed back into the styles list.
        _item.setStyles(AlertStyleListJson.fromJsonAlertStyleList(_tmp_20));
        final String _tmpLocationTag;
        if (_cursor.isNull(_cursorIndexOfLocationTag)) {
          _tmpLocationTag = null;
        } else {
          _tmpLocationTag = _cursor.getString(_cursorIndexOfLocationTag);
        }
        // locationTag restores rawTag.
        _item.setRawTag(_tmpLocationTag);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // longitude and latitude come back as the stored doubles, each through getDouble.
        _item.setLongitude(_tmpLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        // The senderName column goes back into contactName.
        _item.setContactName(_tmpSenderName);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        // isRead goes back into version, so a row updated by markItemsRead reads back with
        // version 1.
        _item.setVersion(_tmpIsRead);
        final String _tmpLocationMessageCoordinates;
        if (_cursor.isNull(_cursorIndexOfLocationMessageCoordinates)) {
          _tmpLocationMessageCoordinates = null;
        } else {
          _tmpLocationMessageCoordinates = _cursor.getString(_cursorIndexOfLocationMessageCoordinates);
        }
        // locationMessageCoordinates restores position as text.
        _item.setPosition(_tmpLocationMessageCoordinates);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final String _tmpMapImage;
        if (_cursor.isNull(_cursorIndexOfMapImage)) {
          _tmpMapImage = null;
        } else {
          _tmpMapImage = _cursor.getString(_cursorIndexOfMapImage);
        }
        // mapImage restores imageMap.
        _item.setImageMap(_tmpMapImage);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        // length is read with getInt and handed to setLength.
        _item.setLength(_tmpLength);
        final byte[] _tmpVoiceMessageSize;
        if (_cursor.isNull(_cursorIndexOfVoiceMessageSize)) {
          _tmpVoiceMessageSize = null;
        } else {
          _tmpVoiceMessageSize = _cursor.getBlob(_cursorIndexOfVoiceMessageSize);
        }
        // The blob is handed over as read, and a NULL column gives a null array.
        _item.setSizeBytes(_tmpVoiceMessageSize);
        final boolean _tmpHidden;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfIsAlreadyDeleted);
        _tmpHidden = _tmp_21 != 0;
        // This always reads false here, because the WHERE clause requires isAlreadyDeleted = 0.
        // The same holds for the edit, delete, like, label and seen flags above.
        _item.setHidden(_tmpHidden);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfReplyToNudgeFromUserId);
        // replyToNudgeFromUserId goes back into sentTime, and replyToMessageBy, read next, goes
        // into displayDate.
        _item.setSentTime(_tmpSentTime);
        final String _tmpDisplayDate;
        if (_cursor.isNull(_cursorIndexOfReplyToMessageBy)) {
          _tmpDisplayDate = null;
        } else {
          _tmpDisplayDate = _cursor.getString(_cursorIndexOfReplyToMessageBy);
        }
        // replyToMessageBy restores displayDate, and NULL stays null.
        _item.setDisplayDate(_tmpDisplayDate);
        // Items are added in cursor order. With no ORDER BY in this query, that order is whatever
        // SQLite yields.
        _result.add(_item);
      }
      // The return value is computed before the finally runs. The list holds only plain Message
      // objects, so closing the cursor afterwards leaves it intact.
      return _result;
    } finally {
      // The cursor is closed first and the pooled query released second, and both run even if
      // mapping throws. A released RoomSQLiteQuery returns to a shared pool and must not be
      // touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one page of this chat's rows newer than the timestamp argument, newest first, with the
   * six flags at 0. The list is never null.
   */
  @Override
  public List<Message> findItemsPage(final int limit, final int offset, final String chatId,
      final long afterTimestamp) {
    // timestamp holds createdTime, so both the lower bound and the DESC order work on that value.
    final String _sql = "SELECT * FROM Message Where chatId Like ? And timestamp > ? AND isAlreadyDeleted = 0 AND isDeletedMessage = 0 AND isLikeMessage = 0 AND isEditedMessage = 0 AND isLabelMessage = 0 AND isSeenMessage = 0 Order By timestamp DESC limit ?, ?";
    // Four arguments: chatId, the timestamp bound, the offset and the row count, in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Placeholders are bound in the order they appear in the SQL, which is chatId, timestamp
    // bound, offset, count.
    int _argIndex = 1;
    // A null chatId binds NULL, and LIKE NULL matches nothing, so the page comes back empty.
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    // afterTimestamp is compared against the `timestamp` column, which holds getCreatedTime(). A
    // value of 0 keeps every row whose createdTime is above 0, and a larger value keeps only rows
    // created after it.
    _statement.bindLong(_argIndex, afterTimestamp);
    // "limit ?, ?" takes the offset first, then the row count
    _argIndex = 3;
    // With offset 40 and limit 20, the query skips the 40 newest matching rows and returns the next
    // 20. A negative limit means no upper limit in SQLite, so limit -1 returns every row after the
    // offset.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    // Context check made after binding and before the query opens.
    db.assertNotSuspendingTransaction();
    // The cursor holds at most one page of rows.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    // The finally below frees the cursor and the pooled query on every exit, normal or not.
    try {
      final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
      final int _cursorIndexOfRecipientID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientID");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRealSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "realSenderId");
      final int _cursorIndexOfModuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleID");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfHttpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "httpPath");
      final int _cursorIndexOfNameFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFile");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileMime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMime");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMentionedUserDisplayNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUserDisplayNameList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfSeenByAndSeenTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "seenByAndSeenTimestamp");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowFile = CursorUtil.getColumnIndexOrThrow(_cursor, "showFile");
      final int _cursorIndexOfHasImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasImage");
      final int _cursorIndexOfHasLocationMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLocationMarker");
      final int _cursorIndexOfHasFile = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFile");
      final int _cursorIndexOfIsLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationMessage");
      final int _cursorIndexOfIsVoiceMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceMessage");
      final int _cursorIndexOfIsVideoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoMessage");
      final int _cursorIndexOfIsCallMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCallMessage");
      final int _cursorIndexOfIsEditedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditedMessage");
      final int _cursorIndexOfIsDeletedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedMessage");
      final int _cursorIndexOfIsNudgeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isNudgeMessage");
      final int _cursorIndexOfIsLabelMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelMessage");
      final int _cursorIndexOfLabelsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "labelsSet");
      final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
      final int _cursorIndexOfIsMentionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMentionMessage");
      final int _cursorIndexOfIsLikeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikeMessage");
      final int _cursorIndexOfIsSeenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeenMessage");
      final int _cursorIndexOfMessageLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabels");
      final int _cursorIndexOfLocationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTag");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfLocationMessageCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessageCoordinates");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mapImage");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfVoiceMessageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMessageSize");
      final int _cursorIndexOfIsAlreadyDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlreadyDeleted");
      final int _cursorIndexOfReplyToNudgeFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToNudgeFromUserId");
      final int _cursorIndexOfReplyToMessageBy = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessageBy");
      // Never larger than the count bound at index 4, when that count is non-negative.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      // Rows arrive newest createdTime first, as ORDER BY timestamp DESC returns them.
      while (_cursor.moveToNext()) {
        final Message _item;
        // A new Message for each row of the page.
        _item = new Message();
        final long _tmpDbid;
        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
        // Same dbid-to-messageId pairing as the insert bind index 1.
        _item.setMessageId(_tmpDbid);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // id restores remoteId.
        _item.setRemoteId(_tmpId);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        // The chatId column restores uniqueKey, as in every reader here.
        _item.setUniqueKey(_tmpChatId);
        final long _tmpSenderID;
        _tmpSenderID = _cursor.getLong(_cursorIndexOfSenderID);
        // senderID restores fromId.
        _item.setFromId(_tmpSenderID);
        final long _tmpRecipientID;
        _tmpRecipientID = _cursor.getLong(_cursorIndexOfRecipientID);
        _item.setToId(_tmpRecipientID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // createdTime here is the value that the WHERE clause compared, so every item in the page
        // has a createdTime above afterTimestamp.
        _item.setCreatedTime(_tmpTimestamp);
        final long _tmpRealSenderId;
        _tmpRealSenderId = _cursor.getLong(_cursorIndexOfRealSenderId);
        // realSenderId restores roomId.
        _item.setRoomId(_tmpRealSenderId);
        final String _tmpModuleID;
        if (_cursor.isNull(_cursorIndexOfModuleID)) {
          _tmpModuleID = null;
        } else {
          _tmpModuleID = _cursor.getString(_cursorIndexOfModuleID);
        }
        // moduleID restores sessionKey.
        _item.setSessionKey(_tmpModuleID);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        // message restores body.
        _item.setBody(_tmpMessage);
        final String _tmpRepliedMessage;
        if (_cursor.isNull(_cursorIndexOfRepliedMessage)) {
          _tmpRepliedMessage = null;
        } else {
          _tmpRepliedMessage = _cursor.getString(_cursorIndexOfRepliedMessage);
        }
        // repliedMessage restores alternateText.
        _item.setAlternateText(_tmpRepliedMessage);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        // path restores senderName.
        _item.setSenderName(_tmpPath);
        final String _tmpHttpPath;
        if (_cursor.isNull(_cursorIndexOfHttpPath)) {
          _tmpHttpPath = null;
        } else {
          _tmpHttpPath = _cursor.getString(_cursorIndexOfHttpPath);
        }
        // httpPath restores description.
        _item.setDescription(_tmpHttpPath);
        if (_cursor.isNull(_cursorIndexOfNameFile)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfNameFile);
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _item.fileSize = null;
        } else {
          _item.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfFileMime)) {
          _item.mimeType = null;
        } else {
          _item.mimeType = _cursor.getString(_cursorIndexOfFileMime);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _item.thumbnailUrl = null;
        } else {
          _item.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMentionedUserDisplayNameList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMentionedUserDisplayNameList);
        }
        // attributes, and recipientIds and readTimes below, are parsed from their JSON columns by
        // the same converter classes that the bind methods use to write them.
        _item.attributes = LongToStringMapJson.fromJsonStringMap(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLikes);
        }
        _item.recipientIds = LongListJson.fromJsonLongList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSeenByAndSeenTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSeenByAndSeenTimestamp);
        }
        _item.readTimes = LongToLongMapJson.fromJsonLongMap(_tmp_2);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        // localTimestamp restores sequenceNumber.
        _item.setSequenceNumber(_tmpLocalTimestamp);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFileUrl(_tmpFilePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final boolean _tmpPending;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowFile);
        _tmpPending = _tmp_3 != 0;
        // showFile restores pending.
        _item.setPending(_tmpPending);
        final boolean _tmpIsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasImage);
        _tmpIsImage = _tmp_4 != 0;
        _item.setImage(_tmpIsImage);
        final boolean _tmpLocation;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasLocationMarker);
        _tmpLocation = _tmp_5 != 0;
        _item.setLocation(_tmpLocation);
        final boolean _tmpIsFile;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasFile);
        _tmpIsFile = _tmp_6 != 0;
        _item.setFile(_tmpIsFile);
        final boolean _tmpIsGroup;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocationMessage);
        _tmpIsGroup = _tmp_7 != 0;
        _item.setGroup(_tmpIsGroup);
        final boolean _tmpIsVoice;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsVoiceMessage);
        _tmpIsVoice = _tmp_8 != 0;
        _item.setVoice(_tmpIsVoice);
        final boolean _tmpIsVideo;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoMessage);
        _tmpIsVideo = _tmp_9 != 0;
        _item.setVideo(_tmpIsVideo);
        final boolean _tmpIsCall;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsCallMessage);
        _tmpIsCall = _tmp_10 != 0;
        _item.setCall(_tmpIsCall);
        final boolean _tmpIsEdit;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsEditedMessage);
        _tmpIsEdit = _tmp_11 != 0;
        // The edit, delete, like, label and seen flags always read false in this result, because
        // the WHERE clause excludes rows with any of them set.
        _item.setEdit(_tmpIsEdit);
        final boolean _tmpIsDelete;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedMessage);
        _tmpIsDelete = _tmp_12 != 0;
        _item.setDelete(_tmpIsDelete);
        final boolean _tmpIsNudge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsNudgeMessage);
        _tmpIsNudge = _tmp_13 != 0;
        // nudge can read true in a page, because it is not among the filtered flags.
        _item.setNudge(_tmpIsNudge);
        final boolean _tmpIsLabel;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsLabelMessage);
        _tmpIsLabel = _tmp_14 != 0;
        _item.setLabel(_tmpIsLabel);
        final boolean _tmpSelected;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfLabelsSet);
        _tmpSelected = _tmp_15 != 0;
        // labelsSet restores selected.
        _item.setSelected(_tmpSelected);
        final boolean _tmpIsReply;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReply = _tmp_16 != 0;
        _item.setReply(_tmpIsReply);
        final boolean _tmpIsMention;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsMentionMessage);
        _tmpIsMention = _tmp_17 != 0;
        _item.setMention(_tmpIsMention);
        final boolean _tmpIsLike;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLikeMessage);
        _tmpIsLike = _tmp_18 != 0;
        _item.setLike(_tmpIsLike);
        final boolean _tmpIsSeen;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsSeenMessage);
        _tmpIsSeen = _tmp_19 != 0;
        _item.setSeen(_tmpIsSeen);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfMessageLabels)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfMessageLabels);
        }
        // messageLabels restores the styles list.
        _item.setStyles(AlertStyleListJson.fromJsonAlertStyleList(_tmp_20));
        final String _tmpLocationTag;
        if (_cursor.isNull(_cursorIndexOfLocationTag)) {
          _tmpLocationTag = null;
        } else {
          _tmpLocationTag = _cursor.getString(_cursorIndexOfLocationTag);
        }
        _item.setRawTag(_tmpLocationTag);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        // The senderName column restores contactName.
        _item.setContactName(_tmpSenderName);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        // isRead restores version here too.
        _item.setVersion(_tmpIsRead);
        final String _tmpLocationMessageCoordinates;
        if (_cursor.isNull(_cursorIndexOfLocationMessageCoordinates)) {
          _tmpLocationMessageCoordinates = null;
        } else {
          _tmpLocationMessageCoordinates = _cursor.getString(_cursorIndexOfLocationMessageCoordinates);
        }
        _item.setPosition(_tmpLocationMessageCoordinates);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final String _tmpMapImage;
        if (_cursor.isNull(_cursorIndexOfMapImage)) {
          _tmpMapImage = null;
        } else {
          _tmpMapImage = _cursor.getString(_cursorIndexOfMapImage);
        }
        _item.setImageMap(_tmpMapImage);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final byte[] _tmpVoiceMessageSize;
        if (_cursor.isNull(_cursorIndexOfVoiceMessageSize)) {
          _tmpVoiceMessageSize = null;
        } else {
          _tmpVoiceMessageSize = _cursor.getBlob(_cursorIndexOfVoiceMessageSize);
        }
        // voiceMessageSize restores the sizeBytes array, and NULL gives null.
        _item.setSizeBytes(_tmpVoiceMessageSize);
        final boolean _tmpHidden;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfIsAlreadyDeleted);
        _tmpHidden = _tmp_21 != 0;
        // This always reads false in this result because of the isAlreadyDeleted = 0 filter.
        _item.setHidden(_tmpHidden);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfReplyToNudgeFromUserId);
        // replyToNudgeFromUserId restores sentTime.
        _item.setSentTime(_tmpSentTime);
        final String _tmpDisplayDate;
        if (_cursor.isNull(_cursorIndexOfReplyToMessageBy)) {
          _tmpDisplayDate = null;
        } else {
          _tmpDisplayDate = _cursor.getString(_cursorIndexOfReplyToMessageBy);
        }
        _item.setDisplayDate(_tmpDisplayDate);
        // Appending in cursor order keeps the newest-first order. Rows with equal timestamps come
        // in whatever order SQLite yields, so they can swap between pages.
        _result.add(_item);
      }
      // A page with no rows returns an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      // The pooled query goes back only after the cursor closes, even when mapping throws.
      _statement.release();
    }
  }

  /**
   * Returns the row with the highest dbid among this chat's rows that pass the six-flag filter, or
   * null if none pass. Ordering is by dbid, not by timestamp, so a row inserted later with an
   * older createdTime still wins.
   */
  @Override
  public Message findLastItem(final String chatId) {
    // LIMIT 1 after ORDER BY dbid DESC keeps only the highest-keyed match.
    final String _sql = "SELECT * FROM Message Where chatId Like ? AND isAlreadyDeleted = 0 AND isDeletedMessage = 0 AND isLikeMessage = 0 AND isEditedMessage = 0 AND isLabelMessage = 0 AND isSeenMessage = 0 ORDER BY dbid DESC LIMIT 1";
    // One argument, the chat key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null chatId binds NULL. LIKE then matches nothing and the method returns null.
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    // Checked before the query opens.
    db.assertNotSuspendingTransaction();
    // LIMIT 1 bounds the cursor to at most one row.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
      final int _cursorIndexOfRecipientID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientID");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRealSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "realSenderId");
      final int _cursorIndexOfModuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleID");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfHttpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "httpPath");
      final int _cursorIndexOfNameFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFile");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileMime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMime");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMentionedUserDisplayNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUserDisplayNameList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfSeenByAndSeenTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "seenByAndSeenTimestamp");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowFile = CursorUtil.getColumnIndexOrThrow(_cursor, "showFile");
      final int _cursorIndexOfHasImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasImage");
      final int _cursorIndexOfHasLocationMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLocationMarker");
      final int _cursorIndexOfHasFile = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFile");
      final int _cursorIndexOfIsLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationMessage");
      final int _cursorIndexOfIsVoiceMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceMessage");
      final int _cursorIndexOfIsVideoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoMessage");
      final int _cursorIndexOfIsCallMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCallMessage");
      final int _cursorIndexOfIsEditedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditedMessage");
      final int _cursorIndexOfIsDeletedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedMessage");
      final int _cursorIndexOfIsNudgeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isNudgeMessage");
      final int _cursorIndexOfIsLabelMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelMessage");
      final int _cursorIndexOfLabelsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "labelsSet");
      final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
      final int _cursorIndexOfIsMentionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMentionMessage");
      final int _cursorIndexOfIsLikeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikeMessage");
      final int _cursorIndexOfIsSeenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeenMessage");
      final int _cursorIndexOfMessageLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabels");
      final int _cursorIndexOfLocationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTag");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfLocationMessageCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessageCoordinates");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mapImage");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfVoiceMessageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMessageSize");
      final int _cursorIndexOfIsAlreadyDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlreadyDeleted");
      final int _cursorIndexOfReplyToNudgeFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToNudgeFromUserId");
      final int _cursorIndexOfReplyToMessageBy = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessageBy");
      final Message _result;
      // An empty result leaves moveToFirst false, so the method returns null rather than throwing.
      if (_cursor.moveToFirst()) {
        // The Message is built only when a row exists.
        _result = new Message();
        final long _tmpDbid;
        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
        // messageId receives the highest dbid among the matching rows.
        _result.setMessageId(_tmpDbid);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // id restores remoteId. It can be -1 if the last visible row is one that deleteUnsentItems
        // targets.
        _result.setRemoteId(_tmpId);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _result.setUniqueKey(_tmpChatId);
        final long _tmpSenderID;
        _tmpSenderID = _cursor.getLong(_cursorIndexOfSenderID);
        _result.setFromId(_tmpSenderID);
        final long _tmpRecipientID;
        _tmpRecipientID = _cursor.getLong(_cursorIndexOfRecipientID);
        _result.setToId(_tmpRecipientID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // createdTime can be older than that of other rows in the chat, because the row was chosen
        // by dbid.
        _result.setCreatedTime(_tmpTimestamp);
        final long _tmpRealSenderId;
        _tmpRealSenderId = _cursor.getLong(_cursorIndexOfRealSenderId);
        _result.setRoomId(_tmpRealSenderId);
        final String _tmpModuleID;
        if (_cursor.isNull(_cursorIndexOfModuleID)) {
          _tmpModuleID = null;
        } else {
          _tmpModuleID = _cursor.getString(_cursorIndexOfModuleID);
        }
        _result.setSessionKey(_tmpModuleID);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        // message restores body.
        _result.setBody(_tmpMessage);
        final String _tmpRepliedMessage;
        if (_cursor.isNull(_cursorIndexOfRepliedMessage)) {
          _tmpRepliedMessage = null;
        } else {
          _tmpRepliedMessage = _cursor.getString(_cursorIndexOfRepliedMessage);
        }
        _result.setAlternateText(_tmpRepliedMessage);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setSenderName(_tmpPath);
        final String _tmpHttpPath;
        if (_cursor.isNull(_cursorIndexOfHttpPath)) {
          _tmpHttpPath = null;
        } else {
          _tmpHttpPath = _cursor.getString(_cursorIndexOfHttpPath);
        }
        _result.setDescription(_tmpHttpPath);
        if (_cursor.isNull(_cursorIndexOfNameFile)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfNameFile);
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.fileSize = null;
        } else {
          _result.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfFileMime)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfFileMime);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _result.thumbnailUrl = null;
        } else {
          _result.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMentionedUserDisplayNameList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMentionedUserDisplayNameList);
        }
        _result.attributes = LongToStringMapJson.fromJsonStringMap(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLikes);
        }
        _result.recipientIds = LongListJson.fromJsonLongList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSeenByAndSeenTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSeenByAndSeenTimestamp);
        }
        _result.readTimes = LongToLongMapJson.fromJsonLongMap(_tmp_2);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _result.setSequenceNumber(_tmpLocalTimestamp);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFileUrl(_tmpFilePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // status comes back as stored.
        _result.setStatus(_tmpStatus);
        final boolean _tmpPending;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowFile);
        _tmpPending = _tmp_3 != 0;
        _result.setPending(_tmpPending);
        final boolean _tmpIsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasImage);
        _tmpIsImage = _tmp_4 != 0;
        _result.setImage(_tmpIsImage);
        final boolean _tmpLocation;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasLocationMarker);
        _tmpLocation = _tmp_5 != 0;
        _result.setLocation(_tmpLocation);
        final boolean _tmpIsFile;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasFile);
        _tmpIsFile = _tmp_6 != 0;
        _result.setFile(_tmpIsFile);
        final boolean _tmpIsGroup;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocationMessage);
        _tmpIsGroup = _tmp_7 != 0;
        _result.setGroup(_tmpIsGroup);
        final boolean _tmpIsVoice;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsVoiceMessage);
        _tmpIsVoice = _tmp_8 != 0;
        _result.setVoice(_tmpIsVoice);
        final boolean _tmpIsVideo;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoMessage);
        _tmpIsVideo = _tmp_9 != 0;
        _result.setVideo(_tmpIsVideo);
        final boolean _tmpIsCall;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsCallMessage);
        _tmpIsCall = _tmp_10 != 0;
        _result.setCall(_tmpIsCall);
        final boolean _tmpIsEdit;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsEditedMessage);
        _tmpIsEdit = _tmp_11 != 0;
        _result.setEdit(_tmpIsEdit);
        final boolean _tmpIsDelete;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedMessage);
        _tmpIsDelete = _tmp_12 != 0;
        _result.setDelete(_tmpIsDelete);
        final boolean _tmpIsNudge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsNudgeMessage);
        _tmpIsNudge = _tmp_13 != 0;
        // nudge is not filtered and can be true on the last item.
        _result.setNudge(_tmpIsNudge);
        final boolean _tmpIsLabel;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsLabelMessage);
        _tmpIsLabel = _tmp_14 != 0;
        _result.setLabel(_tmpIsLabel);
        final boolean _tmpSelected;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfLabelsSet);
        _tmpSelected = _tmp_15 != 0;
        _result.setSelected(_tmpSelected);
        final boolean _tmpIsReply;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReply = _tmp_16 != 0;
        _result.setReply(_tmpIsReply);
        final boolean _tmpIsMention;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsMentionMessage);
        _tmpIsMention = _tmp_17 != 0;
        _result.setMention(_tmpIsMention);
        final boolean _tmpIsLike;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLikeMessage);
        _tmpIsLike = _tmp_18 != 0;
        _result.setLike(_tmpIsLike);
        final boolean _tmpIsSeen;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsSeenMessage);
        _tmpIsSeen = _tmp_19 != 0;
        _result.setSeen(_tmpIsSeen);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfMessageLabels)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfMessageLabels);
        }
        _result.setStyles(AlertStyleListJson.fromJsonAlertStyleList(_tmp_20));
        final String _tmpLocationTag;
        if (_cursor.isNull(_cursorIndexOfLocationTag)) {
          _tmpLocationTag = null;
        } else {
          _tmpLocationTag = _cursor.getString(_cursorIndexOfLocationTag);
        }
        _result.setRawTag(_tmpLocationTag);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _result.setContactName(_tmpSenderName);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        // version comes from isRead: 1 after markItemsRead, otherwise whatever version was last
        // written for this row.
        _result.setVersion(_tmpIsRead);
        final String _tmpLocationMessageCoordinates;
        if (_cursor.isNull(_cursorIndexOfLocationMessageCoordinates)) {
          _tmpLocationMessageCoordinates = null;
        } else {
          _tmpLocationMessageCoordinates = _cursor.getString(_cursorIndexOfLocationMessageCoordinates);
        }
        _result.setPosition(_tmpLocationMessageCoordinates);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _result.setAddress(_tmpAddress);
        final String _tmpMapImage;
        if (_cursor.isNull(_cursorIndexOfMapImage)) {
          _tmpMapImage = null;
        } else {
          _tmpMapImage = _cursor.getString(_cursorIndexOfMapImage);
        }
        _result.setImageMap(_tmpMapImage);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final byte[] _tmpVoiceMessageSize;
        if (_cursor.isNull(_cursorIndexOfVoiceMessageSize)) {
          _tmpVoiceMessageSize = null;
        } else {
          _tmpVoiceMessageSize = _cursor.getBlob(_cursorIndexOfVoiceMessageSize);
        }
        // sizeBytes is the stored blob, or null for NULL.
        _result.setSizeBytes(_tmpVoiceMessageSize);
        final boolean _tmpHidden;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfIsAlreadyDeleted);
        _tmpHidden = _tmp_21 != 0;
        // This always reads false here because the WHERE clause filters isAlreadyDeleted.
        _result.setHidden(_tmpHidden);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfReplyToNudgeFromUserId);
        _result.setSentTime(_tmpSentTime);
        final String _tmpDisplayDate;
        if (_cursor.isNull(_cursorIndexOfReplyToMessageBy)) {
          _tmpDisplayDate = null;
        } else {
          _tmpDisplayDate = _cursor.getString(_cursorIndexOfReplyToMessageBy);
        }
        _result.setDisplayDate(_tmpDisplayDate);
      } else {
        // With no matching row the method returns null, not an empty Message.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts this chat's rows with isRead 0 that pass the six-flag filter. A null chatId binds NULL
   * and yields 0.
   */
  @Override
  public int countUnreadItems(final String chatId) {
    // isRead LIKE 0 compares text, so only rows holding exactly 0 are counted. isRead is the
    // getVersion() column, and markItemsRead moves rows out of this count by setting it to 1.
    final String _sql = "Select Count(*) From Message Where chatId like ? and isRead like 0 AND isAlreadyDeleted = 0 AND isDeletedMessage = 0 AND isLikeMessage = 0 AND isEditedMessage = 0 AND isLabelMessage = 0 AND isSeenMessage = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // COUNT(*) without GROUP BY always yields one row, so the else branch is reached only if
        // the cursor is empty.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up by the local key. dbid LIKE compares text forms, so 12 matches only a dbid of 12. No
   * flag filter applies, so hidden or deleted rows are returned too. The result is null when no
   * row has that dbid.
   */
  @Override
  public Message findItemByDbId(final long messageId) {
    // The only lookup keyed on dbid. Besides having no flag filter, it has no chat filter, so a
    // row from any chat can come back.
    final String _sql = "Select * From Message Where dbid Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The insert never stores 0 as a dbid, because nullif turns 0 into a fresh key, so a messageId
    // of 0 cannot name a row written by this class.
    _statement.bindLong(_argIndex, messageId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Positions are resolved once even though at most one row is read.
      final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
      final int _cursorIndexOfRecipientID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientID");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRealSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "realSenderId");
      final int _cursorIndexOfModuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleID");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfHttpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "httpPath");
      final int _cursorIndexOfNameFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFile");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileMime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMime");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMentionedUserDisplayNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUserDisplayNameList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfSeenByAndSeenTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "seenByAndSeenTimestamp");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowFile = CursorUtil.getColumnIndexOrThrow(_cursor, "showFile");
      final int _cursorIndexOfHasImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasImage");
      final int _cursorIndexOfHasLocationMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLocationMarker");
      final int _cursorIndexOfHasFile = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFile");
      final int _cursorIndexOfIsLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationMessage");
      final int _cursorIndexOfIsVoiceMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceMessage");
      final int _cursorIndexOfIsVideoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoMessage");
      final int _cursorIndexOfIsCallMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCallMessage");
      final int _cursorIndexOfIsEditedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditedMessage");
      final int _cursorIndexOfIsDeletedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedMessage");
      final int _cursorIndexOfIsNudgeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isNudgeMessage");
      final int _cursorIndexOfIsLabelMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelMessage");
      final int _cursorIndexOfLabelsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "labelsSet");
      final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
      final int _cursorIndexOfIsMentionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMentionMessage");
      final int _cursorIndexOfIsLikeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikeMessage");
      final int _cursorIndexOfIsSeenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeenMessage");
      final int _cursorIndexOfMessageLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabels");
      final int _cursorIndexOfLocationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTag");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfLocationMessageCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessageCoordinates");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mapImage");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfVoiceMessageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMessageSize");
      final int _cursorIndexOfIsAlreadyDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlreadyDeleted");
      final int _cursorIndexOfReplyToNudgeFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToNudgeFromUserId");
      final int _cursorIndexOfReplyToMessageBy = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessageBy");
      final Message _result;
      // At most one row can match, since dbid is the key that the insert and update adapters use.
      if (_cursor.moveToFirst()) {
        _result = new Message();
        final long _tmpDbid;
        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
        // When a row is found, messageId comes back with the same value as the argument.
        _result.setMessageId(_tmpDbid);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // remoteId is returned as stored, including -1.
        _result.setRemoteId(_tmpId);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _result.setUniqueKey(_tmpChatId);
        final long _tmpSenderID;
        _tmpSenderID = _cursor.getLong(_cursorIndexOfSenderID);
        _result.setFromId(_tmpSenderID);
        final long _tmpRecipientID;
        _tmpRecipientID = _cursor.getLong(_cursorIndexOfRecipientID);
        _result.setToId(_tmpRecipientID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // createdTime comes back as stored; this lookup takes no account of timestamps.
        _result.setCreatedTime(_tmpTimestamp);
        final long _tmpRealSenderId;
        _tmpRealSenderId = _cursor.getLong(_cursorIndexOfRealSenderId);
        _result.setRoomId(_tmpRealSenderId);
        final String _tmpModuleID;
        if (_cursor.isNull(_cursorIndexOfModuleID)) {
          _tmpModuleID = null;
        } else {
          _tmpModuleID = _cursor.getString(_cursorIndexOfModuleID);
        }
        _result.setSessionKey(_tmpModuleID);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        // The body of a deleted or edited row is returned unchanged, since no flag filter applies.
        _result.setBody(_tmpMessage);
        final String _tmpRepliedMessage;
        if (_cursor.isNull(_cursorIndexOfRepliedMessage)) {
          _tmpRepliedMessage = null;
        } else {
          _tmpRepliedMessage = _cursor.getString(_cursorIndexOfRepliedMessage);
        }
        _result.setAlternateText(_tmpRepliedMessage);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setSenderName(_tmpPath);
        final String _tmpHttpPath;
        if (_cursor.isNull(_cursorIndexOfHttpPath)) {
          _tmpHttpPath = null;
        } else {
          _tmpHttpPath = _cursor.getString(_cursorIndexOfHttpPath);
        }
        _result.setDescription(_tmpHttpPath);
        if (_cursor.isNull(_cursorIndexOfNameFile)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfNameFile);
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.fileSize = null;
        } else {
          _result.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfFileMime)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfFileMime);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _result.thumbnailUrl = null;
        } else {
          _result.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMentionedUserDisplayNameList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMentionedUserDisplayNameList);
        }
        _result.attributes = LongToStringMapJson.fromJsonStringMap(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLikes);
        }
        _result.recipientIds = LongListJson.fromJsonLongList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSeenByAndSeenTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSeenByAndSeenTimestamp);
        }
        _result.readTimes = LongToLongMapJson.fromJsonLongMap(_tmp_2);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _result.setSequenceNumber(_tmpLocalTimestamp);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFileUrl(_tmpFilePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // status as stored.
        _result.setStatus(_tmpStatus);
        final boolean _tmpPending;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowFile);
        _tmpPending = _tmp_3 != 0;
        _result.setPending(_tmpPending);
        final boolean _tmpIsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasImage);
        _tmpIsImage = _tmp_4 != 0;
        _result.setImage(_tmpIsImage);
        final boolean _tmpLocation;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasLocationMarker);
        _tmpLocation = _tmp_5 != 0;
        _result.setLocation(_tmpLocation);
        final boolean _tmpIsFile;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasFile);
        _tmpIsFile = _tmp_6 != 0;
        _result.setFile(_tmpIsFile);
        final boolean _tmpIsGroup;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocationMessage);
        _tmpIsGroup = _tmp_7 != 0;
        _result.setGroup(_tmpIsGroup);
        final boolean _tmpIsVoice;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsVoiceMessage);
        _tmpIsVoice = _tmp_8 != 0;
        _result.setVoice(_tmpIsVoice);
        final boolean _tmpIsVideo;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoMessage);
        _tmpIsVideo = _tmp_9 != 0;
        _result.setVideo(_tmpIsVideo);
        final boolean _tmpIsCall;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsCallMessage);
        _tmpIsCall = _tmp_10 != 0;
        _result.setCall(_tmpIsCall);
        final boolean _tmpIsEdit;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsEditedMessage);
        _tmpIsEdit = _tmp_11 != 0;
        // With no flag filter, the edit flag and the delete, like, label and seen flags below can
        // read true.
        _result.setEdit(_tmpIsEdit);
        final boolean _tmpIsDelete;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedMessage);
        _tmpIsDelete = _tmp_12 != 0;
        _result.setDelete(_tmpIsDelete);
        final boolean _tmpIsNudge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsNudgeMessage);
        _tmpIsNudge = _tmp_13 != 0;
        _result.setNudge(_tmpIsNudge);
        final boolean _tmpIsLabel;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsLabelMessage);
        _tmpIsLabel = _tmp_14 != 0;
        _result.setLabel(_tmpIsLabel);
        final boolean _tmpSelected;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfLabelsSet);
        _tmpSelected = _tmp_15 != 0;
        _result.setSelected(_tmpSelected);
        final boolean _tmpIsReply;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReply = _tmp_16 != 0;
        _result.setReply(_tmpIsReply);
        final boolean _tmpIsMention;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsMentionMessage);
        _tmpIsMention = _tmp_17 != 0;
        _result.setMention(_tmpIsMention);
        final boolean _tmpIsLike;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLikeMessage);
        _tmpIsLike = _tmp_18 != 0;
        _result.setLike(_tmpIsLike);
        final boolean _tmpIsSeen;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsSeenMessage);
        _tmpIsSeen = _tmp_19 != 0;
        _result.setSeen(_tmpIsSeen);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfMessageLabels)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfMessageLabels);
        }
        _result.setStyles(AlertStyleListJson.fromJsonAlertStyleList(_tmp_20));
        final String _tmpLocationTag;
        if (_cursor.isNull(_cursorIndexOfLocationTag)) {
          _tmpLocationTag = null;
        } else {
          _tmpLocationTag = _cursor.getString(_cursorIndexOfLocationTag);
        }
        _result.setRawTag(_tmpLocationTag);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _result.setContactName(_tmpSenderName);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        // version can hold 0, 1 or any other stored value.
        _result.setVersion(_tmpIsRead);
        final String _tmpLocationMessageCoordinates;
        if (_cursor.isNull(_cursorIndexOfLocationMessageCoordinates)) {
          _tmpLocationMessageCoordinates = null;
        } else {
          _tmpLocationMessageCoordinates = _cursor.getString(_cursorIndexOfLocationMessageCoordinates);
        }
        _result.setPosition(_tmpLocationMessageCoordinates);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _result.setAddress(_tmpAddress);
        final String _tmpMapImage;
        if (_cursor.isNull(_cursorIndexOfMapImage)) {
          _tmpMapImage = null;
        } else {
          _tmpMapImage = _cursor.getString(_cursorIndexOfMapImage);
        }
        _result.setImageMap(_tmpMapImage);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final byte[] _tmpVoiceMessageSize;
        if (_cursor.isNull(_cursorIndexOfVoiceMessageSize)) {
          _tmpVoiceMessageSize = null;
        } else {
          _tmpVoiceMessageSize = _cursor.getBlob(_cursorIndexOfVoiceMessageSize);
        }
        _result.setSizeBytes(_tmpVoiceMessageSize);
        final boolean _tmpHidden;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfIsAlreadyDeleted);
        _tmpHidden = _tmp_21 != 0;
        // This may read true here, because this query has no isAlreadyDeleted filter.
        _result.setHidden(_tmpHidden);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfReplyToNudgeFromUserId);
        _result.setSentTime(_tmpSentTime);
        final String _tmpDisplayDate;
        if (_cursor.isNull(_cursorIndexOfReplyToMessageBy)) {
          _tmpDisplayDate = null;
        } else {
          _tmpDisplayDate = _cursor.getString(_cursorIndexOfReplyToMessageBy);
        }
        _result.setDisplayDate(_tmpDisplayDate);
      } else {
        // No row has that dbid, so null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of the chat, including hidden, edited, liked, labelled, seen and deleted
   * ones. With no ORDER BY, their order is whatever SQLite yields. A null room gives an empty
   * list.
   */
  @Override
  public List<Message> findItemsByKey(final String room) {
    // chatId LIKE ignores ASCII case and treats % and _ in room as wildcards, so the result can
    // span several chats.
    final String _sql = "Select * from Message Where chatId like ?";
    // One argument, the chat pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null room binds NULL, and LIKE NULL is true for no row.
    if (room == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
      final int _cursorIndexOfRecipientID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientID");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRealSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "realSenderId");
      final int _cursorIndexOfModuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleID");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfHttpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "httpPath");
      final int _cursorIndexOfNameFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFile");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileMime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMime");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMentionedUserDisplayNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUserDisplayNameList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfSeenByAndSeenTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "seenByAndSeenTimestamp");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowFile = CursorUtil.getColumnIndexOrThrow(_cursor, "showFile");
      final int _cursorIndexOfHasImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasImage");
      final int _cursorIndexOfHasLocationMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLocationMarker");
      final int _cursorIndexOfHasFile = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFile");
      final int _cursorIndexOfIsLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationMessage");
      final int _cursorIndexOfIsVoiceMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceMessage");
      final int _cursorIndexOfIsVideoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoMessage");
      final int _cursorIndexOfIsCallMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCallMessage");
      final int _cursorIndexOfIsEditedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditedMessage");
      final int _cursorIndexOfIsDeletedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedMessage");
      final int _cursorIndexOfIsNudgeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isNudgeMessage");
      final int _cursorIndexOfIsLabelMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelMessage");
      final int _cursorIndexOfLabelsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "labelsSet");
      final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
      final int _cursorIndexOfIsMentionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMentionMessage");
      final int _cursorIndexOfIsLikeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikeMessage");
      final int _cursorIndexOfIsSeenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeenMessage");
      final int _cursorIndexOfMessageLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabels");
      final int _cursorIndexOfLocationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTag");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfLocationMessageCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessageCoordinates");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mapImage");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfVoiceMessageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMessageSize");
      final int _cursorIndexOfIsAlreadyDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlreadyDeleted");
      final int _cursorIndexOfReplyToNudgeFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToNudgeFromUserId");
      final int _cursorIndexOfReplyToMessageBy = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessageBy");
      // The list is never null and is empty when nothing matches.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      // One Message per matching row, in the order SQLite returns the rows.
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        final long _tmpDbid;
        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
        _item.setMessageId(_tmpDbid);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setRemoteId(_tmpId);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        // uniqueKey comes from the stored chatId. It can differ from room in letter case, or match
        // room only through a wildcard.
        _item.setUniqueKey(_tmpChatId);
        final long _tmpSenderID;
        _tmpSenderID = _cursor.getLong(_cursorIndexOfSenderID);
        _item.setFromId(_tmpSenderID);
        final long _tmpRecipientID;
        _tmpRecipientID = _cursor.getLong(_cursorIndexOfRecipientID);
        _item.setToId(_tmpRecipientID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setCreatedTime(_tmpTimestamp);
        final long _tmpRealSenderId;
        _tmpRealSenderId = _cursor.getLong(_cursorIndexOfRealSenderId);
        _item.setRoomId(_tmpRealSenderId);
        final String _tmpModuleID;
        if (_cursor.isNull(_cursorIndexOfModuleID)) {
          _tmpModuleID = null;
        } else {
          _tmpModuleID = _cursor.getString(_cursorIndexOfModuleID);
        }
        _item.setSessionKey(_tmpModuleID);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        // body can belong to a deleted or edited row, since nothing is filtered out.
        _item.setBody(_tmpMessage);
        final String _tmpRepliedMessage;
        if (_cursor.isNull(_cursorIndexOfRepliedMessage)) {
          _tmpRepliedMessage = null;
        } else {
          _tmpRepliedMessage = _cursor.getString(_cursorIndexOfRepliedMessage);
        }
        _item.setAlternateText(_tmpRepliedMessage);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item.setSenderName(_tmpPath);
        final String _tmpHttpPath;
        if (_cursor.isNull(_cursorIndexOfHttpPath)) {
          _tmpHttpPath = null;
        } else {
          _tmpHttpPath = _cursor.getString(_cursorIndexOfHttpPath);
        }
        _item.setDescription(_tmpHttpPath);
        if (_cursor.isNull(_cursorIndexOfNameFile)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfNameFile);
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _item.fileSize = null;
        } else {
          _item.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfFileMime)) {
          _item.mimeType = null;
        } else {
          _item.mimeType = _cursor.getString(_cursorIndexOfFileMime);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _item.thumbnailUrl = null;
        } else {
          _item.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMentionedUserDisplayNameList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMentionedUserDisplayNameList);
        }
        _item.attributes = LongToStringMapJson.fromJsonStringMap(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLikes);
        }
        _item.recipientIds = LongListJson.fromJsonLongList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSeenByAndSeenTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSeenByAndSeenTimestamp);
        }
        _item.readTimes = LongToLongMapJson.fromJsonLongMap(_tmp_2);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _item.setSequenceNumber(_tmpLocalTimestamp);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFileUrl(_tmpFilePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // status comes back as stored. Rows of every status in the chat are included.
        _item.setStatus(_tmpStatus);
        final boolean _tmpPending;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowFile);
        _tmpPending = _tmp_3 != 0;
        _item.setPending(_tmpPending);
        final boolean _tmpIsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasImage);
        _tmpIsImage = _tmp_4 != 0;
        _item.setImage(_tmpIsImage);
        final boolean _tmpLocation;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasLocationMarker);
        _tmpLocation = _tmp_5 != 0;
        _item.setLocation(_tmpLocation);
        final boolean _tmpIsFile;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasFile);
        _tmpIsFile = _tmp_6 != 0;
        _item.setFile(_tmpIsFile);
        final boolean _tmpIsGroup;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocationMessage);
        _tmpIsGroup = _tmp_7 != 0;
        _item.setGroup(_tmpIsGroup);
        final boolean _tmpIsVoice;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsVoiceMessage);
        _tmpIsVoice = _tmp_8 != 0;
        _item.setVoice(_tmpIsVoice);
        final boolean _tmpIsVideo;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoMessage);
        _tmpIsVideo = _tmp_9 != 0;
        _item.setVideo(_tmpIsVideo);
        final boolean _tmpIsCall;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsCallMessage);
        _tmpIsCall = _tmp_10 != 0;
        _item.setCall(_tmpIsCall);
        final boolean _tmpIsEdit;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsEditedMessage);
        _tmpIsEdit = _tmp_11 != 0;
        // These flags come back as stored, so a caller sees edited and deleted rows alongside the
        // rest.
        _item.setEdit(_tmpIsEdit);
        final boolean _tmpIsDelete;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedMessage);
        _tmpIsDelete = _tmp_12 != 0;
        _item.setDelete(_tmpIsDelete);
        final boolean _tmpIsNudge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsNudgeMessage);
        _tmpIsNudge = _tmp_13 != 0;
        _item.setNudge(_tmpIsNudge);
        final boolean _tmpIsLabel;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsLabelMessage);
        _tmpIsLabel = _tmp_14 != 0;
        _item.setLabel(_tmpIsLabel);
        final boolean _tmpSelected;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfLabelsSet);
        _tmpSelected = _tmp_15 != 0;
        _item.setSelected(_tmpSelected);
        final boolean _tmpIsReply;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReply = _tmp_16 != 0;
        _item.setReply(_tmpIsReply);
        final boolean _tmpIsMention;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsMentionMessage);
        _tmpIsMention = _tmp_17 != 0;
        _item.setMention(_tmpIsMention);
        final boolean _tmpIsLike;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLikeMessage);
        _tmpIsLike = _tmp_18 != 0;
        _item.setLike(_tmpIsLike);
        final boolean _tmpIsSeen;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsSeenMessage);
        _tmpIsSeen = _tmp_19 != 0;
        _item.setSeen(_tmpIsSeen);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfMessageLabels)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfMessageLabels);
        }
        _item.setStyles(AlertStyleListJson.fromJsonAlertStyleList(_tmp_20));
        final String _tmpLocationTag;
        if (_cursor.isNull(_cursorIndexOfLocationTag)) {
          _tmpLocationTag = null;
        } else {
          _tmpLocationTag = _cursor.getString(_cursorIndexOfLocationTag);
        }
        _item.setRawTag(_tmpLocationTag);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _item.setContactName(_tmpSenderName);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        // isRead restores version, with any stored value possible here.
        _item.setVersion(_tmpIsRead);
        final String _tmpLocationMessageCoordinates;
        if (_cursor.isNull(_cursorIndexOfLocationMessageCoordinates)) {
          _tmpLocationMessageCoordinates = null;
        } else {
          _tmpLocationMessageCoordinates = _cursor.getString(_cursorIndexOfLocationMessageCoordinates);
        }
        _item.setPosition(_tmpLocationMessageCoordinates);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final String _tmpMapImage;
        if (_cursor.isNull(_cursorIndexOfMapImage)) {
          _tmpMapImage = null;
        } else {
          _tmpMapImage = _cursor.getString(_cursorIndexOfMapImage);
        }
        _item.setImageMap(_tmpMapImage);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        _item.setLength(_tmpLength);
        final byte[] _tmpVoiceMessageSize;
        if (_cursor.isNull(_cursorIndexOfVoiceMessageSize)) {
          _tmpVoiceMessageSize = null;
        } else {
          _tmpVoiceMessageSize = _cursor.getBlob(_cursorIndexOfVoiceMessageSize);
        }
        // sizeBytes restored as read.
        _item.setSizeBytes(_tmpVoiceMessageSize);
        final boolean _tmpHidden;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfIsAlreadyDeleted);
        _tmpHidden = _tmp_21 != 0;
        // This may read true, because this query applies no flag filter.
        _item.setHidden(_tmpHidden);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfReplyToNudgeFromUserId);
        _item.setSentTime(_tmpSentTime);
        final String _tmpDisplayDate;
        if (_cursor.isNull(_cursorIndexOfReplyToMessageBy)) {
          _tmpDisplayDate = null;
        } else {
          _tmpDisplayDate = _cursor.getString(_cursorIndexOfReplyToMessageBy);
        }
        _item.setDisplayDate(_tmpDisplayDate);
        // Rows are appended in cursor order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * `id` holds getRemoteId(), and several rows can share one value; every unsent row carries -1.
   * With no ORDER BY, the row returned among several matches is whichever SQLite yields first. The
   * result is null when nothing matches.
   */
  @Override
  public Message findItemById(final long messageId) {
    // The search runs on `id`, the remoteId column, not on dbid. LIKE compares the text forms of
    // the two numbers.
    final String _sql = "Select * From Message Where id Like ?";
    // One argument: the remote id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long is compared by its text form, so -1 matches every unsent row.
    _statement.bindLong(_argIndex, messageId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
      final int _cursorIndexOfRecipientID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientID");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRealSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "realSenderId");
      final int _cursorIndexOfModuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleID");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfHttpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "httpPath");
      final int _cursorIndexOfNameFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFile");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileMime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMime");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMentionedUserDisplayNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUserDisplayNameList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfSeenByAndSeenTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "seenByAndSeenTimestamp");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowFile = CursorUtil.getColumnIndexOrThrow(_cursor, "showFile");
      final int _cursorIndexOfHasImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasImage");
      final int _cursorIndexOfHasLocationMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLocationMarker");
      final int _cursorIndexOfHasFile = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFile");
      final int _cursorIndexOfIsLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationMessage");
      final int _cursorIndexOfIsVoiceMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceMessage");
      final int _cursorIndexOfIsVideoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoMessage");
      final int _cursorIndexOfIsCallMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCallMessage");
      final int _cursorIndexOfIsEditedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditedMessage");
      final int _cursorIndexOfIsDeletedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedMessage");
      final int _cursorIndexOfIsNudgeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isNudgeMessage");
      final int _cursorIndexOfIsLabelMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelMessage");
      final int _cursorIndexOfLabelsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "labelsSet");
      final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
      final int _cursorIndexOfIsMentionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMentionMessage");
      final int _cursorIndexOfIsLikeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikeMessage");
      final int _cursorIndexOfIsSeenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeenMessage");
      final int _cursorIndexOfMessageLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabels");
      final int _cursorIndexOfLocationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTag");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfLocationMessageCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessageCoordinates");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mapImage");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfVoiceMessageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMessageSize");
      final int _cursorIndexOfIsAlreadyDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlreadyDeleted");
      final int _cursorIndexOfReplyToNudgeFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToNudgeFromUserId");
      final int _cursorIndexOfReplyToMessageBy = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessageBy");
      final Message _result;
      // Only the first matching row is mapped, and any others are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Message();
        final long _tmpDbid;
        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
        // messageId is the local dbid of whichever matching row came first.
        _result.setMessageId(_tmpDbid);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // When a row is found, remoteId comes back equal to the messageId argument.
        _result.setRemoteId(_tmpId);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _result.setUniqueKey(_tmpChatId);
        final long _tmpSenderID;
        _tmpSenderID = _cursor.getLong(_cursorIndexOfSenderID);
        _result.setFromId(_tmpSenderID);
        final long _tmpRecipientID;
        _tmpRecipientID = _cursor.getLong(_cursorIndexOfRecipientID);
        _result.setToId(_tmpRecipientID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setCreatedTime(_tmpTimestamp);
        final long _tmpRealSenderId;
        _tmpRealSenderId = _cursor.getLong(_cursorIndexOfRealSenderId);
        _result.setRoomId(_tmpRealSenderId);
        final String _tmpModuleID;
        if (_cursor.isNull(_cursorIndexOfModuleID)) {
          _tmpModuleID = null;
        } else {
          _tmpModuleID = _cursor.getString(_cursorIndexOfModuleID);
        }
        _result.setSessionKey(_tmpModuleID);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        // message restores body of the first match.
        _result.setBody(_tmpMessage);
        final String _tmpRepliedMessage;
        if (_cursor.isNull(_cursorIndexOfRepliedMessage)) {
          _tmpRepliedMessage = null;
        } else {
          _tmpRepliedMessage = _cursor.getString(_cursorIndexOfRepliedMessage);
        }
        _result.setAlternateText(_tmpRepliedMessage);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setSenderName(_tmpPath);
        final String _tmpHttpPath;
        if (_cursor.isNull(_cursorIndexOfHttpPath)) {
          _tmpHttpPath = null;
        } else {
          _tmpHttpPath = _cursor.getString(_cursorIndexOfHttpPath);
        }
        _result.setDescription(_tmpHttpPath);
        if (_cursor.isNull(_cursorIndexOfNameFile)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfNameFile);
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.fileSize = null;
        } else {
          _result.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfFileMime)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfFileMime);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _result.thumbnailUrl = null;
        } else {
          _result.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMentionedUserDisplayNameList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMentionedUserDisplayNameList);
        }
        _result.attributes = LongToStringMapJson.fromJsonStringMap(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLikes);
        }
        _result.recipientIds = LongListJson.fromJsonLongList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSeenByAndSeenTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSeenByAndSeenTimestamp);
        }
        _result.readTimes = LongToLongMapJson.fromJsonLongMap(_tmp_2);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _result.setSequenceNumber(_tmpLocalTimestamp);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFileUrl(_tmpFilePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // status comes back as stored.
        _result.setStatus(_tmpStatus);
        final boolean _tmpPending;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowFile);
        _tmpPending = _tmp_3 != 0;
        _result.setPending(_tmpPending);
        final boolean _tmpIsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasImage);
        _tmpIsImage = _tmp_4 != 0;
        _result.setImage(_tmpIsImage);
        final boolean _tmpLocation;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasLocationMarker);
        _tmpLocation = _tmp_5 != 0;
        _result.setLocation(_tmpLocation);
        final boolean _tmpIsFile;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasFile);
        _tmpIsFile = _tmp_6 != 0;
        _result.setFile(_tmpIsFile);
        final boolean _tmpIsGroup;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocationMessage);
        _tmpIsGroup = _tmp_7 != 0;
        _result.setGroup(_tmpIsGroup);
        final boolean _tmpIsVoice;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsVoiceMessage);
        _tmpIsVoice = _tmp_8 != 0;
        _result.setVoice(_tmpIsVoice);
        final boolean _tmpIsVideo;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoMessage);
        _tmpIsVideo = _tmp_9 != 0;
        _result.setVideo(_tmpIsVideo);
        final boolean _tmpIsCall;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsCallMessage);
        _tmpIsCall = _tmp_10 != 0;
        _result.setCall(_tmpIsCall);
        final boolean _tmpIsEdit;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsEditedMessage);
        _tmpIsEdit = _tmp_11 != 0;
        _result.setEdit(_tmpIsEdit);
        final boolean _tmpIsDelete;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedMessage);
        _tmpIsDelete = _tmp_12 != 0;
        _result.setDelete(_tmpIsDelete);
        final boolean _tmpIsNudge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsNudgeMessage);
        _tmpIsNudge = _tmp_13 != 0;
        _result.setNudge(_tmpIsNudge);
        final boolean _tmpIsLabel;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsLabelMessage);
        _tmpIsLabel = _tmp_14 != 0;
        _result.setLabel(_tmpIsLabel);
        final boolean _tmpSelected;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfLabelsSet);
        _tmpSelected = _tmp_15 != 0;
        _result.setSelected(_tmpSelected);
        final boolean _tmpIsReply;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReply = _tmp_16 != 0;
        _result.setReply(_tmpIsReply);
        final boolean _tmpIsMention;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsMentionMessage);
        _tmpIsMention = _tmp_17 != 0;
        _result.setMention(_tmpIsMention);
        final boolean _tmpIsLike;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLikeMessage);
        _tmpIsLike = _tmp_18 != 0;
        _result.setLike(_tmpIsLike);
        final boolean _tmpIsSeen;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsSeenMessage);
        _tmpIsSeen = _tmp_19 != 0;
        _result.setSeen(_tmpIsSeen);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfMessageLabels)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfMessageLabels);
        }
        _result.setStyles(AlertStyleListJson.fromJsonAlertStyleList(_tmp_20));
        final String _tmpLocationTag;
        if (_cursor.isNull(_cursorIndexOfLocationTag)) {
          _tmpLocationTag = null;
        } else {
          _tmpLocationTag = _cursor.getString(_cursorIndexOfLocationTag);
        }
        _result.setRawTag(_tmpLocationTag);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _result.setContactName(_tmpSenderName);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        // isRead restores version.
        _result.setVersion(_tmpIsRead);
        final String _tmpLocationMessageCoordinates;
        if (_cursor.isNull(_cursorIndexOfLocationMessageCoordinates)) {
          _tmpLocationMessageCoordinates = null;
        } else {
          _tmpLocationMessageCoordinates = _cursor.getString(_cursorIndexOfLocationMessageCoordinates);
        }
        _result.setPosition(_tmpLocationMessageCoordinates);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _result.setAddress(_tmpAddress);
        final String _tmpMapImage;
        if (_cursor.isNull(_cursorIndexOfMapImage)) {
          _tmpMapImage = null;
        } else {
          _tmpMapImage = _cursor.getString(_cursorIndexOfMapImage);
        }
        _result.setImageMap(_tmpMapImage);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final byte[] _tmpVoiceMessageSize;
        if (_cursor.isNull(_cursorIndexOfVoiceMessageSize)) {
          _tmpVoiceMessageSize = null;
        } else {
          _tmpVoiceMessageSize = _cursor.getBlob(_cursorIndexOfVoiceMessageSize);
        }
        _result.setSizeBytes(_tmpVoiceMessageSize);
        final boolean _tmpHidden;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfIsAlreadyDeleted);
        _tmpHidden = _tmp_21 != 0;
        // hidden can read true, since no flag filter applies.
        _result.setHidden(_tmpHidden);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfReplyToNudgeFromUserId);
        _result.setSentTime(_tmpSentTime);
        final String _tmpDisplayDate;
        if (_cursor.isNull(_cursorIndexOfReplyToMessageBy)) {
          _tmpDisplayDate = null;
        } else {
          _tmpDisplayDate = _cursor.getString(_cursorIndexOfReplyToMessageBy);
        }
        _result.setDisplayDate(_tmpDisplayDate);
      } else {
        // Null when no row holds that remoteId.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row in this chat with remoteId -1 whose body matches message under LIKE, or returns
   * null. A null message or null chatId binds NULL and returns null.
   */
  @Override
  public Message findUnsentItem(final String message, final String chatId) {
    // `message` holds getBody(), and LIKE ignores ASCII case and treats % and _ in the argument as
    // wildcards, so a body containing them can match other text. id = -1 limits the search to rows
    // whose remoteId is -1, the same rows that deleteUnsentItems targets.
    final String _sql = "Select * from Message where message like ? and chatId like ? and id = -1";
    // Two arguments: the message text, then the chat pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null message binds NULL, so message LIKE NULL matches nothing and the result is null.
    if (message == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, message);
    }
    _argIndex = 2;
    // A null chatId likewise matches nothing.
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Resolved once, although only the first row is mapped.
      final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
      final int _cursorIndexOfRecipientID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientID");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRealSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "realSenderId");
      final int _cursorIndexOfModuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleID");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfHttpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "httpPath");
      final int _cursorIndexOfNameFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFile");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileMime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMime");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMentionedUserDisplayNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUserDisplayNameList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfSeenByAndSeenTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "seenByAndSeenTimestamp");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowFile = CursorUtil.getColumnIndexOrThrow(_cursor, "showFile");
      final int _cursorIndexOfHasImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasImage");
      final int _cursorIndexOfHasLocationMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLocationMarker");
      final int _cursorIndexOfHasFile = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFile");
      final int _cursorIndexOfIsLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationMessage");
      final int _cursorIndexOfIsVoiceMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceMessage");
      final int _cursorIndexOfIsVideoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoMessage");
      final int _cursorIndexOfIsCallMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCallMessage");
      final int _cursorIndexOfIsEditedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditedMessage");
      final int _cursorIndexOfIsDeletedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedMessage");
      final int _cursorIndexOfIsNudgeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isNudgeMessage");
      final int _cursorIndexOfIsLabelMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelMessage");
      final int _cursorIndexOfLabelsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "labelsSet");
      final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
      final int _cursorIndexOfIsMentionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMentionMessage");
      final int _cursorIndexOfIsLikeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikeMessage");
      final int _cursorIndexOfIsSeenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeenMessage");
      final int _cursorIndexOfMessageLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabels");
      final int _cursorIndexOfLocationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTag");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfLocationMessageCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessageCoordinates");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mapImage");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfVoiceMessageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMessageSize");
      final int _cursorIndexOfIsAlreadyDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlreadyDeleted");
      final int _cursorIndexOfReplyToNudgeFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToNudgeFromUserId");
      final int _cursorIndexOfReplyToMessageBy = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessageBy");
      final Message _result;
      // With several matches and no ORDER BY, the returned row is whichever SQLite yields first.
      if (_cursor.moveToFirst()) {
        _result = new Message();
        final long _tmpDbid;
        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
        // messageId is the local dbid that updateItem needs in order to rewrite this row.
        _result.setMessageId(_tmpDbid);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // This always holds -1 in this result, because the WHERE clause requires id = -1.
        _result.setRemoteId(_tmpId);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _result.setUniqueKey(_tmpChatId);
        final long _tmpSenderID;
        _tmpSenderID = _cursor.getLong(_cursorIndexOfSenderID);
        _result.setFromId(_tmpSenderID);
        final long _tmpRecipientID;
        _tmpRecipientID = _cursor.getLong(_cursorIndexOfRecipientID);
        _result.setToId(_tmpRecipientID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setCreatedTime(_tmpTimestamp);
        final long _tmpRealSenderId;
        _tmpRealSenderId = _cursor.getLong(_cursorIndexOfRealSenderId);
        _result.setRoomId(_tmpRealSenderId);
        final String _tmpModuleID;
        if (_cursor.isNull(_cursorIndexOfModuleID)) {
          _tmpModuleID = null;
        } else {
          _tmpModuleID = _cursor.getString(_cursorIndexOfModuleID);
        }
        _result.setSessionKey(_tmpModuleID);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        // body matched the message argument under LIKE. When the argument has no % or _, the two
        // texts differ at most in ASCII letter case.
        _result.setBody(_tmpMessage);
        final String _tmpRepliedMessage;
        if (_cursor.isNull(_cursorIndexOfRepliedMessage)) {
          _tmpRepliedMessage = null;
        } else {
          _tmpRepliedMessage = _cursor.getString(_cursorIndexOfRepliedMessage);
        }
        _result.setAlternateText(_tmpRepliedMessage);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setSenderName(_tmpPath);
        final String _tmpHttpPath;
        if (_cursor.isNull(_cursorIndexOfHttpPath)) {
          _tmpHttpPath = null;
        } else {
          _tmpHttpPath = _cursor.getString(_cursorIndexOfHttpPath);
        }
        _result.setDescription(_tmpHttpPath);
        if (_cursor.isNull(_cursorIndexOfNameFile)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfNameFile);
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.fileSize = null;
        } else {
          _result.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfFileMime)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfFileMime);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _result.thumbnailUrl = null;
        } else {
          _result.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMentionedUserDisplayNameList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMentionedUserDisplayNameList);
        }
        _result.attributes = LongToStringMapJson.fromJsonStringMap(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLikes);
        }
        _result.recipientIds = LongListJson.fromJsonLongList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSeenByAndSeenTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSeenByAndSeenTimestamp);
        }
        _result.readTimes = LongToLongMapJson.fromJsonLongMap(_tmp_2);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _result.setSequenceNumber(_tmpLocalTimestamp);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFileUrl(_tmpFilePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // status is the value that deleteUnsentItems would match for this row.
        _result.setStatus(_tmpStatus);
        final boolean _tmpPending;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowFile);
        _tmpPending = _tmp_3 != 0;
        _result.setPending(_tmpPending);
        final boolean _tmpIsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasImage);
        _tmpIsImage = _tmp_4 != 0;
        _result.setImage(_tmpIsImage);
        final boolean _tmpLocation;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasLocationMarker);
        _tmpLocation = _tmp_5 != 0;
        _result.setLocation(_tmpLocation);
        final boolean _tmpIsFile;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasFile);
        _tmpIsFile = _tmp_6 != 0;
        _result.setFile(_tmpIsFile);
        final boolean _tmpIsGroup;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocationMessage);
        _tmpIsGroup = _tmp_7 != 0;
        _result.setGroup(_tmpIsGroup);
        final boolean _tmpIsVoice;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsVoiceMessage);
        _tmpIsVoice = _tmp_8 != 0;
        _result.setVoice(_tmpIsVoice);
        final boolean _tmpIsVideo;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoMessage);
        _tmpIsVideo = _tmp_9 != 0;
        _result.setVideo(_tmpIsVideo);
        final boolean _tmpIsCall;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsCallMessage);
        _tmpIsCall = _tmp_10 != 0;
        _result.setCall(_tmpIsCall);
        final boolean _tmpIsEdit;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsEditedMessage);
        _tmpIsEdit = _tmp_11 != 0;
        _result.setEdit(_tmpIsEdit);
        final boolean _tmpIsDelete;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedMessage);
        _tmpIsDelete = _tmp_12 != 0;
        _result.setDelete(_tmpIsDelete);
        final boolean _tmpIsNudge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsNudgeMessage);
        _tmpIsNudge = _tmp_13 != 0;
        _result.setNudge(_tmpIsNudge);
        final boolean _tmpIsLabel;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsLabelMessage);
        _tmpIsLabel = _tmp_14 != 0;
        _result.setLabel(_tmpIsLabel);
        final boolean _tmpSelected;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfLabelsSet);
        _tmpSelected = _tmp_15 != 0;
        _result.setSelected(_tmpSelected);
        final boolean _tmpIsReply;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReply = _tmp_16 != 0;
        _result.setReply(_tmpIsReply);
        final boolean _tmpIsMention;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsMentionMessage);
        _tmpIsMention = _tmp_17 != 0;
        _result.setMention(_tmpIsMention);
        final boolean _tmpIsLike;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLikeMessage);
        _tmpIsLike = _tmp_18 != 0;
        _result.setLike(_tmpIsLike);
        final boolean _tmpIsSeen;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsSeenMessage);
        _tmpIsSeen = _tmp_19 != 0;
        _result.setSeen(_tmpIsSeen);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfMessageLabels)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfMessageLabels);
        }
        _result.setStyles(AlertStyleListJson.fromJsonAlertStyleList(_tmp_20));
        final String _tmpLocationTag;
        if (_cursor.isNull(_cursorIndexOfLocationTag)) {
          _tmpLocationTag = null;
        } else {
          _tmpLocationTag = _cursor.getString(_cursorIndexOfLocationTag);
        }
        _result.setRawTag(_tmpLocationTag);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _result.setContactName(_tmpSenderName);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        // isRead restores version.
        _result.setVersion(_tmpIsRead);
        final String _tmpLocationMessageCoordinates;
        if (_cursor.isNull(_cursorIndexOfLocationMessageCoordinates)) {
          _tmpLocationMessageCoordinates = null;
        } else {
          _tmpLocationMessageCoordinates = _cursor.getString(_cursorIndexOfLocationMessageCoordinates);
        }
        _result.setPosition(_tmpLocationMessageCoordinates);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _result.setAddress(_tmpAddress);
        final String _tmpMapImage;
        if (_cursor.isNull(_cursorIndexOfMapImage)) {
          _tmpMapImage = null;
        } else {
          _tmpMapImage = _cursor.getString(_cursorIndexOfMapImage);
        }
        _result.setImageMap(_tmpMapImage);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final byte[] _tmpVoiceMessageSize;
        if (_cursor.isNull(_cursorIndexOfVoiceMessageSize)) {
          _tmpVoiceMessageSize = null;
        } else {
          _tmpVoiceMessageSize = _cursor.getBlob(_cursorIndexOfVoiceMessageSize);
        }
        _result.setSizeBytes(_tmpVoiceMessageSize);
        final boolean _tmpHidden;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfIsAlreadyDeleted);
        _tmpHidden = _tmp_21 != 0;
        // hidden and the other flags come back as stored, because this query does not filter them.
        _result.setHidden(_tmpHidden);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfReplyToNudgeFromUserId);
        _result.setSentTime(_tmpSentTime);
        final String _tmpDisplayDate;
        if (_cursor.isNull(_cursorIndexOfReplyToMessageBy)) {
          _tmpDisplayDate = null;
        } else {
          _tmpDisplayDate = _cursor.getString(_cursorIndexOfReplyToMessageBy);
        }
        _result.setDisplayDate(_tmpDisplayDate);
      } else {
        // Null when no row in the chat with remoteId -1 matches.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the row in this chat whose remoteId equals messageId, comparing by text through LIKE.
   * Returns null when none matches.
   */
  @Override
  public Message findItemInChat(final long messageId, final String chatId) {
    // Both tests use LIKE: messageId matches only its own digits, while chatId ignores ASCII case
    // and treats % and _ as wildcards.
    final String _sql = "Select * from Message where id like ? and chatId like ?";
    // Two arguments: the remote id, then the chat pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A negative id is bound with its minus sign, which LIKE treats as a plain character, so -1
    // matches only rows whose id is -1.
    _statement.bindLong(_argIndex, messageId);
    _argIndex = 2;
    // A null chatId binds NULL and the method returns null.
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfSenderID = CursorUtil.getColumnIndexOrThrow(_cursor, "senderID");
      final int _cursorIndexOfRecipientID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientID");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRealSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "realSenderId");
      final int _cursorIndexOfModuleID = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleID");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfRepliedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMessage");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfHttpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "httpPath");
      final int _cursorIndexOfNameFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFile");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfFileMime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMime");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfMentionedUserDisplayNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "mentionedUserDisplayNameList");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfSeenByAndSeenTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "seenByAndSeenTimestamp");
      final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowFile = CursorUtil.getColumnIndexOrThrow(_cursor, "showFile");
      final int _cursorIndexOfHasImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasImage");
      final int _cursorIndexOfHasLocationMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLocationMarker");
      final int _cursorIndexOfHasFile = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFile");
      final int _cursorIndexOfIsLocationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationMessage");
      final int _cursorIndexOfIsVoiceMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoiceMessage");
      final int _cursorIndexOfIsVideoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoMessage");
      final int _cursorIndexOfIsCallMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCallMessage");
      final int _cursorIndexOfIsEditedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditedMessage");
      final int _cursorIndexOfIsDeletedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedMessage");
      final int _cursorIndexOfIsNudgeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isNudgeMessage");
      final int _cursorIndexOfIsLabelMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelMessage");
      final int _cursorIndexOfLabelsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "labelsSet");
      final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
      final int _cursorIndexOfIsMentionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMentionMessage");
      final int _cursorIndexOfIsLikeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isLikeMessage");
      final int _cursorIndexOfIsSeenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeenMessage");
      final int _cursorIndexOfMessageLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "messageLabels");
      final int _cursorIndexOfLocationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTag");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfLocationMessageCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "locationMessageCoordinates");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfMapImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mapImage");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final int _cursorIndexOfVoiceMessageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMessageSize");
      final int _cursorIndexOfIsAlreadyDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlreadyDeleted");
      final int _cursorIndexOfReplyToNudgeFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToNudgeFromUserId");
      final int _cursorIndexOfReplyToMessageBy = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessageBy");
      final Message _result;
      // Only the first match is mapped. Rows that share a remoteId in one chat, such as several
      // rows with -1, yield an arbitrary one.
      if (_cursor.moveToFirst()) {
        _result = new Message();
        final long _tmpDbid;
        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
        // messageId is the dbid to pass to updateItem or findItemByDbId for this row.
        _result.setMessageId(_tmpDbid);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // When a row is found, remoteId equals the messageId argument.
        _result.setRemoteId(_tmpId);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        // uniqueKey holds the stored chatId, which can differ in letter case from the argument.
        _result.setUniqueKey(_tmpChatId);
        final long _tmpSenderID;
        _tmpSenderID = _cursor.getLong(_cursorIndexOfSenderID);
        _result.setFromId(_tmpSenderID);
        final long _tmpRecipientID;
        _tmpRecipientID = _cursor.getLong(_cursorIndexOfRecipientID);
        _result.setToId(_tmpRecipientID);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setCreatedTime(_tmpTimestamp);
        final long _tmpRealSenderId;
        _tmpRealSenderId = _cursor.getLong(_cursorIndexOfRealSenderId);
        _result.setRoomId(_tmpRealSenderId);
        final String _tmpModuleID;
        if (_cursor.isNull(_cursorIndexOfModuleID)) {
          _tmpModuleID = null;
        } else {
          _tmpModuleID = _cursor.getString(_cursorIndexOfModuleID);
        }
        _result.setSessionKey(_tmpModuleID);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        // message restores body.
        _result.setBody(_tmpMessage);
        final String _tmpRepliedMessage;
        if (_cursor.isNull(_cursorIndexOfRepliedMessage)) {
          _tmpRepliedMessage = null;
        } else {
          _tmpRepliedMessage = _cursor.getString(_cursorIndexOfRepliedMessage);
        }
        _result.setAlternateText(_tmpRepliedMessage);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setSenderName(_tmpPath);
        final String _tmpHttpPath;
        if (_cursor.isNull(_cursorIndexOfHttpPath)) {
          _tmpHttpPath = null;
        } else {
          _tmpHttpPath = _cursor.getString(_cursorIndexOfHttpPath);
        }
        _result.setDescription(_tmpHttpPath);
        if (_cursor.isNull(_cursorIndexOfNameFile)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfNameFile);
        }
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _result.fileSize = null;
        } else {
          _result.fileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        if (_cursor.isNull(_cursorIndexOfFileMime)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfFileMime);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _result.thumbnailUrl = null;
        } else {
          _result.thumbnailUrl = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMentionedUserDisplayNameList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMentionedUserDisplayNameList);
        }
        _result.attributes = LongToStringMapJson.fromJsonStringMap(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLikes);
        }
        _result.recipientIds = LongListJson.fromJsonLongList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSeenByAndSeenTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSeenByAndSeenTimestamp);
        }
        _result.readTimes = LongToLongMapJson.fromJsonLongMap(_tmp_2);
        final long _tmpLocalTimestamp;
        _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
        _result.setSequenceNumber(_tmpLocalTimestamp);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFileUrl(_tmpFilePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // status comes back as stored.
        _result.setStatus(_tmpStatus);
        final boolean _tmpPending;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowFile);
        _tmpPending = _tmp_3 != 0;
        _result.setPending(_tmpPending);
        final boolean _tmpIsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasImage);
        _tmpIsImage = _tmp_4 != 0;
        _result.setImage(_tmpIsImage);
        final boolean _tmpLocation;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasLocationMarker);
        _tmpLocation = _tmp_5 != 0;
        _result.setLocation(_tmpLocation);
        final boolean _tmpIsFile;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasFile);
        _tmpIsFile = _tmp_6 != 0;
        _result.setFile(_tmpIsFile);
        final boolean _tmpIsGroup;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLocationMessage);
        _tmpIsGroup = _tmp_7 != 0;
        _result.setGroup(_tmpIsGroup);
        final boolean _tmpIsVoice;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsVoiceMessage);
        _tmpIsVoice = _tmp_8 != 0;
        _result.setVoice(_tmpIsVoice);
        final boolean _tmpIsVideo;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoMessage);
        _tmpIsVideo = _tmp_9 != 0;
        _result.setVideo(_tmpIsVideo);
        final boolean _tmpIsCall;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsCallMessage);
        _tmpIsCall = _tmp_10 != 0;
        _result.setCall(_tmpIsCall);
        final boolean _tmpIsEdit;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsEditedMessage);
        _tmpIsEdit = _tmp_11 != 0;
        _result.setEdit(_tmpIsEdit);
        final boolean _tmpIsDelete;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsDeletedMessage);
        _tmpIsDelete = _tmp_12 != 0;
        _result.setDelete(_tmpIsDelete);
        final boolean _tmpIsNudge;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsNudgeMessage);
        _tmpIsNudge = _tmp_13 != 0;
        _result.setNudge(_tmpIsNudge);
        final boolean _tmpIsLabel;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsLabelMessage);
        _tmpIsLabel = _tmp_14 != 0;
        _result.setLabel(_tmpIsLabel);
        final boolean _tmpSelected;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfLabelsSet);
        _tmpSelected = _tmp_15 != 0;
        _result.setSelected(_tmpSelected);
        final boolean _tmpIsReply;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReply = _tmp_16 != 0;
        _result.setReply(_tmpIsReply);
        final boolean _tmpIsMention;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsMentionMessage);
        _tmpIsMention = _tmp_17 != 0;
        _result.setMention(_tmpIsMention);
        final boolean _tmpIsLike;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLikeMessage);
        _tmpIsLike = _tmp_18 != 0;
        _result.setLike(_tmpIsLike);
        final boolean _tmpIsSeen;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfIsSeenMessage);
        _tmpIsSeen = _tmp_19 != 0;
        _result.setSeen(_tmpIsSeen);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfMessageLabels)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfMessageLabels);
        }
        _result.setStyles(AlertStyleListJson.fromJsonAlertStyleList(_tmp_20));
        final String _tmpLocationTag;
        if (_cursor.isNull(_cursorIndexOfLocationTag)) {
          _tmpLocationTag = null;
        } else {
          _tmpLocationTag = _cursor.getString(_cursorIndexOfLocationTag);
        }
        _result.setRawTag(_tmpLocationTag);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        _result.setContactName(_tmpSenderName);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        // isRead restores version.
        _result.setVersion(_tmpIsRead);
        final String _tmpLocationMessageCoordinates;
        if (_cursor.isNull(_cursorIndexOfLocationMessageCoordinates)) {
          _tmpLocationMessageCoordinates = null;
        } else {
          _tmpLocationMessageCoordinates = _cursor.getString(_cursorIndexOfLocationMessageCoordinates);
        }
        _result.setPosition(_tmpLocationMessageCoordinates);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _result.setAddress(_tmpAddress);
        final String _tmpMapImage;
        if (_cursor.isNull(_cursorIndexOfMapImage)) {
          _tmpMapImage = null;
        } else {
          _tmpMapImage = _cursor.getString(_cursorIndexOfMapImage);
        }
        _result.setImageMap(_tmpMapImage);
        final int _tmpLength;
        _tmpLength = _cursor.getInt(_cursorIndexOfLength);
        _result.setLength(_tmpLength);
        final byte[] _tmpVoiceMessageSize;
        if (_cursor.isNull(_cursorIndexOfVoiceMessageSize)) {
          _tmpVoiceMessageSize = null;
        } else {
          _tmpVoiceMessageSize = _cursor.getBlob(_cursorIndexOfVoiceMessageSize);
        }
        _result.setSizeBytes(_tmpVoiceMessageSize);
        final boolean _tmpHidden;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfIsAlreadyDeleted);
        _tmpHidden = _tmp_21 != 0;
        // hidden comes back as stored; no flag filter applies.
        _result.setHidden(_tmpHidden);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfReplyToNudgeFromUserId);
        _result.setSentTime(_tmpSentTime);
        final String _tmpDisplayDate;
        if (_cursor.isNull(_cursorIndexOfReplyToMessageBy)) {
          _tmpDisplayDate = null;
        } else {
          _tmpDisplayDate = _cursor.getString(_cursorIndexOfReplyToMessageBy);
        }
        _result.setDisplayDate(_tmpDisplayDate);
      } else {
        // Null when the chat has no row with that remote id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Wraps the interface's default implementation in one transaction, so every write it makes
   * commits or rolls back together. If it throws, setTransactionSuccessful is skipped and nothing
   * it wrote stays.
   */
  @Override
  public void updateItemEntry(final String chatId, final Long userId,
      final Long readTime) {
    // If this begin nests inside a caller's transaction and the body throws, Android marks the
    // outer transaction to roll back as well.
    db.beginTransaction();
    try {
      // The default body runs on this thread inside the open transaction, so any DAO calls it
      // makes join the transaction.
      ItemDao.super.updateItemEntry(chatId, userId, readTime);
      // Reached only when the default body returned normally.
      db.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether the body returned or threw.
      db.endTransaction();
    }
  }
}
