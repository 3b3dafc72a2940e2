/*
 * Stores and loads TimeStamps rows in the TimeStampsHolder table through Room on top of SQLite.
 * The constructor builds reusable statement helpers on the given RoomDatabase. insertTimeStamps
 * runs the insertion helper inside its own transaction. getTimeStamps runs a one-parameter query
 * and maps the first row back into a TimeStamps object. Both methods first assert that no
 * suspending transaction is active, so they are meant for blocking callers.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.chat.model.TimeStamps;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class TimeStampsDaoImpl implements TimeStampsDao {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insert; Room keeps its compiled statement
     * between calls.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTimeStamps;
    /**
     * Empties TimeStampsHolder when run; it is built with the other helpers in the constructor.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Returns no type converter classes, since every column here is bound as a plain long or
     * string.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    public TimeStampsDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfTimeStamps = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes on a key overwrite the old one. nullif(?, 0)
                // turns an id of 0 into SQL NULL, so the database can choose the key when the
                // column is an integer primary key. An id of 7 stays 7 and replaces any row
                // already holding 7.
                return "INSERT OR REPLACE INTO `TimeStampsHolder` (`id`,`userId`,`profileTimeStamp`,`usersTimestamp`,`groupsTimestamp`,`messagesTimestamp`,`updatedUsersTimestamp`,`updatedGroupsTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                // Room calls this untyped overload; the cast means any entity other than
                // TimeStamps fails with ClassCastException.
                bind(supportSQLiteStatement, (TimeStamps) entity);
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, TimeStamps timeStamps) {
                // Parameter positions follow the column list in createQuery: 1 is id, 2 is userId,
                // then the six timestamp strings in order. A null string is bound as SQL NULL
                // rather than skipped.
                supportSQLiteStatement.bindLong(1, timeStamps.getId());
                if (timeStamps.getUserId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, timeStamps.getUserId());
                }
                if (timeStamps.getProfileTimeStamp() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, timeStamps.getProfileTimeStamp());
                }
                if (timeStamps.getUsersTimestamp() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, timeStamps.getUsersTimestamp());
                }
                if (timeStamps.getGroupsTimestamp() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, timeStamps.getGroupsTimestamp());
                }
                if (timeStamps.getMessagesTimestamp() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, timeStamps.getMessagesTimestamp());
                }
                if (timeStamps.getUpdatedUsersTimestamp() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, timeStamps.getUpdatedUsersTimestamp());
                }
                if (timeStamps.getUpdatedGroupsTimestamp() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, timeStamps.getUpdatedGroupsTimestamp());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so running it removes every row of TimeStampsHolder.
                return "Delete From TimeStampsHolder";
            }
        };
    }

    @Override
    public TimeStamps getTimeStamps(String userId) {
        // acquire takes a query with one argument slot from Room's shared pool, and the finally
        // block must release it. Because the match uses LIKE, a userId holding % or _ can match
        // rows of other users.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("Select * From TimeStampsHolder where userId like ?", 1);
        // A null userId gives the condition userId like NULL, which is never true, so no row comes
        // back and the method returns null.
        if (userId == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, userId);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs the query directly: false asks Room not to copy the cursor into memory first, and
        // no cancellation signal is passed.
        Cursor cursorQuery = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
        try {
            // Columns are found by name and throw if the table lacks one, so the column order of
            // SELECT * does not matter.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "userId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "profileTimeStamp");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "usersTimestamp");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "groupsTimestamp");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "messagesTimestamp");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "updatedUsersTimestamp");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "updatedGroupsTimestamp");
            TimeStamps timeStamps = null;
            // Receives the last column's value and stays null when that column is NULL.
            String string = null;
            // Only the first row is read, and with no ORDER BY SQL does not fix which of several
            // matches that is. With no match, moveToFirst is false and null is returned.
            if (cursorQuery.moveToFirst()) {
                TimeStamps timeStamps2 = new TimeStamps();
                // id is read with getInt, so it comes back as a 32-bit int even though it was
                // bound with bindLong.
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
            // Closing the cursor and returning the query to the pool happen even if mapping
            // throws.
            cursorQuery.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public void insertTimeStamps(TimeStamps timeStamps) {
        // Throws if called inside a coroutine-based transaction, since this blocking method opens
        // its own.
        this.__db.assertNotSuspendingTransaction();
        // The single insert gets its own transaction. setTransactionSuccessful marks it for
        // commit, and if insert throws first, endTransaction rolls it back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfTimeStamps.insert(timeStamps);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
