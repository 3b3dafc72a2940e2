/*
 * Defines the SQLite schema behind the app's Room database and hands out one shared instance of
 * each of its seven DAO implementations. When the database first opens, Room's open helper calls
 * the anonymous delegate created in createOpenHelper to create, drop or validate the tables. Once
 * the database is open, onOpen stores the live connection and starts the invalidation tracker so
 * queries on the seven tables can be observed. Every DAO getter uses the same lazy, double-checked
 * singleton pattern. The table names repeated in the tracker, the CREATE statements, the schema
 * check, dropAllTables and clearAllTables must stay in step with one another.
 */
package com.meldalix.android.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.ChatDao;
import app.data.dao.ChatDaoImpl;
import app.data.dao.ChatLocationDataDao;
import app.data.dao.ChatLocationDataDaoImpl;
import app.data.dao.ContactDao;
import app.data.dao.ContactDaoImpl;
import app.data.dao.ItemDao;
import app.data.dao.ItemDaoImpl;
import app.data.dao.TimeStampsDao;
import app.data.dao.TimeStampsDaoImpl;
import app.data.dao.UserDao;
import app.data.dao.UserDaoImpl;
import app.data.dao.UserGroupDao;
import app.data.dao.UserGroupDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that implements the abstract DAO getters of MeldalixDatabase and the schema
 * hooks of RoomDatabase; each DAO implementation receives this instance in its constructor.
 */
public final class MeldalixDatabase_Impl extends MeldalixDatabase {
    /**
     * Each DAO field stays null until its getter first runs, and is then set once and never
     * replaced. The fields are volatile so that the unsynchronized read in each getter sees a
     * fully constructed DAO written by another thread.
     */
    private volatile ChatDao _chatDao;
    private volatile ChatLocationDataDao _chatLocationDataDao;
    private volatile UserGroupDao _userGroupDao;
    private volatile ContactDao _contactDao;
    private volatile ItemDao _itemDao;
    private volatile UserDao _userDao;
    private volatile TimeStampsDao _timeStampsDao;

    /**
     * Returns the single ChatDaoImpl for this database, creating it on first use; the other six
     * getters follow the same steps, with only the field and the implementation class changed.
     */
    @Override // com.meldalix.android.db.MeldalixDatabase
    public ChatDao chatDao() {
        ChatDao dao;
        // Fast path with no lock: once the field is set, it is read once and returned.
        if (this._chatDao != null) {
            return this._chatDao;
        }
        // The lock is the database object itself, so the seven getters serialize against each
        // other and against any other code that synchronizes on this instance.
        synchronized (this) {
            // This is a second check under the lock, so two threads that both saw null on the fast
            // path still create only one ChatDaoImpl; the thread that gets the lock second finds
            // the field already set.
            if (this._chatDao == null) {
                this._chatDao = new ChatDaoImpl(this);
            }
            // The result is copied into a local while the lock is held, so the method returns
            // exactly the instance this thread saw.
            dao = this._chatDao;
        }
        return dao;
    }

    /**
     * Returns the single ChatLocationDataDaoImpl for this database, using the same lazy, locked
     * creation as chatDao.
     */
    @Override // com.meldalix.android.db.MeldalixDatabase
    public ChatLocationDataDao chatLocationDataDao() {
        ChatLocationDataDao dao;
        if (this._chatLocationDataDao != null) {
            return this._chatLocationDataDao;
        }
        synchronized (this) {
            if (this._chatLocationDataDao == null) {
                this._chatLocationDataDao = new ChatLocationDataDaoImpl(this);
            }
            dao = this._chatLocationDataDao;
        }
        return dao;
    }

    /**
     * Returns the single UserGroupDaoImpl for this database, using the same double-checked
     * pattern.
     */
    @Override // com.meldalix.android.db.MeldalixDatabase
    public UserGroupDao userGroupDao() {
        UserGroupDao dao;
        if (this._userGroupDao != null) {
            return this._userGroupDao;
        }
        synchronized (this) {
            if (this._userGroupDao == null) {
                this._userGroupDao = new UserGroupDaoImpl(this);
            }
            dao = this._userGroupDao;
        }
        return dao;
    }

    /**
     * Returns the single ItemDaoImpl for this database, creating it under the instance lock on
     * first call.
     */
    @Override // com.meldalix.android.db.MeldalixDatabase
    public ItemDao itemDao() {
        ItemDao dao;
        if (this._itemDao != null) {
            return this._itemDao;
        }
        synchronized (this) {
            if (this._itemDao == null) {
                this._itemDao = new ItemDaoImpl(this);
            }
            dao = this._itemDao;
        }
        return dao;
    }

    /**
     * Returns the single UserDaoImpl for this database, creating it under the instance lock on
     * first call.
     */
    @Override // com.meldalix.android.db.MeldalixDatabase
    public UserDao userDao() {
        UserDao dao;
        if (this._userDao != null) {
            return this._userDao;
        }
        synchronized (this) {
            if (this._userDao == null) {
                this._userDao = new UserDaoImpl(this);
            }
            dao = this._userDao;
        }
        return dao;
    }

    /**
     * Returns the single TimeStampsDaoImpl for this database, creating it under the instance lock
     * on first call.
     */
    @Override // com.meldalix.android.db.MeldalixDatabase
    public TimeStampsDao timeStampsDao() {
        TimeStampsDao dao;
        if (this._timeStampsDao != null) {
            return this._timeStampsDao;
        }
        synchronized (this) {
            if (this._timeStampsDao == null) {
                this._timeStampsDao = new TimeStampsDaoImpl(this);
            }
            dao = this._timeStampsDao;
        }
        return dao;
    }

    /**
     * Returns the single ContactDaoImpl for this database, creating it under the instance lock on
     * first call.
     */
    @Override // com.meldalix.android.db.MeldalixDatabase
    public ContactDao contactDao() {
        ContactDao dao;
        if (this._contactDao != null) {
            return this._contactDao;
        }
        synchronized (this) {
            if (this._contactDao == null) {
                this._contactDao = new ContactDaoImpl(this);
            }
            dao = this._contactDao;
        }
        return dao;
    }

    /**
     * Builds the tracker that records which tables have changed, so observable queries on those
     * tables can be re-run.
     */
    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views are tracked. The tracker watches
        // only the seven names listed here, so a table added to the schema but left off this list
        // would never notify its observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "User", "Message", "UserGroup", "TimeStampsHolder", "Chat", "MyUser", "ChatLocationData");
    }

    /**
     * Builds the SQLite open helper from the factory in the configuration. It wraps the delegate
     * below in a RoomOpenHelper, which decides on open whether to create, migrate or validate, and
     * then calls back into this delegate.
     */
    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is given 63 as its schema version. The first hash literal passed at the end
        // must equal the identity hash that createAllTables writes into room_master_table, because
        // RoomOpenHelper compares the stored hash with it when the database opens.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(63) {
            // Runs on a brand-new file, and after dropAllTables during a destructive migration.
            // Every statement uses IF NOT EXISTS, so a table that is already there is left
            // untouched rather than causing an error; if its shape differs, onValidateSchema is
            // what catches it.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // Each user row is keyed on the pair of userId and loggedUsId. For example, rows
                // with key (5, 1) and (5, 2) can both exist, but inserting (5, 1) a second time
                // breaks the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`userId` INTEGER NOT NULL, `loggedUsId` INTEGER NOT NULL, `username` TEXT, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `website` TEXT, `workPhone` TEXT, `userPic` TEXT, `mobilePhone` TEXT, `homePhone` TEXT, `networkId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `contactType` INTEGER NOT NULL, `groupIDs` TEXT, `avatarLoading` INTEGER NOT NULL, `estimateMuteNotification` INTEGER NOT NULL, `timeOfMute` INTEGER NOT NULL, `contactsIds` TEXT, `onlineStatus` INTEGER NOT NULL, `statusText` TEXT, `fromUsList` INTEGER NOT NULL, `personalMessage` TEXT, PRIMARY KEY(`userId`, `loggedUsId`))");
                // dbid is the row key, and SQLite assigns it because of AUTOINCREMENT. The
                // separate id column carries no uniqueness constraint here, so several rows may
                // share the same id value.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`dbid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `chatId` TEXT, `senderID` INTEGER NOT NULL, `recipientID` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `realSenderId` INTEGER NOT NULL, `moduleID` TEXT, `message` TEXT, `repliedMessage` TEXT, `path` TEXT, `httpPath` TEXT, `nameFile` TEXT, `fileSize` TEXT, `fileMime` TEXT, `thumbnail` TEXT, `mentionedUserDisplayNameList` TEXT, `likes` TEXT, `seenByAndSeenTimestamp` TEXT, `localTimestamp` INTEGER NOT NULL, `filePath` TEXT, `status` INTEGER NOT NULL, `showFile` INTEGER NOT NULL, `hasImage` INTEGER NOT NULL, `hasLocationMarker` INTEGER NOT NULL, `hasFile` INTEGER NOT NULL, `isLocationMessage` INTEGER NOT NULL, `isVoiceMessage` INTEGER NOT NULL, `isVideoMessage` INTEGER NOT NULL, `isCallMessage` INTEGER NOT NULL, `isEditedMessage` INTEGER NOT NULL, `isDeletedMessage` INTEGER NOT NULL, `isNudgeMessage` INTEGER NOT NULL, `isLabelMessage` INTEGER NOT NULL, `labelsSet` INTEGER NOT NULL, `isReplyMessage` INTEGER NOT NULL, `isMentionMessage` INTEGER NOT NULL, `isLikeMessage` INTEGER NOT NULL, `isSeenMessage` INTEGER NOT NULL, `messageLabels` TEXT, `locationTag` TEXT, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `senderName` TEXT, `isRead` INTEGER NOT NULL, `locationMessageCoordinates` TEXT, `address` TEXT, `mapImage` TEXT, `length` INTEGER NOT NULL, `voiceMessageSize` BLOB, `isAlreadyDeleted` INTEGER NOT NULL, `replyToNudgeFromUserId` INTEGER NOT NULL, `replyToMessageBy` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserGroup` (`id` TEXT NOT NULL, `name` TEXT, `userId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // AUTOINCREMENT records the highest id used in sqlite_sequence, so ids are not
                // reused even after rows are deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TimeStampsHolder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `profileTimeStamp` TEXT, `usersTimestamp` TEXT, `groupsTimestamp` TEXT, `messagesTimestamp` TEXT, `updatedUsersTimestamp` TEXT, `updatedGroupsTimestamp` TEXT)");
                // The unique index allows at most one row per non-null userId. Because userId is
                // nullable and SQLite treats NULLs as distinct in a unique index, several rows
                // with a null userId can still coexist.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TimeStampsHolder_userId` ON `TimeStampsHolder` (`userId`)");
                // Chat is keyed by a text id. Its loggedUsId is stored as TEXT, whereas the User
                // and MyUser tables store a column of the same name as INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Chat` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `loggedUsId` TEXT, `shouldSendLocation` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // MyUser repeats the User table's columns and its composite key column for column;
                // onValidateSchema checks the two tables separately.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MyUser` (`userId` INTEGER NOT NULL, `loggedUsId` INTEGER NOT NULL, `username` TEXT, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `website` TEXT, `workPhone` TEXT, `userPic` TEXT, `mobilePhone` TEXT, `homePhone` TEXT, `networkId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `contactType` INTEGER NOT NULL, `groupIDs` TEXT, `avatarLoading` INTEGER NOT NULL, `estimateMuteNotification` INTEGER NOT NULL, `timeOfMute` INTEGER NOT NULL, `contactsIds` TEXT, `onlineStatus` INTEGER NOT NULL, `statusText` TEXT, `fromUsList` INTEGER NOT NULL, `personalMessage` TEXT, PRIMARY KEY(`userId`, `loggedUsId`))");
                // Holds one shouldSendLocation flag per chatId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ChatLocationData` (`chatId` TEXT NOT NULL, `shouldSendLocation` INTEGER NOT NULL, PRIMARY KEY(`chatId`))");
                // room_master_table holds the identity hash that RoomOpenHelper reads on later
                // opens, to detect a schema that changed without a migration.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one row in the table, whether this
                // runs on a fresh file or again after a destructive rebuild.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe845f9bd17531c266f06566903a0de7')");
            }

            // Drops all seven data tables but leaves room_master_table in place. Each registered
            // callback then gets onDestructiveMigration, so app code can react to the loss of
            // data.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `User`");
                db.execSQL("DROP TABLE IF EXISTS `Message`");
                db.execSQL("DROP TABLE IF EXISTS `UserGroup`");
                db.execSQL("DROP TABLE IF EXISTS `TimeStampsHolder`");
                db.execSQL("DROP TABLE IF EXISTS `Chat`");
                db.execSQL("DROP TABLE IF EXISTS `MyUser`");
                db.execSQL("DROP TABLE IF EXISTS `ChatLocationData`");
                // mCallbacks comes from RoomDatabase and may be null when no callbacks were
                // registered, hence the guard. The loop indexes a size captured up front, with no
                // iterator.
                if (MeldalixDatabase_Impl.this.mCallbacks != null) {
                    int _size = MeldalixDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MeldalixDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Only forwards the creation event to the registered callbacks; creating the tables
            // themselves happens in createAllTables.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                if (MeldalixDatabase_Impl.this.mCallbacks != null) {
                    int _size = MeldalixDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MeldalixDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // Runs on every successful open, after any create, migrate or validate step has
            // finished.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored before the tracker is initialized and before any
                // callback runs. This means code reached from those steps already finds the live
                // database on the RoomDatabase.
                MeldalixDatabase_Impl.this.mDatabase = db;
                // Sets up the tracker's bookkeeping on this connection; without this step, writes
                // to the tracked tables would not reach observers.
                MeldalixDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (MeldalixDatabase_Impl.this.mCallbacks != null) {
                    int _size = MeldalixDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MeldalixDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Left empty: nothing needs to happen before migrations run.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            // Removes Room's FTS content-sync triggers after a migration. None of the tables
            // declared in this file is an FTS table.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares each table as it exists on disk with the expected shape, table by table in
            // a fixed order. It returns a failure for the first table that differs, and returns
            // success only after all seven match. The expected column sets here must match the
            // CREATE statements above, or every open of a correct database would fail validation.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The initial capacity of 23 equals the number of columns put into the map, so it
                // never resizes.
                HashMap<String, TableInfo.Column> _columnsUser = new HashMap<>(23);
                // The fourth argument is the column's position in the primary key: userId is 1 and
                // loggedUsId is 2, matching PRIMARY KEY(userId, loggedUsId). Columns that are not
                // part of the key use 0. The third argument mirrors NOT NULL.
                _columnsUser.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                _columnsUser.put("loggedUsId", new TableInfo.Column("loggedUsId", "INTEGER", true, 2, null, 1));
                _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
                _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
                _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                _columnsUser.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, 1));
                _columnsUser.put("workPhone", new TableInfo.Column("workPhone", "TEXT", false, 0, null, 1));
                _columnsUser.put("userPic", new TableInfo.Column("userPic", "TEXT", false, 0, null, 1));
                _columnsUser.put("mobilePhone", new TableInfo.Column("mobilePhone", "TEXT", false, 0, null, 1));
                _columnsUser.put("homePhone", new TableInfo.Column("homePhone", "TEXT", false, 0, null, 1));
                _columnsUser.put("networkId", new TableInfo.Column("networkId", "INTEGER", true, 0, null, 1));
                _columnsUser.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, 1));
                _columnsUser.put("contactType", new TableInfo.Column("contactType", "INTEGER", true, 0, null, 1));
                _columnsUser.put("groupIDs", new TableInfo.Column("groupIDs", "TEXT", false, 0, null, 1));
                _columnsUser.put("avatarLoading", new TableInfo.Column("avatarLoading", "INTEGER", true, 0, null, 1));
                _columnsUser.put("estimateMuteNotification", new TableInfo.Column("estimateMuteNotification", "INTEGER", true, 0, null, 1));
                _columnsUser.put("timeOfMute", new TableInfo.Column("timeOfMute", "INTEGER", true, 0, null, 1));
                _columnsUser.put("contactsIds", new TableInfo.Column("contactsIds", "TEXT", false, 0, null, 1));
                _columnsUser.put("onlineStatus", new TableInfo.Column("onlineStatus", "INTEGER", true, 0, null, 1));
                _columnsUser.put("statusText", new TableInfo.Column("statusText", "TEXT", false, 0, null, 1));
                _columnsUser.put("fromUsList", new TableInfo.Column("fromUsList", "INTEGER", true, 0, null, 1));
                _columnsUser.put("personalMessage", new TableInfo.Column("personalMessage", "TEXT", false, 0, null, 1));
                // User has no foreign keys and no indices, hence the two empty sets.
                TableInfo _infoUser = new TableInfo("User", _columnsUser, new HashSet(0), new HashSet(0));
                // Reads the actual columns, foreign keys and indices of User from the open
                // connection, for the comparison below.
                TableInfo _existingUser = TableInfo.read(db, "User");
                // TableInfo.equals compares the table name, columns, foreign keys and indices. A
                // differing type, nullability or key position on any single column counts as a
                // mismatch.
                if (!_infoUser.equals(_existingUser)) {
                    // The message names the table and its entity class, then prints both the
                    // expected and the found descriptions so the difference can be spotted.
                    return new RoomOpenHelper.ValidationResult(false, "User(com.meldalix.android.data.User).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
                }
                // Message has 53 columns; dbid is the only primary-key column, at position 1.
                HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<>(53);
                _columnsMessage.put("dbid", new TableInfo.Column("dbid", "INTEGER", true, 1, null, 1));
                _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("chatId", new TableInfo.Column("chatId", "TEXT", false, 0, null, 1));
                _columnsMessage.put("senderID", new TableInfo.Column("senderID", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("recipientID", new TableInfo.Column("recipientID", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("realSenderId", new TableInfo.Column("realSenderId", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("moduleID", new TableInfo.Column("moduleID", "TEXT", false, 0, null, 1));
                _columnsMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                _columnsMessage.put("repliedMessage", new TableInfo.Column("repliedMessage", "TEXT", false, 0, null, 1));
                _columnsMessage.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsMessage.put("httpPath", new TableInfo.Column("httpPath", "TEXT", false, 0, null, 1));
                _columnsMessage.put("nameFile", new TableInfo.Column("nameFile", "TEXT", false, 0, null, 1));
                _columnsMessage.put("fileSize", new TableInfo.Column("fileSize", "TEXT", false, 0, null, 1));
                _columnsMessage.put("fileMime", new TableInfo.Column("fileMime", "TEXT", false, 0, null, 1));
                _columnsMessage.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1));
                _columnsMessage.put("mentionedUserDisplayNameList", new TableInfo.Column("mentionedUserDisplayNameList", "TEXT", false, 0, null, 1));
                _columnsMessage.put("likes", new TableInfo.Column("likes", "TEXT", false, 0, null, 1));
                _columnsMessage.put("seenByAndSeenTimestamp", new TableInfo.Column("seenByAndSeenTimestamp", "TEXT", false, 0, null, 1));
                _columnsMessage.put("localTimestamp", new TableInfo.Column("localTimestamp", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("showFile", new TableInfo.Column("showFile", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("hasImage", new TableInfo.Column("hasImage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("hasLocationMarker", new TableInfo.Column("hasLocationMarker", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("hasFile", new TableInfo.Column("hasFile", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isLocationMessage", new TableInfo.Column("isLocationMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isVoiceMessage", new TableInfo.Column("isVoiceMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isVideoMessage", new TableInfo.Column("isVideoMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isCallMessage", new TableInfo.Column("isCallMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isEditedMessage", new TableInfo.Column("isEditedMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isDeletedMessage", new TableInfo.Column("isDeletedMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isNudgeMessage", new TableInfo.Column("isNudgeMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isLabelMessage", new TableInfo.Column("isLabelMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("labelsSet", new TableInfo.Column("labelsSet", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isReplyMessage", new TableInfo.Column("isReplyMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isMentionMessage", new TableInfo.Column("isMentionMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isLikeMessage", new TableInfo.Column("isLikeMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("isSeenMessage", new TableInfo.Column("isSeenMessage", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("messageLabels", new TableInfo.Column("messageLabels", "TEXT", false, 0, null, 1));
                _columnsMessage.put("locationTag", new TableInfo.Column("locationTag", "TEXT", false, 0, null, 1));
                _columnsMessage.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsMessage.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsMessage.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0, null, 1));
                _columnsMessage.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("locationMessageCoordinates", new TableInfo.Column("locationMessageCoordinates", "TEXT", false, 0, null, 1));
                _columnsMessage.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsMessage.put("mapImage", new TableInfo.Column("mapImage", "TEXT", false, 0, null, 1));
                _columnsMessage.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, 1));
                // voiceMessageSize is expected as a nullable BLOB, matching its column type in the
                // CREATE statement.
                _columnsMessage.put("voiceMessageSize", new TableInfo.Column("voiceMessageSize", "BLOB", false, 0, null, 1));
                _columnsMessage.put("isAlreadyDeleted", new TableInfo.Column("isAlreadyDeleted", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("replyToNudgeFromUserId", new TableInfo.Column("replyToNudgeFromUserId", "INTEGER", true, 0, null, 1));
                _columnsMessage.put("replyToMessageBy", new TableInfo.Column("replyToMessageBy", "TEXT", false, 0, null, 1));
                TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, new HashSet(0), new HashSet(0));
                TableInfo _existingMessage = TableInfo.read(db, "Message");
                if (!_infoMessage.equals(_existingMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "Message(com.meldalix.android.data.Message).\n Expected:\n" + _infoMessage + "\n Found:\n" + _existingMessage);
                }
                // UserGroup's key is the text id; userId here is INTEGER NOT NULL.
                HashMap<String, TableInfo.Column> _columnsUserGroup = new HashMap<>(3);
                _columnsUserGroup.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsUserGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsUserGroup.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                TableInfo _infoUserGroup = new TableInfo("UserGroup", _columnsUserGroup, new HashSet(0), new HashSet(0));
                TableInfo _existingUserGroup = TableInfo.read(db, "UserGroup");
                if (!_infoUserGroup.equals(_existingUserGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserGroup(com.meldalix.android.data.UserGroup).\n Expected:\n" + _infoUserGroup + "\n Found:\n" + _existingUserGroup);
                }
                // TimeStampsHolder is the only table whose check also includes an index, so its
                // expected TableInfo is built with a non-empty index set.
                HashMap<String, TableInfo.Column> _columnsTimeStampsHolder = new HashMap<>(8);
                _columnsTimeStampsHolder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTimeStampsHolder.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columnsTimeStampsHolder.put("profileTimeStamp", new TableInfo.Column("profileTimeStamp", "TEXT", false, 0, null, 1));
                _columnsTimeStampsHolder.put("usersTimestamp", new TableInfo.Column("usersTimestamp", "TEXT", false, 0, null, 1));
                _columnsTimeStampsHolder.put("groupsTimestamp", new TableInfo.Column("groupsTimestamp", "TEXT", false, 0, null, 1));
                _columnsTimeStampsHolder.put("messagesTimestamp", new TableInfo.Column("messagesTimestamp", "TEXT", false, 0, null, 1));
                _columnsTimeStampsHolder.put("updatedUsersTimestamp", new TableInfo.Column("updatedUsersTimestamp", "TEXT", false, 0, null, 1));
                _columnsTimeStampsHolder.put("updatedGroupsTimestamp", new TableInfo.Column("updatedGroupsTimestamp", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.Index> _indicesTimeStampsHolder = new HashSet<>(1);
                // Expects the index to be unique, over userId only, in ascending order. An index
                // that is missing, renamed or not unique fails validation even when every column
                // matches.
                _indicesTimeStampsHolder.add(new TableInfo.Index("index_TimeStampsHolder_userId", true, Arrays.asList("userId"), Arrays.asList("ASC")));
                TableInfo _infoTimeStampsHolder = new TableInfo("TimeStampsHolder", _columnsTimeStampsHolder, new HashSet(0), _indicesTimeStampsHolder);
                TableInfo _existingTimeStampsHolder = TableInfo.read(db, "TimeStampsHolder");
                if (!_infoTimeStampsHolder.equals(_existingTimeStampsHolder)) {
                    return new RoomOpenHelper.ValidationResult(false, "TimeStampsHolder(com.meldalix.android.data.TimeStampsHolder).\n Expected:\n" + _infoTimeStampsHolder + "\n Found:\n" + _existingTimeStampsHolder);
                }
                // Chat's expected columns include the nullable TEXT loggedUsId declared in its
                // CREATE statement.
                HashMap<String, TableInfo.Column> _columnsChat = new HashMap<>(4);
                _columnsChat.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsChat.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsChat.put("loggedUsId", new TableInfo.Column("loggedUsId", "TEXT", false, 0, null, 1));
                _columnsChat.put("shouldSendLocation", new TableInfo.Column("shouldSendLocation", "INTEGER", true, 0, null, 1));
                TableInfo _infoChat = new TableInfo("Chat", _columnsChat, new HashSet(0), new HashSet(0));
                TableInfo _existingChat = TableInfo.read(db, "Chat");
                if (!_infoChat.equals(_existingChat)) {
                    return new RoomOpenHelper.ValidationResult(false, "Chat(com.meldalix.android.data.Chat).\n Expected:\n" + _infoChat + "\n Found:\n" + _existingChat);
                }
                // Expects the same 23 columns and the same composite key as User, checked against
                // the MyUser table.
                HashMap<String, TableInfo.Column> _columnsMyUser = new HashMap<>(23);
                _columnsMyUser.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                _columnsMyUser.put("loggedUsId", new TableInfo.Column("loggedUsId", "INTEGER", true, 2, null, 1));
                _columnsMyUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("workPhone", new TableInfo.Column("workPhone", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("userPic", new TableInfo.Column("userPic", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("mobilePhone", new TableInfo.Column("mobilePhone", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("homePhone", new TableInfo.Column("homePhone", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("networkId", new TableInfo.Column("networkId", "INTEGER", true, 0, null, 1));
                _columnsMyUser.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, 1));
                _columnsMyUser.put("contactType", new TableInfo.Column("contactType", "INTEGER", true, 0, null, 1));
                _columnsMyUser.put("groupIDs", new TableInfo.Column("groupIDs", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("avatarLoading", new TableInfo.Column("avatarLoading", "INTEGER", true, 0, null, 1));
                _columnsMyUser.put("estimateMuteNotification", new TableInfo.Column("estimateMuteNotification", "INTEGER", true, 0, null, 1));
                _columnsMyUser.put("timeOfMute", new TableInfo.Column("timeOfMute", "INTEGER", true, 0, null, 1));
                _columnsMyUser.put("contactsIds", new TableInfo.Column("contactsIds", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("onlineStatus", new TableInfo.Column("onlineStatus", "INTEGER", true, 0, null, 1));
                _columnsMyUser.put("statusText", new TableInfo.Column("statusText", "TEXT", false, 0, null, 1));
                _columnsMyUser.put("fromUsList", new TableInfo.Column("fromUsList", "INTEGER", true, 0, null, 1));
                _columnsMyUser.put("personalMessage", new TableInfo.Column("personalMessage", "TEXT", false, 0, null, 1));
                TableInfo _infoMyUser = new TableInfo("MyUser", _columnsMyUser, new HashSet(0), new HashSet(0));
                TableInfo _existingMyUser = TableInfo.read(db, "MyUser");
                if (!_infoMyUser.equals(_existingMyUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "MyUser(com.meldalix.android.data.MyUser).\n Expected:\n" + _infoMyUser + "\n Found:\n" + _existingMyUser);
                }
                // ChatLocationData is checked last. Unlike the checks above, a match here returns
                // success directly instead of falling through.
                HashMap<String, TableInfo.Column> _columnsChatLocationData = new HashMap<>(2);
                _columnsChatLocationData.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 1, null, 1));
                _columnsChatLocationData.put("shouldSendLocation", new TableInfo.Column("shouldSendLocation", "INTEGER", true, 0, null, 1));
                TableInfo _infoChatLocationData = new TableInfo("ChatLocationData", _columnsChatLocationData, new HashSet(0), new HashSet(0));
                TableInfo _existingChatLocationData = TableInfo.read(db, "ChatLocationData");
                // Reaching this point means the six earlier tables already matched, so a match
                // here means the whole schema is valid.
                if (_infoChatLocationData.equals(_existingChatLocationData)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // Only ChatLocationData can differ at this point, so the failure message names
                // that table.
                return new RoomOpenHelper.ValidationResult(false, "ChatLocationData(com.meldalix.android.data.ChatLocationData).\n Expected:\n" + _infoChatLocationData + "\n Found:\n" + _existingChatLocationData);
            }
        }, "fe845f9bd17531c266f06566903a0de7", "14798723463d703f82922d16738c0ea8")).build());
    }

    /**
     * Deletes every row in all seven tables in one transaction, but keeps the tables themselves.
     * Afterwards it checkpoints and compacts the file.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread unless the database was built to allow main-thread
        // queries. The deletions and the VACUUM below can be slow on large tables.
        super.assertNotMainThread();
        // Obtains the writable connection before the transaction starts, so the finally block can
        // still use it for the checkpoint and the VACUUM.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Because all seven deletes run in one transaction, they either all take effect or
            // none do.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `User`");
            _db.execSQL("DELETE FROM `Message`");
            _db.execSQL("DELETE FROM `UserGroup`");
            _db.execSQL("DELETE FROM `TimeStampsHolder`");
            _db.execSQL("DELETE FROM `Chat`");
            _db.execSQL("DELETE FROM `MyUser`");
            _db.execSQL("DELETE FROM `ChatLocationData`");
            // If any DELETE throws, this line is skipped, so endTransaction rolls back every
            // deletion.
            super.setTransactionSuccessful();
        } finally {
            // Commits or rolls back, depending on whether the success flag was set.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log back into the main file. The returned
            // cursor is closed right away because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses to VACUUM inside a transaction. This check skips the VACUUM when the
            // caller already had an outer transaction open, since the beginTransaction above was
            // then nested and ending it left the outer one active.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * No auto-migrations are declared, so this returns an empty list and ignores the spec map it
     * is given.
     */
    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    /**
     * Returns an empty set, because no auto-migration spec classes are required.
     */
    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Maps each DAO interface to the converter classes that its implementation reports needing.
     * RoomDatabase uses this map to match the type converters required by each DAO against those
     * supplied to the database.
     */
    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Holds one entry per DAO, covering all seven DAOs that have getters above.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ItemDao.class, ItemDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserGroupDao.class, UserGroupDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(TimeStampsDao.class, TimeStampsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ChatDao.class, ChatDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ChatLocationDataDao.class, ChatLocationDataDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
