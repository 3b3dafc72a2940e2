/*
 * Stores Conversation objects in the Chat table of a RoomDatabase and reads them back. The
 * constructor builds statement adapters once. save and delete each wrap one adapter call in a
 * transaction. The two finders bind one argument, run a query and copy each row into a new
 * Conversation. Fields map to columns by position: conversation id to id, updated-at to timestamp,
 * preview to loggedUsId and unread count to shouldSendLocation, and the finders read them back the
 * same way.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.model.Conversation;

import java.util.List;

public final class ChatDaoImpl implements ChatDao {
    /**
     * Database that every adapter and query here runs against; the transaction calls in save and
     * delete go through it.
     */
    private final RoomDatabase db;

    /**
     * Built once in the constructor and reused by every save call.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Used by delete; it matches rows on the id column alone.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public ChatDaoImpl(final RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that clashes with an existing one on a unique or
                // primary key is replaced instead of raising an error.
                return "INSERT OR REPLACE INTO `Chat` (`id`,`timestamp`,`loggedUsId`,`shouldSendLocation`) VALUES (?,?,?,?)";
            }

            // Untyped entry point the adapter calls; it casts to Conversation, so passing any
            // other type throws ClassCastException.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (Conversation) value);
            }

            public void bind(SupportSQLiteStatement stmt, app.chat.model.Conversation value) {
                // Parameter indexes 1 to 4 must follow the column order in the SQL above. Null
                // strings take the bindNull branch, so bindString never receives null.
                if (value.getConversationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getConversationId());
                }
                stmt.bindLong(2, value.getUpdatedAt());
                if (value.getPreview() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPreview());
                }
                stmt.bindLong(4, value.getUnreadCount());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Chat` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (Conversation) value);
            }

            public void bind(SupportSQLiteStatement stmt, app.chat.model.Conversation value) {
                // When the conversation id is null the bound value is NULL, and id = NULL is never
                // true in SQL, so no row is deleted.
                if (value.getConversationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getConversationId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Chat` SET `id` = ?,`timestamp` = ?,`loggedUsId` = ?,`shouldSendLocation` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (Conversation) value);
            }

            public void bind(SupportSQLiteStatement stmt, app.chat.model.Conversation value) {
                if (value.getConversationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getConversationId());
                }
                stmt.bindLong(2, value.getUpdatedAt());
                if (value.getPreview() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPreview());
                }
                stmt.bindLong(4, value.getUnreadCount());
                if (value.getConversationId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getConversationId());
                }
            }
        };
    }

    /**
     * Returns an empty, immutable list of converters.
     */
    public static List getRequiredConverters() {
        return java.util.Collections.emptyList();
    }

    @Override
    public void save(final app.chat.model.Conversation chat) {
        // Room's check against being called inside a suspending transaction runs before the
        // transaction is opened, so a failing check leaves no transaction to end.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(chat);
            // setTransactionSuccessful is only reached when the write call returns without throwing.
            this.db.setTransactionSuccessful();
        } finally {
            // Kept in finally so endTransaction runs on every path, including when the write throws.
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(final app.chat.model.Conversation chat) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle deletes by id and returns the affected row count, which is ignored here;
            // deleting a conversation that is not stored removes zero rows without error.
            this.deleteAdapter.handle(chat);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public app.chat.model.Conversation findByKey(final String id) {
        // LIKE rather than = means % and _ in id act as wildcards and ASCII letters match
        // case-insensitively, so id a_c would also find abc or ABC; only the first matching row is
        // returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * From Chat Where id Like ?", 1);
        // A null id binds NULL, and LIKE NULL matches no row, so the method returns null.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks one of
            // these columns, before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUsId");
            final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldSendLocation");
            app.chat.model.Conversation _result = null;
            // With no matching row moveToFirst is false and the method returns null instead of an
            // empty Conversation.
            if (_cursor.moveToFirst()) {
                _result = new app.chat.model.Conversation();
                String _tmpConversationId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpConversationId = null;
                } else {
                    _tmpConversationId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setConversationId(_tmpConversationId);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.setUpdatedAt(_tmpUpdatedAt);
                String _tmpPreview;
                if (_cursor.isNull(_cursorIndexOfPreview)) {
                    _tmpPreview = null;
                } else {
                    _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                }
                _result.setPreview(_tmpPreview);
                final int _tmpUnreadCount;
                // shouldSendLocation is read as an int and stored as the unread count, mirroring
                // the bindLong at position 4 in save.
                _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                _result.setUnreadCount(_tmpUnreadCount);
            }
            return _result;
        } finally {
            // The cursor is closed before release is called, and both happen even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public java.util.List findByOwner(final String id) {
        // Matches on loggedUsId, the column that save fills from the conversation's preview, so
        // this finds conversations by that stored value; LIKE wildcards apply here too, so u%
        // returns every row whose value starts with u.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * From Chat Where loggedUsId Like ?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUsId");
            final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldSendLocation");
            // Sized from the row count; with no matches the loop never runs and an empty list, not
            // null, is returned.
            final java.util.List _result = new java.util.ArrayList(_cursor.getCount());
            // moveToNext from the starting position before the first row visits every row once, in
            // the order the query returns them.
            while (_cursor.moveToNext()) {
                final app.chat.model.Conversation _item;
                _item = new app.chat.model.Conversation();
                String _tmpConversationId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpConversationId = null;
                } else {
                    _tmpConversationId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setConversationId(_tmpConversationId);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmpUpdatedAt);
                String _tmpPreview;
                if (_cursor.isNull(_cursorIndexOfPreview)) {
                    _tmpPreview = null;
                } else {
                    _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                }
                _item.setPreview(_tmpPreview);
                final int _tmpUnreadCount;
                _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                _item.setUnreadCount(_tmpUnreadCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
