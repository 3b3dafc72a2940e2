package app.data.dao;

import H.D_2;
import H.i_2;
import H.u_2;
import H.x_2;
import J.a_2;
import J.b_2;
import L.k_2;
import app.chat.model.TimeStamps;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the TimeStampsHolder row for a user. Every field except id is read back with
 * getString, so the timestamps round-trip as strings.
 */
public final class TimeStampsDaoImpl implements TimeStampsDao {
    private final u_2 __db;
    private final i_2 __insertionAdapterOfTimeStamps;
    private final D_2 __preparedStmtOfDeleteAll;

    public static List emptyList() {
        return Collections.emptyList();
    }

    public TimeStampsDaoImpl(u_2 roomDatabase) {
        this.__db = roomDatabase;
        // INSERT OR REPLACE replaces any row that conflicts on a unique key. Writing a TimeStamps
        // whose id already exists overwrites that row.
        this.__insertionAdapterOfTimeStamps = new i_2(roomDatabase) {
            @Override
            public String e() {
                // nullif(?, 0) sends NULL instead of an id of 0, so an object with id 0 never
                // writes a row whose id is 0. A nonzero id is stored as given.
                return "INSERT OR REPLACE INTO `TimeStampsHolder` (`id`,`userId`,`profileTimeStamp`,`usersTimestamp`,`groupsTimestamp`,`messagesTimestamp`,`updatedUsersTimestamp`,`updatedGroupsTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void i(k_2 supportSQLiteStatement, Object entity) {
                bind(supportSQLiteStatement, (TimeStamps) entity);
            }

            public void bind(k_2 supportSQLiteStatement, TimeStamps timeStamps) {
                // This is the value fed to nullif above, so an object that has no stored row yet
                // should carry id 0.
                supportSQLiteStatement.X(1, timeStamps.getId());
                if (timeStamps.getUserId() == null) {
                    supportSQLiteStatement.E(2);
                } else {
                    supportSQLiteStatement.s(2, timeStamps.getUserId());
                }
                if (timeStamps.getProfileTimeStamp() == null) {
                    supportSQLiteStatement.E(3);
                } else {
                    supportSQLiteStatement.s(3, timeStamps.getProfileTimeStamp());
                }
                if (timeStamps.getUsersTimestamp() == null) {
                    supportSQLiteStatement.E(4);
                } else {
                    supportSQLiteStatement.s(4, timeStamps.getUsersTimestamp());
                }
                if (timeStamps.getGroupsTimestamp() == null) {
                    supportSQLiteStatement.E(5);
                } else {
                    supportSQLiteStatement.s(5, timeStamps.getGroupsTimestamp());
                }
                if (timeStamps.getMessagesTimestamp() == null) {
                    supportSQLiteStatement.E(6);
                } else {
                    supportSQLiteStatement.s(6, timeStamps.getMessagesTimestamp());
                }
                if (timeStamps.getUpdatedUsersTimestamp() == null) {
                    supportSQLiteStatement.E(7);
                } else {
                    supportSQLiteStatement.s(7, timeStamps.getUpdatedUsersTimestamp());
                }
                if (timeStamps.getUpdatedGroupsTimestamp() == null) {
                    supportSQLiteStatement.E(8);
                } else {
                    supportSQLiteStatement.s(8, timeStamps.getUpdatedGroupsTimestamp());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new D_2(roomDatabase) {
            @Override
            public String e() {
                return "Delete From TimeStampsHolder";
            }
        };
    }

    @Override
    public TimeStamps getTimeStamps(String str) {
        // LIKE makes % and _ in userId wildcards and ignores ASCII case, so "ab" also matches
        // "AB". A null userId matches nothing and gives null. Only the first row is used.
        x_2 roomSQLiteQuery = x_2.i("Select * From TimeStampsHolder where userId like ?", 1);
        if (str == null) {
            roomSQLiteQuery.E(1);
        } else {
            roomSQLiteQuery.s(1, str);
        }
        this.__db.d();
        Cursor cursorQuery = b_2.b(this.__db, roomSQLiteQuery, false, null);
        try {
            int columnIndexOrThrow = a_2.e(cursorQuery, "id");
            int columnIndexOrThrow2 = a_2.e(cursorQuery, "userId");
            int columnIndexOrThrow3 = a_2.e(cursorQuery, "profileTimeStamp");
            int columnIndexOrThrow4 = a_2.e(cursorQuery, "usersTimestamp");
            int columnIndexOrThrow5 = a_2.e(cursorQuery, "groupsTimestamp");
            int columnIndexOrThrow6 = a_2.e(cursorQuery, "messagesTimestamp");
            int columnIndexOrThrow7 = a_2.e(cursorQuery, "updatedUsersTimestamp");
            int columnIndexOrThrow8 = a_2.e(cursorQuery, "updatedGroupsTimestamp");
            TimeStamps timeStamps = null;
            // Starts null so a NULL updatedGroupsTimestamp column leaves the field null.
            String string = null;
            if (cursorQuery.moveToFirst()) {
                TimeStamps timeStamps2 = new TimeStamps();
                timeStamps2.setId(cursorQuery.getInt(columnIndexOrThrow));
                timeStamps2.setUserId(cursorQuery.isNull(columnIndexOrThrow2) ? null : cursorQuery.getString(columnIndexOrThrow2));
                timeStamps2.setProfileTimeStamp(cursorQuery.isNull(columnIndexOrThrow3) ? null : cursorQuery.getString(columnIndexOrThrow3));
                timeStamps2.setUsersTimestamp(cursorQuery.isNull(columnIndexOrThrow4) ? null : cursorQuery.getString(columnIndexOrThrow4));
                timeStamps2.setGroupsTimestamp(cursorQuery.isNull(columnIndexOrThrow5) ? null : cursorQuery.getString(columnIndexOrThrow5));
                timeStamps2.setMessagesTimestamp(cursorQuery.isNull(columnIndexOrThrow6) ? null : cursorQuery.getString(columnIndexOrThrow6));
                timeStamps2.setUpdatedUsersTimestamp(cursorQuery.isNull(columnIndexOrThrow7) ? null : cursorQuery.getString(columnIndexOrThrow7));
                if (!cursorQuery.isNull(columnIndexOrThrow8)) {
                    string = cursorQuery.getString(columnIndexOrThrow8);
                }
                timeStamps2.setUpdatedGroupsTimestamp(string);
                timeStamps = timeStamps2;
            }
            return timeStamps;
        } finally {
            // Cursor and query are released on every path, including an exception while reading
            // columns.
            cursorQuery.close();
            roomSQLiteQuery.v();
        }
    }

    @Override
    public void insertTimeStamps(TimeStamps timeStamps) {
        // The call after the write is reached only when the write returns normally. The finally
        // call always runs.
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfTimeStamps.k(timeStamps);
            this.__db.B();
        } finally {
            this.__db.i();
        }
    }
}
