/*
 * Keeps SectionHeader entries in the UserGroup table. insertAll and deleteByUserId each run one
 * write inside a transaction, using an adapter or shared statement built once in the constructor.
 * findLiveByUserId returns a LiveData whose query runs again whenever Room reports that UserGroup
 * changed. Each run reads every matching row into a fresh list of SectionHeader objects.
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

import androidx.lifecycle.LiveData;

import app.chat.model.SectionHeader;

import java.util.List;
import java.util.concurrent.Callable;

public final class UserGroupDaoImpl implements UserGroupDao {
    private final RoomDatabase db;

    /**
     * Reused for every insertAll call; it maps id, name and userId to the three columns in that
     * order.
     */
    private final EntityInsertionAdapter insertAdapter;

    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Compiled once and lent out through acquire and release, so repeated deleteByUserId calls
     * reuse the same prepared delete.
     */
    private final SharedSQLiteStatement deleteByUserStatement;

    public UserGroupDaoImpl(final RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // A row that clashes on a unique or primary key is replaced, so re-inserting an
                // entry overwrites it instead of failing with a constraint error.
                return "INSERT OR REPLACE INTO `UserGroup` (`id`,`name`,`userId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (SectionHeader) value);
            }

            public void bind(SupportSQLiteStatement stmt, app.chat.model.SectionHeader value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                // userId is a primitive long and is always bound, with no null branch, unlike id
                // and name.
                stmt.bindLong(3, value.getUserId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `UserGroup` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (SectionHeader) value);
            }

            public void bind(SupportSQLiteStatement stmt, app.chat.model.SectionHeader value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `UserGroup` SET `id` = ?,`name` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (SectionHeader) value);
            }

            public void bind(SupportSQLiteStatement stmt, app.chat.model.SectionHeader value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getUserId());
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getId());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "Delete From UserGroup";
            }
        };
        this.deleteByUserStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The bound long is compared as text under LIKE, and its digits hold no wildcard,
                // so user 12 deletes rows whose userId is 12 but not 120.
                return "Delete From UserGroup Where userId Like ?";
            }
        };
    }

    public static List getRequiredConverters() {
        return java.util.Collections.emptyList();
    }

    /**
     * An empty list runs the transaction with no inserts and changes nothing.
     */
    @Override
    public void insertAll(final java.util.List entries) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The whole list goes through one call inside a single transaction. If it throws,
            // setTransactionSuccessful is skipped for every entry.
            this.insertAdapter.insert(entries);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteByUserId(final long userId) {
        this.db.assertNotSuspendingTransaction();
        // The statement comes from acquire and is handed back through release in finally, after
        // endTransaction, whether or not executeUpdateDelete throws.
        final SupportSQLiteStatement _stmt = this.deleteByUserStatement.acquire();
        // The user id is bound before beginTransaction, so a binding failure happens outside the bracket.
        _stmt.bindLong(1, userId);
        this.db.beginTransaction();
        try {
            // The affected row count is discarded; a user id with no rows deletes nothing and does
            // not fail.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByUserStatement.release(_stmt);
        }
    }

    @Override
    public LiveData findLiveByUserId(final long userId) {
        // The query is acquired and bound once here, then reused by every run of call below, so
        // the user id is fixed for the life of the LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * From UserGroup Where userId like ?", 1);
        _statement.bindLong(1, userId);
        // createLiveData watches the UserGroup table. The false argument means call runs outside a
        // transaction. It runs while the LiveData has active observers and again after each change
        // to that table.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"UserGroup"}, false, new Callable<java.util.List<SectionHeader>>() {
            // release runs only when the callable is finalized, so the statement lives as long as the
            // callable.
            protected void finalize() {
                _statement.release();
            }

            @Override
            public java.util.List<SectionHeader> call() throws Exception {
                // Each run opens a new cursor over the same bound statement, and the finally below
                // closes it, so no cursor outlives one run.
                final android.database.Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // A missing column makes getColumnIndexOrThrow throw inside call, before any
                    // row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    // Presized to the row count; with no matches an empty list is delivered, not
                    // null.
                    final java.util.List<app.chat.model.SectionHeader> _result = new java.util.ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        // Column values go to the constructor in id, name, userId order; a NULL id
                        // or name becomes null, while userId is read with getLong.
                        _result.add(new app.chat.model.SectionHeader(_tmpId, _tmpName, _tmpUserId));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
