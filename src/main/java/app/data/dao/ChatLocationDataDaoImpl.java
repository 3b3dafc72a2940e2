package app.data.dao;

import app.chat.model.ToggleOption;

import java.util.List;

/**
 * ToggleOption label is stored in column chatId and enabled in column shouldSendLocation.
 */
public final class ChatLocationDataDaoImpl implements ChatLocationDataDao {
    private final H.u_2 db;

    private final H.i_2 insertAdapter;

    public ChatLocationDataDaoImpl(final H.u_2 db) {
        this.db = db;
        this.insertAdapter = new H.i_2(db) {
            @Override
            public String e() {
                // OR REPLACE replaces an existing row with the same chatId rather than failing.
                return "INSERT OR REPLACE INTO `ChatLocationData` (`chatId`,`shouldSendLocation`) VALUES (?,?)";
            }

            @Override
            public void i(L.k_2 stmt, Object value) {
                bind(stmt, (ToggleOption) value);
            }

            public void bind(L.k_2 stmt, ToggleOption value) {
                if (value.getLabel() == null) {
                    stmt.E(1);
                } else {
                    stmt.s(1, value.getLabel());
                }
                final int _tmp;
                // The boolean is stored as 1 or 0 because the column holds an integer.
                _tmp = value.isEnabled() ? 1 : 0;
                stmt.X(2, _tmp);
            }
        };
    }

    public static List getConverters() {
        return java.util.Collections.emptyList();
    }

    @Override
    public void insertChatLocationData(final ToggleOption data) {
        this.db.d();
        this.db.e();
        try {
            this.insertAdapter.k(data);
            this.db.B();
        } finally {
            this.db.i();
        }
    }

    @Override
    public ToggleOption findChatLocationData(final String id) {
        // LIKE makes % and _ in id act as wildcards. Only the first matching row is used.
        final H.x_2 _statement = H.x_2.i("Select * From ChatLocationData Where chatId Like ?", 1);
        if (id == null) {
            _statement.E(1);
        } else {
            _statement.s(1, id);
        }
        this.db.d();
        final android.database.Cursor _cursor = J.b_2.b(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfLabel = J.a_2.e(_cursor, "chatId");
            final int _cursorIndexOfEnabled = J.a_2.e(_cursor, "shouldSendLocation");
            ToggleOption _result = null;
            if (_cursor.moveToFirst()) {
                final String tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    tmpLabel = null;
                } else {
                    tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final boolean tmpEnabled;
                // Any non-zero value reads back as enabled, matching the 1 or 0 written on insert.
                tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _result = new ToggleOption(tmpLabel, tmpEnabled);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.v();
        }
    }
}
