/*
 * ContactDaoImpl implements ContactDao over a RoomDatabase. Writes go through entity adapters that
 * bind a Contact field by field, in one column order shared by insert and update, and reads map
 * each result row back into a fresh Contact by column name. Each write method checks it is off the
 * main thread and runs in its own transaction. findUser, getUsers and countUsers check the thread
 * too, while getUsersLiveData defers its query to the invalidation tracker. The query methods
 * match loggedUsId and fromUsList with LIKE, and the adapters match their key with =.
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

import app.chat.model.Contact;

import converter.IdListConverter;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps Contact objects to and from the User table. The adapters and shared statements are built
 * once in the constructor and reused for every call on this instance.
 */
public final class ContactDaoImpl implements ContactDao
{

    /**
     * Every method uses this one instance for thread checks, transactions and queries.
     */
    private final RoomDatabase database;
    /**
     * One converter instance encodes on write and decodes on read, so it alone defines the stored
     * text format of contactsIds.
     */
    private final IdListConverter converter = new IdListConverter();

    /**
     * This builds the INSERT OR REPLACE statement, and insertUser is its only caller here.
     */
    private final EntityInsertionAdapter<Contact> insertAdapter;
    /**
     * This deletes by the userId and loggedUsId pair and is used by deleteUser.
     */
    private final EntityDeletionOrUpdateAdapter<Contact> deleteAdapter;
    /**
     * This is used by updateUser and binds 25 parameters, the last two for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<Contact> updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * This is used by deleteUsers and takes one bound loggedUsId.
     */
    private final SharedSQLiteStatement deleteByLoggedUsStatement;
    private final SharedSQLiteStatement updateStatusStatement;
    /**
     * This is used by resetUserStatuses and takes no parameters.
     */
    private final SharedSQLiteStatement resetStatusStatement;

    /**
     * Every adapter and statement here shares the one database passed in.
     */
    public ContactDaoImpl(RoomDatabase __db) {
        // The query methods reach the database through this field, while the adapters below take
        // __db directly.
        this.database = __db;
        // On each call, bind sets every one of the 23 parameters, and a nullable text field goes
        // through bindNull when it is absent.
        this.insertAdapter = new EntityInsertionAdapter<Contact>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes parameter indexes 1 to 23 in bind(). Adding,
                // removing or reordering a column means renumbering every bind call after it. With
                // OR REPLACE, a row that conflicts on a unique constraint is deleted and replaced
                // instead of the insert failing.
                return "INSERT OR REPLACE INTO `User` (`userId`,`loggedUsId`,`username`,`firstName`,`lastName`," +
                        "`email`,`website`,`workPhone`,`userPic`,`mobilePhone`,`homePhone`,`networkId`,`userType`,`contactType`," +
                        "`groupIDs`,`avatarLoading`,`estimateMuteNotification`,`timeOfMute`,`contactsIds`,`onlineStatus`," +
                        "`statusText`,`fromUsList`,`personalMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Contact entity) {
                // Indexes start at 1 and must follow the column order in createQuery.
                statement.bindLong(1, entity.getId());
                // id and loggedUsId are primitive longs, so unlike the text columns they never
                // need a null branch.
                statement.bindLong(2, entity.getLoggedUsId());
                // Each String column takes bindNull when its getter returns null, so a missing
                // field is stored as SQL NULL rather than as text.
                if (entity.getUsername() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUsername());
                }
                if (entity.getFirstName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFirstName());
                }
                if (entity.getLastName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLastName());
                }
                // Contact defaults email to an empty string. A Contact built from server rows with
                // no email row therefore stores '' here, not NULL.
                if (entity.getEmail() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEmail());
                }
                if (entity.getWebsite() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getWebsite());
                }
                if (entity.getWorkPhone() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getWorkPhone());
                }
                // The avatarUrl field maps to the userPic column, so the Java name and the SQL
                // name differ.
                if (entity.getAvatarUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getAvatarUrl());
                }
                if (entity.getMobilePhone() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getMobilePhone());
                }
                if (entity.getHomePhone() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getHomePhone());
                }
                // networkId, userType and contactType are ints widened by bindLong and are never
                // null, so an unset field is stored as 0.
                statement.bindLong(12, entity.getNetworkId());
                statement.bindLong(13, entity.getUserType());
                statement.bindLong(14, entity.getContactType());
                // groupIds is stored as the raw text it holds. Only contactsIds goes through the
                // converter.
                if (entity.getGroupIds() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getGroupIds());
                }
                // Booleans are stored as 1 or 0. The readers treat any nonzero value as true.
                statement.bindLong(16, entity.isAvatarLoading() ? 1 : 0);
                // state goes to estimateMuteNotification and stateTime to timeOfMute, the columns
                // named in Contact's field comments.
                statement.bindLong(17, entity.getState());
                statement.bindLong(18, entity.getStateTime());

                // The id list is stored as text in column 19. A null from encode is stored as SQL
                // NULL, not as a string.
                final String _tmp = ContactDaoImpl.this.converter.encode(entity.getContactsIds());
                if (_tmp == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp);
                }
                // status is stored in onlineStatus, the column resetUserStatuses later sets to 0
                // on every row.
                statement.bindLong(20, entity.getStatus());
                if (entity.getStatusMessage() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getStatusMessage());
                }
                // The list queries filter on fromUsList. A contact inserted with a different value
                // does not appear in getUsers for the list it was meant for.
                statement.bindLong(22, entity.getFromUsList());
                if (entity.getPersonalMessage() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getPersonalMessage());
                }
            }
        };
        // Only the key pair is bound, so no other field of the Contact passed in affects which row
        // is removed.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
            @Override
            public String createQuery() {
                // A row is identified by the pair of userId and loggedUsId, so the same userId
                // under another loggedUsId is left in place.
                return "DELETE FROM `User` WHERE `userId` = ? AND `loggedUsId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Contact entity) {
                // A Contact with no stored row for this pair deletes nothing, and no exception
                // follows from that.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getLoggedUsId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation fails this statement with an exception and
                // undoes only its own changes. Earlier work in the surrounding transaction is
                // decided when the transaction ends.
                return "UPDATE OR ABORT `User` SET `userId` = ?,`loggedUsId` = ?,`username` = ?,`firstName` = ?,`lastName`" +
                        " = ?,`email` = ?,`website` = ?,`workPhone` = ?,`userPic` = ?,`mobilePhone` = ?,`homePhone` = ?,`networkId`" +
                        " = ?,`userType` = ?,`contactType` = ?,`groupIDs` = ?,`avatarLoading` = ?,`estimateMuteNotification`" +
                        " = ?,`timeOfMute` = ?,`contactsIds` = ?,`onlineStatus` = ?,`statusText` = ?,`fromUsList` = ?,`personalMessage` = ? WHERE" +
                        " `userId` = ? AND `loggedUsId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Contact entity) {
                // Indexes 1 to 23 follow the SET list order. Indexes 24 and 25 belong to the WHERE
                // clause.
                statement.bindLong(1, entity.getId());
                // The SET list follows the insert column order, so indexes 1 to 23 mean the same
                // column in both bind methods.
                statement.bindLong(2, entity.getLoggedUsId());
                if (entity.getUsername() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUsername());
                }
                if (entity.getFirstName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFirstName());
                }
                if (entity.getLastName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLastName());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEmail());
                }
                if (entity.getWebsite() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getWebsite());
                }
                if (entity.getWorkPhone() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getWorkPhone());
                }
                if (entity.getAvatarUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getAvatarUrl());
                }
                if (entity.getMobilePhone() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getMobilePhone());
                }
                if (entity.getHomePhone() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getHomePhone());
                }
                // As in insert, the three int columns have no null branch, so an update always
                // writes a number, 0 for an unset field.
                statement.bindLong(12, entity.getNetworkId());
                statement.bindLong(13, entity.getUserType());
                statement.bindLong(14, entity.getContactType());
                if (entity.getGroupIds() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getGroupIds());
                }
                // Same 1 or 0 encoding as in insert, read back with the same nonzero test.
                statement.bindLong(16, entity.isAvatarLoading() ? 1 : 0);
                statement.bindLong(17, entity.getState());
                statement.bindLong(18, entity.getStateTime());

                // The same converter instance as insert encodes this, so an updated row's
                // contactsIds text decodes in the same format.
                final String _tmp = ContactDaoImpl.this.converter.encode(entity.getContactsIds());
                if (_tmp == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp);
                }
                // Every update writes onlineStatus. Updating from a Contact read earlier
                // overwrites any status stored since that read.
                statement.bindLong(20, entity.getStatus());
                if (entity.getStatusMessage() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getStatusMessage());
                }
                statement.bindLong(22, entity.getFromUsList());
                if (entity.getPersonalMessage() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getPersonalMessage());
                }
                // Parameters 24 and 25 fill the WHERE clause from the same entity that filled 1
                // and 2. The row is found by its current userId and loggedUsId, and those two
                // columns are rewritten with the values they already hold.
                statement.bindLong(24, entity.getId());
                // Because the WHERE clause uses the entity's own id and loggedUsId, changing setId
                // before updateUser targets the row with the new id. If that row does not exist,
                // nothing is updated.
                statement.bindLong(25, entity.getLoggedUsId());
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no filter here, so this removes every contact under every loggedUsId.
                return "Delete From User";
            }
        };

        this.deleteByLoggedUsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The bound long is compared with LIKE, using the same text matching as the
                // queries below.
                return "Delete From User Where loggedUsId Like ?";
            }
        };

        this.updateStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause names only userId, so this would set the status on that
                // userId's row under every loggedUsId at once.
                return "UPDATE User SET onlineStatus = ?, statusText = ? where userId = ?";
            }
        };

        this.resetStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This has no WHERE clause. It sets onlineStatus to 0 and statusText to an empty
                // string on every row and removes no rows.
                return "UPDATE User SET onlineStatus = 0, statusText = '' ";
            }
        };
    }

    @Override
    public void insertUser(Contact contact) {
        // The adapter call runs inside a transaction. setTransactionSuccessful is reached only if
        // the call returns normally, and endTransaction in the finally block commits in that case
        // and rolls back when it throws.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // When the insert conflicts, the old row is replaced as a whole. Any field left at its
            // default on the new Contact overwrites the stored value instead of keeping it.
            this.insertAdapter.insert(contact);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateUser(Contact contact) {
        // Same transaction pattern: a throw skips setTransactionSuccessful, so endTransaction
        // rolls the change back.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // An update that matches no row changes nothing, still reaches
            // setTransactionSuccessful, and commits.
            this.updateAdapter.handle(contact);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteUser(Contact contact) {
        // Same transaction pattern: nothing is committed unless the call returns without throwing.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Likewise, deleting a contact that has no row is not an error and commits an empty
            // change.
            this.deleteAdapter.handle(contact);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Contact findUser(String loggedUsId, String userId) {
        // Both arguments are used as LIKE patterns rather than plain equality, so a '%' or '_'
        // inside them matches any text or any single character. SQLite's LIKE also ignores ASCII
        // case. A null argument makes the comparison NULL, so no row matches and the method
        // returns null.
        final String sql = "Select * From User Where loggedUsId Like ? And userId Like ?";
        // The count 2 passed to acquire must equal the number of placeholders in sql.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        int _argIndex = 1;
        // Here loggedUsId arrives as text, unlike the long the other queries take. A value of "12"
        // still matches a stored 12, because LIKE compares text forms.
        if (loggedUsId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, loggedUsId);
        }
        // The index is set to 2 directly to match the second placeholder, which holds userId.
        _argIndex = 2;
        if (userId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, userId);
        }
        // The check comes after binding and before the query, so no database access happens on the
        // main thread.
        database.assertNotMainThread();
        Contact cont = null;
        final Cursor _cursor = DBUtil.query(this.database, statement, false, null);
        try {

            // Column indexes are resolved by name once, before any row is read, so the mapping
            // does not depend on the column order returned by Select *. A missing column fails
            // here rather than partway through a row.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfLoggedUsId = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUsId");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
            final int _cursorIndexOfWorkPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "workPhone");
            final int _cursorIndexOfUserPic = CursorUtil.getColumnIndexOrThrow(_cursor, "userPic");
            final int _cursorIndexOfMobilePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "mobilePhone");
            final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
            final int _cursorIndexOfNetworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "networkId");
            final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
            final int _cursorIndexOfGroupIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIDs");
            final int _cursorIndexOfAvatarLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarLoading");
            final int _cursorIndexOfEstimateMuteNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "estimateMuteNotification");
            final int _cursorIndexOfTimeOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "timeOfMute");
            final int _cursorIndexOfContactsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsIds");
            final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
            final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "statusText");
            final int _cursorIndexOfFromUsList = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUsList");
            // All 23 lookups run before moveToFirst, so a table missing any of these columns
            // throws even when no user matches.
            final int _cursorIndexOfPersonalMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "personalMessage");

            // Only the first matching row is mapped and any further matches are ignored. An empty
            // result gives null.
            if (_cursor.moveToFirst()) {
                final Contact contact;
                final String _tmpUsername;
                // Text columns are checked for NULL so the Contact field stays null instead of
                // getting a value read from a NULL column.
                if (_cursor.isNull(_cursorIndexOfUsername)) {
                    _tmpUsername = null;
                } else {
                    _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                }
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirstName = null;
                } else {
                    _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLastName = null;
                } else {
                    _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpWebsite;
                if (_cursor.isNull(_cursorIndexOfWebsite)) {
                    _tmpWebsite = null;
                } else {
                    _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
                }
                final String _tmpWorkPhone;
                if (_cursor.isNull(_cursorIndexOfWorkPhone)) {
                    _tmpWorkPhone = null;
                } else {
                    _tmpWorkPhone = _cursor.getString(_cursorIndexOfWorkPhone);
                }
                final String _tmpUserPic;
                if (_cursor.isNull(_cursorIndexOfUserPic)) {
                    _tmpUserPic = null;
                } else {
                    _tmpUserPic = _cursor.getString(_cursorIndexOfUserPic);
                }
                final String _tmpMobilePhone;
                if (_cursor.isNull(_cursorIndexOfMobilePhone)) {
                    _tmpMobilePhone = null;
                } else {
                    _tmpMobilePhone = _cursor.getString(_cursorIndexOfMobilePhone);
                }
                final String _tmpHomePhone;
                if (_cursor.isNull(_cursorIndexOfHomePhone)) {
                    _tmpHomePhone = null;
                } else {
                    _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
                }
                final String _tmpGroupIDs;
                if (_cursor.isNull(_cursorIndexOfGroupIDs)) {
                    _tmpGroupIDs = null;
                } else {
                    _tmpGroupIDs = _cursor.getString(_cursorIndexOfGroupIDs);
                }
                final String _tmpContactsIds;
                if (_cursor.isNull(_cursorIndexOfContactsIds)) {
                    _tmpContactsIds = null;
                } else {
                    _tmpContactsIds = _cursor.getString(_cursorIndexOfContactsIds);
                }
                final String _tmpStatusText;
                if (_cursor.isNull(_cursorIndexOfStatusText)) {
                    _tmpStatusText = null;
                } else {
                    _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                }
                final String _tmpPersonalMessage;
                if (_cursor.isNull(_cursorIndexOfPersonalMessage)) {
                    _tmpPersonalMessage = null;
                } else {
                    _tmpPersonalMessage = _cursor.getString(_cursorIndexOfPersonalMessage);
                }

                // The empty constructor is used, so each field comes only from this row and the
                // setters below.
                contact = new Contact();
                // Numeric columns are read without a NULL check, so a NULL stored there comes back
                // as 0.
                contact.setId(_cursor.getLong(_cursorIndexOfUserId));
                // loggedUsId is read back as a long, even though the lookup matched it as text.
                contact.setLoggedUsId(_cursor.getLong(_cursorIndexOfLoggedUsId));
                contact.setUsername(_tmpUsername);
                contact.setFirstName(_tmpFirstName);
                contact.setLastName(_tmpLastName);
                // The setter overwrites Contact's '' default, so a NULL email, phone or
                // personalMessage column becomes null here rather than an empty string.
                contact.setEmail(_tmpEmail);
                contact.setWebsite(_tmpWebsite);
                contact.setWorkPhone(_tmpWorkPhone);
                contact.setAvatarUrl(_tmpUserPic);
                contact.setMobilePhone(_tmpMobilePhone);
                contact.setHomePhone(_tmpHomePhone);
                contact.setNetworkId(_cursor.getInt(_cursorIndexOfNetworkId));
                contact.setUserType(_cursor.getInt(_cursorIndexOfUserType));
                contact.setContactType(_cursor.getInt(_cursorIndexOfContactType));
                contact.setGroupIds(_tmpGroupIDs);
                final boolean _tmpAvatarLoading;
                // Any nonzero stored value reads as true, not just 1.
                _tmpAvatarLoading = _cursor.getInt(_cursorIndexOfAvatarLoading) != 0;
                contact.setAvatarLoading(_tmpAvatarLoading);
                // These two columns fill state and stateTime, the pair that isStatusPending reads.
                contact.setState(_cursor.getInt(_cursorIndexOfEstimateMuteNotification));
                contact.setStateTime(_cursor.getLong(_cursorIndexOfTimeOfMute));
                // The stored text is passed to decode as it is, including null.
                contact.setContactsIds(converter.decode(_tmpContactsIds));
                // onlineStatus fills status and statusText fills statusMessage. After
                // resetUserStatuses, these read as 0 and ''.
                contact.setStatus(_cursor.getInt(_cursorIndexOfOnlineStatus));
                contact.setStatusMessage(_tmpStatusText);
                contact.setFromUsList(_cursor.getInt(_cursorIndexOfFromUsList));
                contact.setPersonalMessage(_tmpPersonalMessage);

                cont = contact;
            } else {
                // cont is assigned in both branches, so the single return below always has a
                // value: the mapped Contact or null.
                cont = null;
            }
            return cont;
        } finally {
            // The cursor is closed and the statement released in finally, so both happen on every
            // path, including when mapping throws.
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public LiveData<List<Contact>> getUsersLiveData(long loggedUsId, int fromUsList) {
        // LIKE against a bound number compares the text forms without wildcards, so loggedUsId 12
        // matches only 12 and never 123.
        final String sql = "Select * From User Where loggedUsId Like ? And fromUsList Like ?";
        // The statement is acquired once here and captured by the callable, so every refresh
        // reruns it with these same two bound values.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        statement.bindLong(1, loggedUsId);
        statement.bindLong(2, fromUsList);
        // The query does not run here. It runs inside the callable each time the tracker reports a
        // change to the User table, so this method has no main-thread check.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"User"}, false, new Callable<List<Contact>>() {
            @Override
            public List<Contact> call() {
                // The false passed to createLiveData means this query is not wrapped in a
                // transaction on each run.
                final Cursor _cursor = DBUtil.query(ContactDaoImpl.this.database, statement, false, null);
                try {
                    // Each run opens a new cursor, so the column indexes are looked up again on
                    // every refresh.
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfLoggedUsId = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUsId");
                    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
                    final int _cursorIndexOfWorkPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "workPhone");
                    final int _cursorIndexOfUserPic = CursorUtil.getColumnIndexOrThrow(_cursor, "userPic");
                    final int _cursorIndexOfMobilePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "mobilePhone");
                    final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
                    final int _cursorIndexOfNetworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "networkId");
                    final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                    final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
                    final int _cursorIndexOfGroupIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIDs");
                    final int _cursorIndexOfAvatarLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarLoading");
                    final int _cursorIndexOfEstimateMuteNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "estimateMuteNotification");
                    final int _cursorIndexOfTimeOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "timeOfMute");
                    final int _cursorIndexOfContactsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsIds");
                    final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
                    final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "statusText");
                    final int _cursorIndexOfFromUsList = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUsList");
                    final int _cursorIndexOfPersonalMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "personalMessage");
                    // The list is sized from the row count up front. An empty result gives an
                    // empty list, never null.
                    final List<Contact> _result = new ArrayList<>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row once,
                    // the first included.
                    while (_cursor.moveToNext()) {
                        final Contact _item;
                        final String _tmpUsername;
                        if (_cursor.isNull(_cursorIndexOfUsername)) {
                            _tmpUsername = null;
                        } else {
                            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        }
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        final String _tmpLastName;
                        if (_cursor.isNull(_cursorIndexOfLastName)) {
                            _tmpLastName = null;
                        } else {
                            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                        }
                        final String _tmpEmail;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        final String _tmpWebsite;
                        if (_cursor.isNull(_cursorIndexOfWebsite)) {
                            _tmpWebsite = null;
                        } else {
                            _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
                        }
                        final String _tmpWorkPhone;
                        if (_cursor.isNull(_cursorIndexOfWorkPhone)) {
                            _tmpWorkPhone = null;
                        } else {
                            _tmpWorkPhone = _cursor.getString(_cursorIndexOfWorkPhone);
                        }
                        final String _tmpUserPic;
                        if (_cursor.isNull(_cursorIndexOfUserPic)) {
                            _tmpUserPic = null;
                        } else {
                            _tmpUserPic = _cursor.getString(_cursorIndexOfUserPic);
                        }
                        final String _tmpMobilePhone;
                        if (_cursor.isNull(_cursorIndexOfMobilePhone)) {
                            _tmpMobilePhone = null;
                        } else {
                            _tmpMobilePhone = _cursor.getString(_cursorIndexOfMobilePhone);
                        }
                        final String _tmpHomePhone;
                        if (_cursor.isNull(_cursorIndexOfHomePhone)) {
                            _tmpHomePhone = null;
                        } else {
                            _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
                        }
                        final String _tmpGroupIDs;
                        if (_cursor.isNull(_cursorIndexOfGroupIDs)) {
                            _tmpGroupIDs = null;
                        } else {
                            _tmpGroupIDs = _cursor.getString(_cursorIndexOfGroupIDs);
                        }
                        final String _tmpContactsIds;
                        if (_cursor.isNull(_cursorIndexOfContactsIds)) {
                            _tmpContactsIds = null;
                        } else {
                            _tmpContactsIds = _cursor.getString(_cursorIndexOfContactsIds);
                        }
                        final String _tmpStatusText;
                        if (_cursor.isNull(_cursorIndexOfStatusText)) {
                            _tmpStatusText = null;
                        } else {
                            _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                        }
                        final String _tmpPersonalMessage;
                        if (_cursor.isNull(_cursorIndexOfPersonalMessage)) {
                            _tmpPersonalMessage = null;
                        } else {
                            _tmpPersonalMessage = _cursor.getString(_cursorIndexOfPersonalMessage);
                        }

                        // Each row is mapped just as findUser maps its single row, so a list item
                        // matches what a lookup of the same row returns.
                        _item = new Contact();
                        _item.setId(_cursor.getLong(_cursorIndexOfUserId));
                        _item.setLoggedUsId(_cursor.getLong(_cursorIndexOfLoggedUsId));
                        _item.setUsername(_tmpUsername);
                        _item.setFirstName(_tmpFirstName);
                        _item.setLastName(_tmpLastName);
                        _item.setEmail(_tmpEmail);
                        _item.setWebsite(_tmpWebsite);
                        _item.setWorkPhone(_tmpWorkPhone);
                        _item.setAvatarUrl(_tmpUserPic);
                        _item.setMobilePhone(_tmpMobilePhone);
                        _item.setHomePhone(_tmpHomePhone);
                        _item.setNetworkId(_cursor.getInt(_cursorIndexOfNetworkId));
                        _item.setUserType(_cursor.getInt(_cursorIndexOfUserType));
                        _item.setContactType(_cursor.getInt(_cursorIndexOfContactType));
                        _item.setGroupIds(_tmpGroupIDs);
                        final boolean _tmpAvatarLoading;
                        _tmpAvatarLoading = _cursor.getInt(_cursorIndexOfAvatarLoading) != 0;
                        _item.setAvatarLoading(_tmpAvatarLoading);
                        _item.setState(_cursor.getInt(_cursorIndexOfEstimateMuteNotification));
                        _item.setStateTime(_cursor.getLong(_cursorIndexOfTimeOfMute));
                        _item.setContactsIds(converter.decode(_tmpContactsIds));
                        _item.setStatus(_cursor.getInt(_cursorIndexOfOnlineStatus));
                        _item.setStatusMessage(_tmpStatusText);
                        _item.setFromUsList(_cursor.getInt(_cursorIndexOfFromUsList));
                        _item.setPersonalMessage(_tmpPersonalMessage);
                        // Rows are added in cursor order. The query has no ORDER BY, so the list
                        // comes back in whatever order SQLite returns.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run. The statement stays bound with the
                    // same two values for the next refresh.
                    _cursor.close();
                }
            }

            // The query is reused on every refresh, so it is released only when the callable is collected.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public List<Contact> getUsers(long loggedUsId, int fromUsList) {
        // This is the same query text as getUsersLiveData, but it runs at once, one time, on the
        // caller's thread.
        final String sql = "Select * From User Where loggedUsId Like ? And fromUsList Like ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        statement.bindLong(1, loggedUsId);
        statement.bindLong(2, fromUsList);
        // The thread check comes after binding and before the query, so a main-thread call throws
        // before any database access.
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.database, statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfLoggedUsId = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUsId");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
            final int _cursorIndexOfWorkPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "workPhone");
            final int _cursorIndexOfUserPic = CursorUtil.getColumnIndexOrThrow(_cursor, "userPic");
            final int _cursorIndexOfMobilePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "mobilePhone");
            final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
            final int _cursorIndexOfNetworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "networkId");
            final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
            final int _cursorIndexOfGroupIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIDs");
            final int _cursorIndexOfAvatarLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarLoading");
            final int _cursorIndexOfEstimateMuteNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "estimateMuteNotification");
            final int _cursorIndexOfTimeOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "timeOfMute");
            final int _cursorIndexOfContactsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "contactsIds");
            final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
            final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "statusText");
            final int _cursorIndexOfFromUsList = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUsList");
            final int _cursorIndexOfPersonalMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "personalMessage");
            // No matching rows give an empty list, never null.
            final List<Contact> _result = new ArrayList<>(_cursor.getCount());
            // Rows are mapped the same way as in getUsersLiveData. Keep the two in step when a
            // column changes.
            while (_cursor.moveToNext()) {
                final Contact _item;
                final String _tmpUsername;
                if (_cursor.isNull(_cursorIndexOfUsername)) {
                    _tmpUsername = null;
                } else {
                    _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                }
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirstName = null;
                } else {
                    _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLastName = null;
                } else {
                    _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpWebsite;
                if (_cursor.isNull(_cursorIndexOfWebsite)) {
                    _tmpWebsite = null;
                } else {
                    _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
                }
                final String _tmpWorkPhone;
                if (_cursor.isNull(_cursorIndexOfWorkPhone)) {
                    _tmpWorkPhone = null;
                } else {
                    _tmpWorkPhone = _cursor.getString(_cursorIndexOfWorkPhone);
                }
                final String _tmpUserPic;
                if (_cursor.isNull(_cursorIndexOfUserPic)) {
                    _tmpUserPic = null;
                } else {
                    _tmpUserPic = _cursor.getString(_cursorIndexOfUserPic);
                }
                final String _tmpMobilePhone;
                if (_cursor.isNull(_cursorIndexOfMobilePhone)) {
                    _tmpMobilePhone = null;
                } else {
                    _tmpMobilePhone = _cursor.getString(_cursorIndexOfMobilePhone);
                }
                final String _tmpHomePhone;
                if (_cursor.isNull(_cursorIndexOfHomePhone)) {
                    _tmpHomePhone = null;
                } else {
                    _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
                }
                final String _tmpGroupIDs;
                if (_cursor.isNull(_cursorIndexOfGroupIDs)) {
                    _tmpGroupIDs = null;
                } else {
                    _tmpGroupIDs = _cursor.getString(_cursorIndexOfGroupIDs);
                }
                final String _tmpContactsIds;
                if (_cursor.isNull(_cursorIndexOfContactsIds)) {
                    _tmpContactsIds = null;
                } else {
                    _tmpContactsIds = _cursor.getString(_cursorIndexOfContactsIds);
                }
                final String _tmpStatusText;
                if (_cursor.isNull(_cursorIndexOfStatusText)) {
                    _tmpStatusText = null;
                } else {
                    _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                }
                final String _tmpPersonalMessage;
                if (_cursor.isNull(_cursorIndexOfPersonalMessage)) {
                    _tmpPersonalMessage = null;
                } else {
                    _tmpPersonalMessage = _cursor.getString(_cursorIndexOfPersonalMessage);
                }

                // Each row gets its own new Contact, so list items share no state with each other.
                _item = new Contact();
                _item.setId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setLoggedUsId(_cursor.getLong(_cursorIndexOfLoggedUsId));
                _item.setUsername(_tmpUsername);
                _item.setFirstName(_tmpFirstName);
                _item.setLastName(_tmpLastName);
                _item.setEmail(_tmpEmail);
                _item.setWebsite(_tmpWebsite);
                _item.setWorkPhone(_tmpWorkPhone);
                _item.setAvatarUrl(_tmpUserPic);
                _item.setMobilePhone(_tmpMobilePhone);
                _item.setHomePhone(_tmpHomePhone);
                _item.setNetworkId(_cursor.getInt(_cursorIndexOfNetworkId));
                _item.setUserType(_cursor.getInt(_cursorIndexOfUserType));
                _item.setContactType(_cursor.getInt(_cursorIndexOfContactType));
                _item.setGroupIds(_tmpGroupIDs);
                final boolean _tmpAvatarLoading;
                _tmpAvatarLoading = _cursor.getInt(_cursorIndexOfAvatarLoading) != 0;
                _item.setAvatarLoading(_tmpAvatarLoading);
                _item.setState(_cursor.getInt(_cursorIndexOfEstimateMuteNotification));
                _item.setStateTime(_cursor.getLong(_cursorIndexOfTimeOfMute));
                // decode runs once per row, and a NULL contactsIds column is handed to it as null,
                // as in findUser.
                _item.setContactsIds(converter.decode(_tmpContactsIds));
                _item.setStatus(_cursor.getInt(_cursorIndexOfOnlineStatus));
                _item.setStatusMessage(_tmpStatusText);
                _item.setFromUsList(_cursor.getInt(_cursorIndexOfFromUsList));
                _item.setPersonalMessage(_tmpPersonalMessage);
                _result.add(_item);
            }
            // The result is a new ArrayList, so a caller can change it without touching the
            // database.
            return _result;
        } finally {
            // Closing the cursor before releasing the statement happens on every path, including a
            // throw during mapping.
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public int countUsers(long loggedUsId) {
        // This counts the user's contacts across every fromUsList value, unlike getUsers, which
        // also filters on fromUsList.
        final String sql = "SELECT COUNT(*) FROM User Where loggedUsId Like ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, loggedUsId);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.database, statement, false, null);
        try {

            // COUNT(*) always yields exactly one row, so a query with no matches still reads 0
            // from that row. This default only applies if the cursor has no row at all.
            int _result = 0;

            if (_cursor.moveToFirst()) {
                // Column 0 is the only column in the result.
                _result = _cursor.getInt(0);
            }
            return _result;

        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteUsers(long loggedUsId) {
        // The thread check comes before acquire, so a main-thread call throws without taking the
        // shared statement.
        this.database.assertNotMainThread();
        // The shared statement must be handed back with release after use. The finally block does
        // that after endTransaction, so it is returned even when the delete throws.
        final SupportSQLiteStatement stmt = this.deleteByLoggedUsStatement.acquire();
        int _argIndex = 1;
        // The index is 1 because the delete has a single placeholder.
        stmt.bindLong(_argIndex, loggedUsId);
        // The parameter is bound before the transaction starts. Only the execution is inside it.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, and that count is not used
            // here. Deleting for a loggedUsId that has no rows is not an error.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByLoggedUsStatement.release(stmt);
        }
    }

    @Override
    public void resetUserStatuses() {
        // As in deleteUsers, the thread is checked before the shared statement is taken.
        this.database.assertNotMainThread();
        // Same acquire and release pairing: the statement is returned after the transaction ends,
        // whether or not the update succeeded.
        final SupportSQLiteStatement stmt = this.resetStatusStatement.acquire();
        this.database.beginTransaction();
        try {
            // A throw here skips setTransactionSuccessful, so endTransaction discards the change.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetStatusStatement.release(stmt);
        }
    }

    /**
     * Collections.emptyList returns a shared immutable list, and adding to it throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> getRequiredConverters() {
        // No converter classes are listed here. The only conversion in this class goes through the
        // converter field directly.
        return Collections.emptyList();
    }
}
