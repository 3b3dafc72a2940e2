/*
 * Maps SimpleContact objects to rows of the MyUser table through Room, with one insert, one update
 * and two single-row lookups that match by LIKE. The constructor builds one reusable helper per
 * statement on the given RoomDatabase. The insertion and update helpers bind all 23 columns in the
 * same order, the deletion helper binds only userId and loggedUsId, and two plain statements
 * target a table named User. Each writer runs inside its own transaction. Each reader acquires a
 * pooled query, maps at most the first matching row, and releases the cursor and query in a
 * finally block. The shared IdListConverter turns contactsIds into one string column and back.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.chat.model.SimpleContact;
import converter.IdListConverter;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class UserDaoImpl implements UserDao {
    /**
     * Database handle used by every helper and by the transactions and queries below.
     */
    private final RoomDatabase __db;
    /**
     * Deletes one MyUser row matched by the pair userId and loggedUsId.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfContact;
    /**
     * Writes a whole SimpleContact as one MyUser row and replaces any row it clashes with;
     * insertGroup uses it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfContact;
    /**
     * Statement that removes every row from User.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Statement with three slots: onlineStatus, statusText and the userId to match in User.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
    /**
     * Rewrites every column of the MyUser row matched by userId and loggedUsId; updateGroup uses
     * it.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfContact;
    /**
     * One converter instance serves the contactsIds column in the insert and update binders and in
     * both readers.
     */
    private final IdListConverter __IdListConverter = new IdListConverter();

    /**
     * Returns no converter classes; IdListConverter is created directly in the field above instead
     * of being supplied from outside.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    public UserDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfContact = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // Lists 23 columns and 23 placeholders, and the bind method below must fill
                // positions 1 to 23 in this same order. Unlike the TimeStamps insert, userId has
                // no nullif, so an id of 0 is stored as 0. OR REPLACE deletes any existing row
                // that clashes on a key or unique column before inserting.
                return "INSERT OR REPLACE INTO `MyUser` (`userId`,`loggedUsId`,`username`,`firstName`,`lastName`,`email`,`website`,`workPhone`,`userPic`,`mobilePhone`,`homePhone`,`networkId`,`userType`,`contactType`,`groupIDs`,`avatarLoading`,`estimateMuteNotification`,`timeOfMute`,`contactsIds`,`onlineStatus`,`statusText`,`fromUsList`,`personalMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                // Room passes entities as Object; an argument that is not a SimpleContact fails
                // here with ClassCastException.
                bind(supportSQLiteStatement, (SimpleContact) entity);
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, SimpleContact simpleContact) {
                // getId fills the userId column and getLoggedUsId fills loggedUsId, the same pair
                // that the delete and update statements match in their WHERE clause.
                supportSQLiteStatement.bindLong(1, simpleContact.getId());
                supportSQLiteStatement.bindLong(2, simpleContact.getLoggedUsId());
                // A null string is bound as SQL NULL, so on a replace a null field clears that
                // column instead of keeping the old value.
                if (simpleContact.getUsername() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, simpleContact.getUsername());
                }
                if (simpleContact.getFirstName() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, simpleContact.getFirstName());
                }
                if (simpleContact.getLastName() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, simpleContact.getLastName());
                }
                if (simpleContact.getEmail() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, simpleContact.getEmail());
                }
                if (simpleContact.getWebsite() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, simpleContact.getWebsite());
                }
                if (simpleContact.getWorkPhone() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, simpleContact.getWorkPhone());
                }
                // The getter name differs from the column: the avatar URL goes into userPic.
                if (simpleContact.getAvatarUrl() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, simpleContact.getAvatarUrl());
                }
                if (simpleContact.getMobilePhone() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, simpleContact.getMobilePhone());
                }
                if (simpleContact.getHomePhone() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, simpleContact.getHomePhone());
                }
                // These three values are bound with bindLong, which widens an int without loss.
                supportSQLiteStatement.bindLong(12, simpleContact.getNetworkId());
                supportSQLiteStatement.bindLong(13, simpleContact.getUserType());
                supportSQLiteStatement.bindLong(14, simpleContact.getContactType());
                if (simpleContact.getGroupIds() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, simpleContact.getGroupIds());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0, and the readers
                // turn any nonzero value back into true.
                supportSQLiteStatement.bindLong(16, simpleContact.isAvatarLoading() ? 1L : 0L);
                // getState goes into estimateMuteNotification and getStateTime into timeOfMute;
                // the readers map them back through setState and setStateTime.
                supportSQLiteStatement.bindLong(17, simpleContact.getState());
                supportSQLiteStatement.bindLong(18, simpleContact.getStateTime());
                // The id list becomes one string through IdListConverter, and a null result is
                // bound as NULL.
                String stringFromIdList = UserDaoImpl.this.__IdListConverter.encode(simpleContact.getContactsIds());
                if (stringFromIdList == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, stringFromIdList);
                }
                // getStatus goes into onlineStatus and getStatusMessage into statusText, the two
                // columns that the status statement also writes.
                supportSQLiteStatement.bindLong(20, simpleContact.getStatus());
                if (simpleContact.getStatusMessage() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, simpleContact.getStatusMessage());
                }
                supportSQLiteStatement.bindLong(22, simpleContact.getFromUsList());
                if (simpleContact.getPersonalMessage() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, simpleContact.getPersonalMessage());
                }
            }
        };
        // Only the two key columns are bound, so the other fields of the passed object do not
        // affect which row is deleted.
        this.__deletionAdapterOfContact = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MyUser` WHERE `userId` = ? AND `loggedUsId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                bind(supportSQLiteStatement, (SimpleContact) entity);
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, SimpleContact simpleContact) {
                supportSQLiteStatement.bindLong(1, simpleContact.getId());
                supportSQLiteStatement.bindLong(2, simpleContact.getLoggedUsId());
            }
        };
        this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure stop this statement and throw. A contact
                // whose userId and loggedUsId match no row updates nothing and raises no error.
                return "UPDATE OR ABORT `MyUser` SET `userId` = ?,`loggedUsId` = ?,`username` = ?,`firstName` = ?,`lastName` = ?,`email` = ?,`website` = ?,`workPhone` = ?,`userPic` = ?,`mobilePhone` = ?,`homePhone` = ?,`networkId` = ?,`userType` = ?,`contactType` = ?,`groupIDs` = ?,`avatarLoading` = ?,`estimateMuteNotification` = ?,`timeOfMute` = ?,`contactsIds` = ?,`onlineStatus` = ?,`statusText` = ?,`fromUsList` = ?,`personalMessage` = ? WHERE `userId` = ? AND `loggedUsId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                bind(supportSQLiteStatement, (SimpleContact) entity);
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, SimpleContact simpleContact) {
                // Positions 1 to 23 repeat the insert binding exactly, so a column added to one
                // binder needs the same slot in the other.
                supportSQLiteStatement.bindLong(1, simpleContact.getId());
                supportSQLiteStatement.bindLong(2, simpleContact.getLoggedUsId());
                if (simpleContact.getUsername() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, simpleContact.getUsername());
                }
                if (simpleContact.getFirstName() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, simpleContact.getFirstName());
                }
                if (simpleContact.getLastName() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, simpleContact.getLastName());
                }
                if (simpleContact.getEmail() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, simpleContact.getEmail());
                }
                if (simpleContact.getWebsite() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, simpleContact.getWebsite());
                }
                if (simpleContact.getWorkPhone() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, simpleContact.getWorkPhone());
                }
                if (simpleContact.getAvatarUrl() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, simpleContact.getAvatarUrl());
                }
                if (simpleContact.getMobilePhone() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, simpleContact.getMobilePhone());
                }
                if (simpleContact.getHomePhone() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, simpleContact.getHomePhone());
                }
                supportSQLiteStatement.bindLong(12, simpleContact.getNetworkId());
                supportSQLiteStatement.bindLong(13, simpleContact.getUserType());
                supportSQLiteStatement.bindLong(14, simpleContact.getContactType());
                if (simpleContact.getGroupIds() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, simpleContact.getGroupIds());
                }
                supportSQLiteStatement.bindLong(16, simpleContact.isAvatarLoading() ? 1L : 0L);
                supportSQLiteStatement.bindLong(17, simpleContact.getState());
                supportSQLiteStatement.bindLong(18, simpleContact.getStateTime());
                String stringFromIdList = UserDaoImpl.this.__IdListConverter.encode(simpleContact.getContactsIds());
                if (stringFromIdList == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, stringFromIdList);
                }
                supportSQLiteStatement.bindLong(20, simpleContact.getStatus());
                if (simpleContact.getStatusMessage() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, simpleContact.getStatusMessage());
                }
                supportSQLiteStatement.bindLong(22, simpleContact.getFromUsList());
                if (simpleContact.getPersonalMessage() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, simpleContact.getPersonalMessage());
                }
                // Slots 24 and 25 feed the WHERE clause with the same id and loggedUsId as slots 1
                // and 2, so the key columns are written back unchanged. For example, a contact
                // with id 42 and loggedUsId 7 binds 42 and 7 at the start and again here.
                supportSQLiteStatement.bindLong(24, simpleContact.getId());
                supportSQLiteStatement.bindLong(25, simpleContact.getLoggedUsId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so running it empties the table.
                return "Delete From User";
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Parameters bind in order: 1 is onlineStatus, 2 is statusText and 3 is userId.
                // Every row with that userId changes, whatever its loggedUsId.
                return "UPDATE User SET onlineStatus = ?, statusText = ? where userId = ?";
            }
        };
    }

    @Override
    public void insertGroup(SimpleContact simpleContact) {
        // Throws if called inside a suspending transaction, since this blocking method opens its
        // own.
        this.__db.assertNotSuspendingTransaction();
        // Wrapping the single insert in a transaction means a failed bind or insert leaves the
        // table untouched: without setTransactionSuccessful, endTransaction rolls back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfContact.insert(simpleContact);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateGroup(SimpleContact simpleContact) {
        // This follows the same transaction pattern as insertGroup. An ABORT throws out of handle,
        // so setTransactionSuccessful is skipped and the transaction rolls back.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows changed, but the count is dropped here, so callers
            // cannot tell whether any row matched.
            this.__updateAdapterOfContact.handle(simpleContact);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public SimpleContact getGroup(String userId) {
        // In SQLite, LIKE treats % and _ in userId as wildcards and ignores ASCII case by default.
        // For example, "1%" matches every userId whose text starts with 1, so several rows can
        // match.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("Select * From MyUser Where userId Like ?", 1);
        // Binding NULL makes the condition userId Like NULL, which is never true, so a null id
        // returns null.
        if (userId == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, userId);
        }
        this.__db.assertNotSuspendingTransaction();
        // Room's helper runs the query without copying the cursor and with no cancellation signal;
        // the finally block closes the cursor.
        Cursor cursorQuery = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
        try {
            // Indexes are looked up by column name, so the mapping holds whatever column order
            // SELECT * returns, and a missing column throws before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "userId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "loggedUsId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "username");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "firstName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "lastName");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "email");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "website");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "workPhone");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "userPic");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "mobilePhone");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "homePhone");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "networkId");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "userType");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "contactType");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "groupIDs");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "avatarLoading");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "estimateMuteNotification");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "timeOfMute");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "contactsIds");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "onlineStatus");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "statusText");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "fromUsList");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "personalMessage");
            SimpleContact simpleContact = null;
            // Receives the personalMessage value and stays null when that column is NULL.
            String string = null;
            // Only the first row is mapped, and with no ORDER BY SQL does not fix which of several
            // matches comes first. With no match the method returns null.
            if (cursorQuery.moveToFirst()) {
                SimpleContact simpleContact2 = new SimpleContact();
                // userId is read as a long and stored through setId, mirroring bindLong(1,
                // getId()) in the binders.
                simpleContact2.setId(cursorQuery.getLong(columnIndexOrThrow));
                simpleContact2.setLoggedUsId(cursorQuery.getLong(columnIndexOrThrow2));
                simpleContact2.setUsername(cursorQuery.isNull(columnIndexOrThrow3) ? null : cursorQuery.getString(columnIndexOrThrow3));
                simpleContact2.setFirstName(cursorQuery.isNull(columnIndexOrThrow4) ? null : cursorQuery.getString(columnIndexOrThrow4));
                simpleContact2.setLastName(cursorQuery.isNull(columnIndexOrThrow5) ? null : cursorQuery.getString(columnIndexOrThrow5));
                simpleContact2.setEmail(cursorQuery.isNull(columnIndexOrThrow6) ? null : cursorQuery.getString(columnIndexOrThrow6));
                simpleContact2.setWebsite(cursorQuery.isNull(columnIndexOrThrow7) ? null : cursorQuery.getString(columnIndexOrThrow7));
                simpleContact2.setWorkPhone(cursorQuery.isNull(columnIndexOrThrow8) ? null : cursorQuery.getString(columnIndexOrThrow8));
                simpleContact2.setAvatarUrl(cursorQuery.isNull(columnIndexOrThrow9) ? null : cursorQuery.getString(columnIndexOrThrow9));
                simpleContact2.setMobilePhone(cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10));
                simpleContact2.setHomePhone(cursorQuery.isNull(columnIndexOrThrow11) ? null : cursorQuery.getString(columnIndexOrThrow11));
                simpleContact2.setNetworkId(cursorQuery.getInt(columnIndexOrThrow12));
                simpleContact2.setUserType(cursorQuery.getInt(columnIndexOrThrow13));
                simpleContact2.setContactType(cursorQuery.getInt(columnIndexOrThrow14));
                simpleContact2.setGroupIds(cursorQuery.isNull(columnIndexOrThrow15) ? null : cursorQuery.getString(columnIndexOrThrow15));
                // Any nonzero stored value reads back as true; the binders only ever write 1 or 0.
                simpleContact2.setAvatarLoading(cursorQuery.getInt(columnIndexOrThrow16) != 0);
                simpleContact2.setState(cursorQuery.getInt(columnIndexOrThrow17));
                simpleContact2.setStateTime(cursorQuery.getLong(columnIndexOrThrow18));
                // decode receives the column text, or null when the column is NULL, and rebuilds
                // the id list from it.
                simpleContact2.setContactsIds(this.__IdListConverter.decode(cursorQuery.isNull(columnIndexOrThrow19) ? null : cursorQuery.getString(columnIndexOrThrow19)));
                simpleContact2.setStatus(cursorQuery.getInt(columnIndexOrThrow20));
                simpleContact2.setStatusMessage(cursorQuery.isNull(columnIndexOrThrow21) ? null : cursorQuery.getString(columnIndexOrThrow21));
                simpleContact2.setFromUsList(cursorQuery.getInt(columnIndexOrThrow22));
                if (!cursorQuery.isNull(columnIndexOrThrow23)) {
                    string = cursorQuery.getString(columnIndexOrThrow23);
                }
                simpleContact2.setPersonalMessage(string);
                simpleContact = simpleContact2;
            }
            return simpleContact;
        } finally {
            // Runs even when mapping throws, closing the cursor and returning the query to Room's
            // pool.
            cursorQuery.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public SimpleContact findGroupByUsername(String username) {
        // Matches username with LIKE, so the same wildcard and case rules apply as in getGroup,
        // and a null username matches nothing.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("Select * From MyUser Where username Like ?", 1);
        if (username == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, username);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.__db, roomSQLiteQuery, false, null);
        try {
            // The column lookup and row mapping below match getGroup line for line, so a column
            // change has to be made in both readers.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "userId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "loggedUsId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "username");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "firstName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "lastName");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "email");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "website");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "workPhone");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "userPic");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "mobilePhone");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "homePhone");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "networkId");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "userType");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "contactType");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "groupIDs");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "avatarLoading");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "estimateMuteNotification");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "timeOfMute");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "contactsIds");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "onlineStatus");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "statusText");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "fromUsList");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "personalMessage");
            SimpleContact simpleContact = null;
            String string = null;
            // At most one contact is returned even when several usernames match the pattern, and
            // an empty result gives null.
            if (cursorQuery.moveToFirst()) {
                SimpleContact simpleContact2 = new SimpleContact();
                simpleContact2.setId(cursorQuery.getLong(columnIndexOrThrow));
                simpleContact2.setLoggedUsId(cursorQuery.getLong(columnIndexOrThrow2));
                simpleContact2.setUsername(cursorQuery.isNull(columnIndexOrThrow3) ? null : cursorQuery.getString(columnIndexOrThrow3));
                simpleContact2.setFirstName(cursorQuery.isNull(columnIndexOrThrow4) ? null : cursorQuery.getString(columnIndexOrThrow4));
                simpleContact2.setLastName(cursorQuery.isNull(columnIndexOrThrow5) ? null : cursorQuery.getString(columnIndexOrThrow5));
                simpleContact2.setEmail(cursorQuery.isNull(columnIndexOrThrow6) ? null : cursorQuery.getString(columnIndexOrThrow6));
                simpleContact2.setWebsite(cursorQuery.isNull(columnIndexOrThrow7) ? null : cursorQuery.getString(columnIndexOrThrow7));
                simpleContact2.setWorkPhone(cursorQuery.isNull(columnIndexOrThrow8) ? null : cursorQuery.getString(columnIndexOrThrow8));
                simpleContact2.setAvatarUrl(cursorQuery.isNull(columnIndexOrThrow9) ? null : cursorQuery.getString(columnIndexOrThrow9));
                simpleContact2.setMobilePhone(cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10));
                simpleContact2.setHomePhone(cursorQuery.isNull(columnIndexOrThrow11) ? null : cursorQuery.getString(columnIndexOrThrow11));
                simpleContact2.setNetworkId(cursorQuery.getInt(columnIndexOrThrow12));
                simpleContact2.setUserType(cursorQuery.getInt(columnIndexOrThrow13));
                simpleContact2.setContactType(cursorQuery.getInt(columnIndexOrThrow14));
                simpleContact2.setGroupIds(cursorQuery.isNull(columnIndexOrThrow15) ? null : cursorQuery.getString(columnIndexOrThrow15));
                simpleContact2.setAvatarLoading(cursorQuery.getInt(columnIndexOrThrow16) != 0);
                simpleContact2.setState(cursorQuery.getInt(columnIndexOrThrow17));
                simpleContact2.setStateTime(cursorQuery.getLong(columnIndexOrThrow18));
                simpleContact2.setContactsIds(this.__IdListConverter.decode(cursorQuery.isNull(columnIndexOrThrow19) ? null : cursorQuery.getString(columnIndexOrThrow19)));
                simpleContact2.setStatus(cursorQuery.getInt(columnIndexOrThrow20));
                simpleContact2.setStatusMessage(cursorQuery.isNull(columnIndexOrThrow21) ? null : cursorQuery.getString(columnIndexOrThrow21));
                simpleContact2.setFromUsList(cursorQuery.getInt(columnIndexOrThrow22));
                if (!cursorQuery.isNull(columnIndexOrThrow23)) {
                    string = cursorQuery.getString(columnIndexOrThrow23);
                }
                simpleContact2.setPersonalMessage(string);
                simpleContact = simpleContact2;
            }
            return simpleContact;
        } finally {
            cursorQuery.close();
            // The query goes back to the pool only after the cursor is closed, in the same order
            // as in getGroup.
            roomSQLiteQuery.release();
        }
    }
}
