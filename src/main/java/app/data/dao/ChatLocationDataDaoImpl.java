/*
 * Keeps ToggleOption values in the ChatLocationData table. insertOption writes through an adapter
 * built once, inside a transaction. findOption looks a value up by chat id and rebuilds it. The
 * label goes to chatId and the enabled flag to shouldSendLocation.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.model.ToggleOption;

import java.util.List;

public final class ChatLocationDataDaoImpl implements ChatLocationDataDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter insertAdapter;

    public ChatLocationDataDaoImpl(final RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // A row that clashes on a unique or primary key is replaced instead of raising an
                // error.
                return "INSERT OR REPLACE INTO `ChatLocationData` (`chatId`,`shouldSendLocation`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (ToggleOption) value);
            }

            public void bind(SupportSQLiteStatement stmt, ToggleOption value) {
                if (value.getLabel() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLabel());
                }
                final int _tmp;
                // The flag is stored as an integer: true becomes 1 and false 0, which findOption
                // turns back with a non-zero test.
                _tmp = value.isEnabled() ? 1 : 0;
                stmt.bindLong(2, _tmp);
            }
        };
    }

    public static List getRequiredConverters() {
        return java.util.Collections.emptyList();
    }

    @Override
    public void insertOption(final ToggleOption data) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // If insert throws, the transaction ends without being marked successful and the write
            // is rolled back.
            this.insertAdapter.insert(data);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public ToggleOption findOption(final String id) {
        // LIKE lets % and _ in the chat id act as wildcards and matches ASCII letters
        // case-insensitively; a null id binds NULL and finds nothing.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * From ChatLocationData Where chatId Like ?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldSendLocation");
            ToggleOption _result = null;
            // Only the first matching row is used; with none, null is returned.
            if (_cursor.moveToFirst()) {
                final String tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    tmpLabel = null;
                } else {
                    tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final boolean tmpEnabled;
                // Any non-zero value reads as true, so a stored 1 comes back enabled and 0
                // disabled.
                tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _result = new ToggleOption(tmpLabel, tmpEnabled);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
