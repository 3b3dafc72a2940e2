package app.data.dao;

import app.chat.model.Conversation;

import java.util.List;

/**
 * Maps Conversation to table Chat as conversationId to id, updatedAt to timestamp, preview to
 * loggedUsId and unreadCount to shouldSendLocation. Insert, update and both reads must keep this
 * same mapping.
 */
public final class ChatDaoImpl implements ChatDao {
    private final H.u_2 db;

    private final H.i_2 insertAdapter;

    private final H.h_2 deleteAdapter;

    private final H.h_2 updateAdapter;

    public ChatDaoImpl(final H.u_2 db) {
        this.db = db;
        this.insertAdapter = new H.i_2(db) {
            @Override
            public String e() {
                // With OR REPLACE, a row whose id already exists is replaced rather than rejected.
                return "INSERT OR REPLACE INTO `Chat` (`id`,`timestamp`,`loggedUsId`,`shouldSendLocation`) VALUES (?,?,?,?)";
            }

            @Override
            public void i(L.k_2 stmt, Object value) {
                bind(stmt, (Conversation) value);
            }

            public void bind(L.k_2 stmt, app.chat.model.Conversation value) {
                // Parameter indexes 1 to 4 must follow the column order in the SQL above. Null
                // strings take the E branch, so s never receives null.
                if (value.getConversationId() == null) {
                    stmt.E(1);
                } else {
                    stmt.s(1, value.getConversationId());
                }
                stmt.X(2, value.getUpdatedAt());
                if (value.getPreview() == null) {
                    stmt.E(3);
                } else {
                    stmt.s(3, value.getPreview());
                }
                stmt.X(4, value.getUnreadCount());
            }
        };
        this.deleteAdapter = new H.h_2(db) {
            @Override
            public String e() {
                return "DELETE FROM `Chat` WHERE `id` = ?";
            }

            @Override
            public void i(L.k_2 stmt, Object value) {
                bind(stmt, (Conversation) value);
            }

            public void bind(L.k_2 stmt, app.chat.model.Conversation value) {
                if (value.getConversationId() == null) {
                    stmt.E(1);
                } else {
                    stmt.s(1, value.getConversationId());
                }
            }
        };
        this.updateAdapter = new H.h_2(db) {
            @Override
            public String e() {
                // With OR ABORT, a constraint failure stops this statement instead of replacing a
                // row.
                return "UPDATE OR ABORT `Chat` SET `id` = ?,`timestamp` = ?,`loggedUsId` = ?,`shouldSendLocation` = ? WHERE `id` = ?";
            }

            @Override
            public void i(L.k_2 stmt, Object value) {
                bind(stmt, (Conversation) value);
            }

            public void bind(L.k_2 stmt, app.chat.model.Conversation value) {
                if (value.getConversationId() == null) {
                    stmt.E(1);
                } else {
                    stmt.s(1, value.getConversationId());
                }
                stmt.X(2, value.getUpdatedAt());
                if (value.getPreview() == null) {
                    stmt.E(3);
                } else {
                    stmt.s(3, value.getPreview());
                }
                stmt.X(4, value.getUnreadCount());
                // The fifth parameter is the WHERE id. It is bound from the same conversationId as
                // the first, so this statement never moves a row to a new id.
                if (value.getConversationId() == null) {
                    stmt.E(5);
                } else {
                    stmt.s(5, value.getConversationId());
                }
            }
        };
    }

    public static List getConverters() {
        return java.util.Collections.emptyList();
    }

    @Override
    public void insertChat(final app.chat.model.Conversation chat) {
        this.db.d();
        this.db.e();
        try {
            this.insertAdapter.k(chat);
            // B is only reached when the write call returns without throwing.
            this.db.B();
        } finally {
            // Kept in finally so i runs on every path, including when the write throws.
            this.db.i();
        }
    }

    @Override
    public void deleteChat(final app.chat.model.Conversation chat) {
        this.db.d();
        this.db.e();
        try {
            this.deleteAdapter.j(chat);
            this.db.B();
        } finally {
            this.db.i();
        }
    }

    @Override
    public app.chat.model.Conversation findChat(final String id) {
        // LIKE treats id as a pattern, so % and _ inside an id act as wildcards.
        final H.x_2 _statement = H.x_2.i("Select * From Chat Where id Like ?", 1);
        if (id == null) {
            _statement.E(1);
        } else {
            _statement.s(1, id);
        }
        this.db.d();
        final android.database.Cursor _cursor = J.b_2.b(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = J.a_2.e(_cursor, "id");
            final int _cursorIndexOfUpdatedAt = J.a_2.e(_cursor, "timestamp");
            final int _cursorIndexOfPreview = J.a_2.e(_cursor, "loggedUsId");
            final int _cursorIndexOfUnreadCount = J.a_2.e(_cursor, "shouldSendLocation");
            app.chat.model.Conversation _result = null;
            // Only the first matching row is read; with no rows the method returns null.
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
                // Numeric columns have no null check, unlike the string columns.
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
                _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                _result.setUnreadCount(_tmpUnreadCount);
            }
            return _result;
        } finally {
            // The cursor is closed before v is called, and both happen even if mapping throws.
            _cursor.close();
            _statement.v();
        }
    }

    @Override
    public java.util.List findChatsByUser(final String id) {
        final H.x_2 _statement = H.x_2.i("Select * From Chat Where loggedUsId Like ?", 1);
        if (id == null) {
            _statement.E(1);
        } else {
            _statement.s(1, id);
        }
        this.db.d();
        final android.database.Cursor _cursor = J.b_2.b(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = J.a_2.e(_cursor, "id");
            final int _cursorIndexOfUpdatedAt = J.a_2.e(_cursor, "timestamp");
            final int _cursorIndexOfPreview = J.a_2.e(_cursor, "loggedUsId");
            final int _cursorIndexOfUnreadCount = J.a_2.e(_cursor, "shouldSendLocation");
            // Presized to the row count; with no matching rows the result is an empty list, never
            // null.
            final java.util.List _result = new java.util.ArrayList(_cursor.getCount());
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
            _statement.v();
        }
    }
}
