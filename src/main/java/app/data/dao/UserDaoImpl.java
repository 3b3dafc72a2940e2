package app.data.dao;

import H.D_2;
import H.h_2;
import H.i_2;
import H.u_2;
import H.x_2;
import J.a_2;
import J.b_2;
import L.k_2;
import app.chat.model.SimpleContact;
import converter.IdListConverter;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes SimpleContact rows in the MyUser table. Every delete and update below finds its
 * row by the pair (userId, loggedUsId), so the same userId can sit in several rows that differ
 * only in loggedUsId.
 */
public final class UserDaoImpl implements RecordDao {
    private final u_2 __db;
    private final h_2 __deletionAdapterOfContact;
    private final i_2 __insertionAdapterOfContact;
    private final D_2 __preparedStmtOfDeleteAll;
    private final D_2 __preparedStmtOfUpdateStatus;
    private final h_2 __updateAdapterOfContact;
    /**
     * One instance serves the insert binder, the update binder and both readers. Its list-to-text
     * and text-to-list forms must stay each other's inverse, or contactsIds changes on every save
     * and load round trip.
     */
    private final IdListConverter __IdListConverter = new IdListConverter();

    /**
     * Collections.emptyList() is a shared immutable list, so adding to the result throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    /**
     * Each statement wrapper is built once here against the given database and kept in a final
     * field, so every call reuses the same SQL text.
     */
    public UserDaoImpl(u_2 roomDatabase) {
        this.__db = roomDatabase;
        // INSERT OR REPLACE deletes any existing row that conflicts on a unique key and writes the
        // new one. Inserting a contact that is already stored therefore overwrites all 23 columns
        // instead of failing.
        this.__insertionAdapterOfContact = new i_2(roomDatabase) {
            @Override
            public String e() {
                // The 23 placeholders follow this column list in order. bind() must use the same
                // 1-based positions, so a new column needs both a name here and a bind step at the
                // matching position.
                return "INSERT OR REPLACE INTO `MyUser` (`userId`,`loggedUsId`,`username`,`firstName`,`lastName`,`email`,`website`,`workPhone`,`userPic`,`mobilePhone`,`homePhone`,`networkId`,`userType`,`contactType`,`groupIDs`,`avatarLoading`,`estimateMuteNotification`,`timeOfMute`,`contactsIds`,`onlineStatus`,`statusText`,`fromUsList`,`personalMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void i(k_2 supportSQLiteStatement, Object entity) {
                bind(supportSQLiteStatement, (SimpleContact) entity);
            }

            // Parameters are bound by position only. A shifted index silently writes a value into
            // the neighbouring column. The text fields, groupIds and the converted contactsIds are
            // checked for null, while the numeric fields are bound without a check.
            public void bind(k_2 supportSQLiteStatement, SimpleContact simpleContact) {
                supportSQLiteStatement.X(1, simpleContact.getUserId());
                supportSQLiteStatement.X(2, simpleContact.getLoggedUsId());
                if (simpleContact.getUsername() == null) {
                    supportSQLiteStatement.E(3);
                } else {
                    supportSQLiteStatement.s(3, simpleContact.getUsername());
                }
                if (simpleContact.getFirstName() == null) {
                    supportSQLiteStatement.E(4);
                } else {
                    supportSQLiteStatement.s(4, simpleContact.getFirstName());
                }
                if (simpleContact.getLastName() == null) {
                    supportSQLiteStatement.E(5);
                } else {
                    supportSQLiteStatement.s(5, simpleContact.getLastName());
                }
                if (simpleContact.getEmail() == null) {
                    supportSQLiteStatement.E(6);
                } else {
                    supportSQLiteStatement.s(6, simpleContact.getEmail());
                }
                if (simpleContact.getWebsite() == null) {
                    supportSQLiteStatement.E(7);
                } else {
                    supportSQLiteStatement.s(7, simpleContact.getWebsite());
                }
                if (simpleContact.getWorkPhone() == null) {
                    supportSQLiteStatement.E(8);
                } else {
                    supportSQLiteStatement.s(8, simpleContact.getWorkPhone());
                }
                if (simpleContact.getUserPic() == null) {
                    supportSQLiteStatement.E(9);
                } else {
                    supportSQLiteStatement.s(9, simpleContact.getUserPic());
                }
                if (simpleContact.getMobilePhone() == null) {
                    supportSQLiteStatement.E(10);
                } else {
                    supportSQLiteStatement.s(10, simpleContact.getMobilePhone());
                }
                if (simpleContact.getHomePhone() == null) {
                    supportSQLiteStatement.E(11);
                } else {
                    supportSQLiteStatement.s(11, simpleContact.getHomePhone());
                }
                supportSQLiteStatement.X(12, simpleContact.getNetworkId());
                supportSQLiteStatement.X(13, simpleContact.getUserType());
                supportSQLiteStatement.X(14, simpleContact.getContactType());
                if (simpleContact.getGroupIds() == null) {
                    supportSQLiteStatement.E(15);
                } else {
                    supportSQLiteStatement.s(15, simpleContact.getGroupIds());
                }
                // Stored as 1 or 0. Both readers turn any nonzero value back into true.
                supportSQLiteStatement.X(16, simpleContact.isAvatarLoading() ? 1L : 0L);
                supportSQLiteStatement.X(17, simpleContact.getEstimateMuteNotification());
                supportSQLiteStatement.X(18, simpleContact.getTimeOfMute());
                // Whether column 19 is null depends on the converter's output for this list, not
                // on whether getContactsIds() itself is null.
                String stringFromIdList = UserDaoImpl.this.__IdListConverter.fromIdList(simpleContact.getContactsIds());
                if (stringFromIdList == null) {
                    supportSQLiteStatement.E(19);
                } else {
                    supportSQLiteStatement.s(19, stringFromIdList);
                }
                supportSQLiteStatement.X(20, simpleContact.getOnlineStatus());
                if (simpleContact.getStatusText() == null) {
                    supportSQLiteStatement.E(21);
                } else {
                    supportSQLiteStatement.s(21, simpleContact.getStatusText());
                }
                supportSQLiteStatement.X(22, simpleContact.getFromUsList());
                if (simpleContact.getPersonalMessage() == null) {
                    supportSQLiteStatement.E(23);
                } else {
                    supportSQLiteStatement.s(23, simpleContact.getPersonalMessage());
                }
            }
        };
        // Only the two key fields are bound. The other fields of the passed contact have no effect
        // on which row is removed.
        this.__deletionAdapterOfContact = new h_2(roomDatabase) {
            @Override
            public String e() {
                return "DELETE FROM `MyUser` WHERE `userId` = ? AND `loggedUsId` = ?";
            }

            @Override
            public void i(k_2 supportSQLiteStatement, Object entity) {
                bind(supportSQLiteStatement, (SimpleContact) entity);
            }

            public void bind(k_2 supportSQLiteStatement, SimpleContact simpleContact) {
                supportSQLiteStatement.X(1, simpleContact.getUserId());
                supportSQLiteStatement.X(2, simpleContact.getLoggedUsId());
            }
        };
        // UPDATE OR ABORT undoes this one statement and raises an error on a constraint conflict.
        // It never replaces other rows the way the insert does.
        this.__updateAdapterOfContact = new h_2(roomDatabase) {
            @Override
            public String e() {
                // There are 25 placeholders: the 23 SET values in the same order as the insert,
                // then the two WHERE keys at positions 24 and 25.
                return "UPDATE OR ABORT `MyUser` SET `userId` = ?,`loggedUsId` = ?,`username` = ?,`firstName` = ?,`lastName` = ?,`email` = ?,`website` = ?,`workPhone` = ?,`userPic` = ?,`mobilePhone` = ?,`homePhone` = ?,`networkId` = ?,`userType` = ?,`contactType` = ?,`groupIDs` = ?,`avatarLoading` = ?,`estimateMuteNotification` = ?,`timeOfMute` = ?,`contactsIds` = ?,`onlineStatus` = ?,`statusText` = ?,`fromUsList` = ?,`personalMessage` = ? WHERE `userId` = ? AND `loggedUsId` = ?";
            }

            @Override
            public void i(k_2 supportSQLiteStatement, Object entity) {
                bind(supportSQLiteStatement, (SimpleContact) entity);
            }

            public void bind(k_2 supportSQLiteStatement, SimpleContact simpleContact) {
                supportSQLiteStatement.X(1, simpleContact.getUserId());
                supportSQLiteStatement.X(2, simpleContact.getLoggedUsId());
                if (simpleContact.getUsername() == null) {
                    supportSQLiteStatement.E(3);
                } else {
                    supportSQLiteStatement.s(3, simpleContact.getUsername());
                }
                if (simpleContact.getFirstName() == null) {
                    supportSQLiteStatement.E(4);
                } else {
                    supportSQLiteStatement.s(4, simpleContact.getFirstName());
                }
                if (simpleContact.getLastName() == null) {
                    supportSQLiteStatement.E(5);
                } else {
                    supportSQLiteStatement.s(5, simpleContact.getLastName());
                }
                if (simpleContact.getEmail() == null) {
                    supportSQLiteStatement.E(6);
                } else {
                    supportSQLiteStatement.s(6, simpleContact.getEmail());
                }
                if (simpleContact.getWebsite() == null) {
                    supportSQLiteStatement.E(7);
                } else {
                    supportSQLiteStatement.s(7, simpleContact.getWebsite());
                }
                if (simpleContact.getWorkPhone() == null) {
                    supportSQLiteStatement.E(8);
                } else {
                    supportSQLiteStatement.s(8, simpleContact.getWorkPhone());
                }
                if (simpleContact.getUserPic() == null) {
                    supportSQLiteStatement.E(9);
                } else {
                    supportSQLiteStatement.s(9, simpleContact.getUserPic());
                }
                if (simpleContact.getMobilePhone() == null) {
                    supportSQLiteStatement.E(10);
                } else {
                    supportSQLiteStatement.s(10, simpleContact.getMobilePhone());
                }
                if (simpleContact.getHomePhone() == null) {
                    supportSQLiteStatement.E(11);
                } else {
                    supportSQLiteStatement.s(11, simpleContact.getHomePhone());
                }
                supportSQLiteStatement.X(12, simpleContact.getNetworkId());
                supportSQLiteStatement.X(13, simpleContact.getUserType());
                supportSQLiteStatement.X(14, simpleContact.getContactType());
                if (simpleContact.getGroupIds() == null) {
                    supportSQLiteStatement.E(15);
                } else {
                    supportSQLiteStatement.s(15, simpleContact.getGroupIds());
                }
                supportSQLiteStatement.X(16, simpleContact.isAvatarLoading() ? 1L : 0L);
                supportSQLiteStatement.X(17, simpleContact.getEstimateMuteNotification());
                supportSQLiteStatement.X(18, simpleContact.getTimeOfMute());
                String stringFromIdList = UserDaoImpl.this.__IdListConverter.fromIdList(simpleContact.getContactsIds());
                if (stringFromIdList == null) {
                    supportSQLiteStatement.E(19);
                } else {
                    supportSQLiteStatement.s(19, stringFromIdList);
                }
                supportSQLiteStatement.X(20, simpleContact.getOnlineStatus());
                if (simpleContact.getStatusText() == null) {
                    supportSQLiteStatement.E(21);
                } else {
                    supportSQLiteStatement.s(21, simpleContact.getStatusText());
                }
                supportSQLiteStatement.X(22, simpleContact.getFromUsList());
                if (simpleContact.getPersonalMessage() == null) {
                    supportSQLiteStatement.E(23);
                } else {
                    supportSQLiteStatement.s(23, simpleContact.getPersonalMessage());
                }
                // The WHERE keys come from the same object as the SET keys at positions 1 and 2.
                // This statement can only find a row by its keys; it never moves a row to a
                // different userId or loggedUsId.
                supportSQLiteStatement.X(24, simpleContact.getUserId());
                supportSQLiteStatement.X(25, simpleContact.getLoggedUsId());
            }
        };
        this.__preparedStmtOfDeleteAll = new D_2(roomDatabase) {
            @Override
            public String e() {
                return "Delete From User";
            }
        };
        this.__preparedStmtOfUpdateStatus = new D_2(roomDatabase) {
            @Override
            public String e() {
                return "UPDATE User SET onlineStatus = ?, statusText = ? where userId = ?";
            }
        };
    }

    @Override
    public void insertRecord(SimpleContact simpleContact) {
        // The call after the write in the try block is reached only when the write returns
        // normally. The finally call runs on every path, including a thrown exception.
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfContact.k(simpleContact);
            this.__db.B();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public void deleteRecord(SimpleContact simpleContact) {
        this.__db.d();
        this.__db.e();
        try {
            this.__updateAdapterOfContact.j(simpleContact);
            this.__db.B();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public SimpleContact findRecord(String str) {
        // In SQLite, LIKE treats % and _ in str as wildcards and ignores ASCII case by default.
        // For example, "1%" matches every userId whose text starts with 1, so several rows can
        // match.
        x_2 roomSQLiteQuery = x_2.i("Select * From MyUser Where userId Like ?", 1);
        // A null argument is passed through as is. userId LIKE NULL is never true in SQL, so no
        // row matches and the method returns null.
        if (str == null) {
            roomSQLiteQuery.E(1);
        } else {
            roomSQLiteQuery.s(1, str);
        }
        this.__db.d();
        Cursor cursorQuery = b_2.b(this.__db, roomSQLiteQuery, false, null);
        try {
            int columnIndexOrThrow = a_2.e(cursorQuery, "userId");
            int columnIndexOrThrow2 = a_2.e(cursorQuery, "loggedUsId");
            int columnIndexOrThrow3 = a_2.e(cursorQuery, "username");
            int columnIndexOrThrow4 = a_2.e(cursorQuery, "firstName");
            int columnIndexOrThrow5 = a_2.e(cursorQuery, "lastName");
            int columnIndexOrThrow6 = a_2.e(cursorQuery, "email");
            int columnIndexOrThrow7 = a_2.e(cursorQuery, "website");
            int columnIndexOrThrow8 = a_2.e(cursorQuery, "workPhone");
            int columnIndexOrThrow9 = a_2.e(cursorQuery, "userPic");
            int columnIndexOrThrow10 = a_2.e(cursorQuery, "mobilePhone");
            int columnIndexOrThrow11 = a_2.e(cursorQuery, "homePhone");
            int columnIndexOrThrow12 = a_2.e(cursorQuery, "networkId");
            int columnIndexOrThrow13 = a_2.e(cursorQuery, "userType");
            int columnIndexOrThrow14 = a_2.e(cursorQuery, "contactType");
            int columnIndexOrThrow15 = a_2.e(cursorQuery, "groupIDs");
            int columnIndexOrThrow16 = a_2.e(cursorQuery, "avatarLoading");
            int columnIndexOrThrow17 = a_2.e(cursorQuery, "estimateMuteNotification");
            int columnIndexOrThrow18 = a_2.e(cursorQuery, "timeOfMute");
            int columnIndexOrThrow19 = a_2.e(cursorQuery, "contactsIds");
            int columnIndexOrThrow20 = a_2.e(cursorQuery, "onlineStatus");
            int columnIndexOrThrow21 = a_2.e(cursorQuery, "statusText");
            int columnIndexOrThrow22 = a_2.e(cursorQuery, "fromUsList");
            int columnIndexOrThrow23 = a_2.e(cursorQuery, "personalMessage");
            // Stays null when the query returns no rows.
            SimpleContact simpleContact = null;
            // Starts null so a NULL personalMessage column leaves the field null.
            String string = null;
            // Only the first row is read. The query has no ORDER BY, so SQL does not fix which of
            // several matches comes first.
            if (cursorQuery.moveToFirst()) {
                SimpleContact simpleContact2 = new SimpleContact();
                simpleContact2.setUserId(cursorQuery.getLong(columnIndexOrThrow));
                simpleContact2.setLoggedUsId(cursorQuery.getLong(columnIndexOrThrow2));
                simpleContact2.setUsername(cursorQuery.isNull(columnIndexOrThrow3) ? null : cursorQuery.getString(columnIndexOrThrow3));
                simpleContact2.setFirstName(cursorQuery.isNull(columnIndexOrThrow4) ? null : cursorQuery.getString(columnIndexOrThrow4));
                simpleContact2.setLastName(cursorQuery.isNull(columnIndexOrThrow5) ? null : cursorQuery.getString(columnIndexOrThrow5));
                simpleContact2.setEmail(cursorQuery.isNull(columnIndexOrThrow6) ? null : cursorQuery.getString(columnIndexOrThrow6));
                simpleContact2.setWebsite(cursorQuery.isNull(columnIndexOrThrow7) ? null : cursorQuery.getString(columnIndexOrThrow7));
                simpleContact2.setWorkPhone(cursorQuery.isNull(columnIndexOrThrow8) ? null : cursorQuery.getString(columnIndexOrThrow8));
                simpleContact2.setUserPic(cursorQuery.isNull(columnIndexOrThrow9) ? null : cursorQuery.getString(columnIndexOrThrow9));
                simpleContact2.setMobilePhone(cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10));
                simpleContact2.setHomePhone(cursorQuery.isNull(columnIndexOrThrow11) ? null : cursorQuery.getString(columnIndexOrThrow11));
                // The numeric columns are read without an isNull check, unlike the text columns,
                // so they are assumed always set.
                simpleContact2.setNetworkId(cursorQuery.getInt(columnIndexOrThrow12));
                simpleContact2.setUserType(cursorQuery.getInt(columnIndexOrThrow13));
                simpleContact2.setContactType(cursorQuery.getInt(columnIndexOrThrow14));
                simpleContact2.setGroupIds(cursorQuery.isNull(columnIndexOrThrow15) ? null : cursorQuery.getString(columnIndexOrThrow15));
                // Any nonzero stored value reads back as true, not only 1.
                simpleContact2.setAvatarLoading(cursorQuery.getInt(columnIndexOrThrow16) != 0);
                simpleContact2.setEstimateMuteNotification(cursorQuery.getInt(columnIndexOrThrow17));
                simpleContact2.setTimeOfMute(cursorQuery.getLong(columnIndexOrThrow18));
                // A NULL column reaches the converter as null. What list, if any, that becomes is
                // decided there.
                simpleContact2.setContactsIds(this.__IdListConverter.toIdList(cursorQuery.isNull(columnIndexOrThrow19) ? null : cursorQuery.getString(columnIndexOrThrow19)));
                simpleContact2.setOnlineStatus(cursorQuery.getInt(columnIndexOrThrow20));
                simpleContact2.setStatusText(cursorQuery.isNull(columnIndexOrThrow21) ? null : cursorQuery.getString(columnIndexOrThrow21));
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
            roomSQLiteQuery.v();
        }
    }

    @Override
    public SimpleContact findRecordByKey(String str) {
        // The same LIKE rules apply to username. "ann" also finds "Ann", and "a_n" also finds
        // "ann". Only the first matching row becomes the result.
        x_2 roomSQLiteQuery = x_2.i("Select * From MyUser Where username Like ?", 1);
        // A null key matches no row, so the method returns null.
        if (str == null) {
            roomSQLiteQuery.E(1);
        } else {
            roomSQLiteQuery.s(1, str);
        }
        this.__db.d();
        Cursor cursorQuery = b_2.b(this.__db, roomSQLiteQuery, false, null);
        try {
            int columnIndexOrThrow = a_2.e(cursorQuery, "userId");
            int columnIndexOrThrow2 = a_2.e(cursorQuery, "loggedUsId");
            int columnIndexOrThrow3 = a_2.e(cursorQuery, "username");
            int columnIndexOrThrow4 = a_2.e(cursorQuery, "firstName");
            int columnIndexOrThrow5 = a_2.e(cursorQuery, "lastName");
            int columnIndexOrThrow6 = a_2.e(cursorQuery, "email");
            int columnIndexOrThrow7 = a_2.e(cursorQuery, "website");
            int columnIndexOrThrow8 = a_2.e(cursorQuery, "workPhone");
            int columnIndexOrThrow9 = a_2.e(cursorQuery, "userPic");
            int columnIndexOrThrow10 = a_2.e(cursorQuery, "mobilePhone");
            int columnIndexOrThrow11 = a_2.e(cursorQuery, "homePhone");
            int columnIndexOrThrow12 = a_2.e(cursorQuery, "networkId");
            int columnIndexOrThrow13 = a_2.e(cursorQuery, "userType");
            int columnIndexOrThrow14 = a_2.e(cursorQuery, "contactType");
            int columnIndexOrThrow15 = a_2.e(cursorQuery, "groupIDs");
            int columnIndexOrThrow16 = a_2.e(cursorQuery, "avatarLoading");
            int columnIndexOrThrow17 = a_2.e(cursorQuery, "estimateMuteNotification");
            int columnIndexOrThrow18 = a_2.e(cursorQuery, "timeOfMute");
            int columnIndexOrThrow19 = a_2.e(cursorQuery, "contactsIds");
            int columnIndexOrThrow20 = a_2.e(cursorQuery, "onlineStatus");
            int columnIndexOrThrow21 = a_2.e(cursorQuery, "statusText");
            int columnIndexOrThrow22 = a_2.e(cursorQuery, "fromUsList");
            int columnIndexOrThrow23 = a_2.e(cursorQuery, "personalMessage");
            SimpleContact simpleContact = null;
            String string = null;
            // Empty result gives null. With several matches and no ORDER BY, which contact comes
            // back is not fixed.
            if (cursorQuery.moveToFirst()) {
                SimpleContact simpleContact2 = new SimpleContact();
                simpleContact2.setUserId(cursorQuery.getLong(columnIndexOrThrow));
                simpleContact2.setLoggedUsId(cursorQuery.getLong(columnIndexOrThrow2));
                simpleContact2.setUsername(cursorQuery.isNull(columnIndexOrThrow3) ? null : cursorQuery.getString(columnIndexOrThrow3));
                simpleContact2.setFirstName(cursorQuery.isNull(columnIndexOrThrow4) ? null : cursorQuery.getString(columnIndexOrThrow4));
                simpleContact2.setLastName(cursorQuery.isNull(columnIndexOrThrow5) ? null : cursorQuery.getString(columnIndexOrThrow5));
                simpleContact2.setEmail(cursorQuery.isNull(columnIndexOrThrow6) ? null : cursorQuery.getString(columnIndexOrThrow6));
                simpleContact2.setWebsite(cursorQuery.isNull(columnIndexOrThrow7) ? null : cursorQuery.getString(columnIndexOrThrow7));
                simpleContact2.setWorkPhone(cursorQuery.isNull(columnIndexOrThrow8) ? null : cursorQuery.getString(columnIndexOrThrow8));
                simpleContact2.setUserPic(cursorQuery.isNull(columnIndexOrThrow9) ? null : cursorQuery.getString(columnIndexOrThrow9));
                simpleContact2.setMobilePhone(cursorQuery.isNull(columnIndexOrThrow10) ? null : cursorQuery.getString(columnIndexOrThrow10));
                simpleContact2.setHomePhone(cursorQuery.isNull(columnIndexOrThrow11) ? null : cursorQuery.getString(columnIndexOrThrow11));
                simpleContact2.setNetworkId(cursorQuery.getInt(columnIndexOrThrow12));
                simpleContact2.setUserType(cursorQuery.getInt(columnIndexOrThrow13));
                simpleContact2.setContactType(cursorQuery.getInt(columnIndexOrThrow14));
                simpleContact2.setGroupIds(cursorQuery.isNull(columnIndexOrThrow15) ? null : cursorQuery.getString(columnIndexOrThrow15));
                simpleContact2.setAvatarLoading(cursorQuery.getInt(columnIndexOrThrow16) != 0);
                simpleContact2.setEstimateMuteNotification(cursorQuery.getInt(columnIndexOrThrow17));
                simpleContact2.setTimeOfMute(cursorQuery.getLong(columnIndexOrThrow18));
                simpleContact2.setContactsIds(this.__IdListConverter.toIdList(cursorQuery.isNull(columnIndexOrThrow19) ? null : cursorQuery.getString(columnIndexOrThrow19)));
                simpleContact2.setOnlineStatus(cursorQuery.getInt(columnIndexOrThrow20));
                simpleContact2.setStatusText(cursorQuery.isNull(columnIndexOrThrow21) ? null : cursorQuery.getString(columnIndexOrThrow21));
                simpleContact2.setFromUsList(cursorQuery.getInt(columnIndexOrThrow22));
                if (!cursorQuery.isNull(columnIndexOrThrow23)) {
                    string = cursorQuery.getString(columnIndexOrThrow23);
                }
                simpleContact2.setPersonalMessage(string);
                simpleContact = simpleContact2;
            }
            // The returned contact is a new object built from the row, never one passed to the
            // write methods.
            return simpleContact;
        } finally {
            cursorQuery.close();
            roomSQLiteQuery.v();
        }
    }
}
