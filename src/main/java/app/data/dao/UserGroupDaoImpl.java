package app.data.dao;

import H.D_2;

import androidx.lifecycle.LiveData;

import app.chat.model.SectionHeader;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * SectionHeader id, name and userId map to UserGroup columns of the same names.
 */
public final class UserGroupDaoImpl implements UserGroupDao {
    private final H.u_2 db;

    private final H.i_2 insertAdapter;

    private final H.h_2 deleteAdapter;

    private final H.h_2 updateAdapter;

    private final D_2 deleteAllAdapter;

    private final D_2 deleteByUserAdapter;

    public UserGroupDaoImpl(final H.u_2 db) {
        this.db = db;
        this.insertAdapter = new H.i_2(db) {
            @Override
            public String e() {
                // OR REPLACE means a group with an existing id overwrites the stored row.
                return "INSERT OR REPLACE INTO `UserGroup` (`id`,`name`,`userId`) VALUES (?,?,?)";
            }

            @Override
            public void i(L.k_2 stmt, Object value) {
                bind(stmt, (SectionHeader) value);
            }

            public void bind(L.k_2 stmt, app.chat.model.SectionHeader value) {
                if (value.getId() == null) {
                    stmt.E(1);
                } else {
                    stmt.s(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.E(2);
                } else {
                    stmt.s(2, value.getName());
                }
                stmt.X(3, value.getUserId());
            }
        };
        this.deleteAdapter = new H.h_2(db) {
            @Override
            public String e() {
                return "DELETE FROM `UserGroup` WHERE `id` = ?";
            }

            @Override
            public void i(L.k_2 stmt, Object value) {
                bind(stmt, (SectionHeader) value);
            }

            public void bind(L.k_2 stmt, app.chat.model.SectionHeader value) {
                if (value.getId() == null) {
                    stmt.E(1);
                } else {
                    stmt.s(1, value.getId());
                }
            }
        };
        this.updateAdapter = new H.h_2(db) {
            @Override
            public String e() {
                // The fourth parameter is the WHERE id, bound from the same id as the first.
                return "UPDATE OR ABORT `UserGroup` SET `id` = ?,`name` = ?,`userId` = ? WHERE `id` = ?";
            }

            @Override
            public void i(L.k_2 stmt, Object value) {
                bind(stmt, (SectionHeader) value);
            }

            public void bind(L.k_2 stmt, app.chat.model.SectionHeader value) {
                if (value.getId() == null) {
                    stmt.E(1);
                } else {
                    stmt.s(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.E(2);
                } else {
                    stmt.s(2, value.getName());
                }
                stmt.X(3, value.getUserId());
                if (value.getId() == null) {
                    stmt.E(4);
                } else {
                    stmt.s(4, value.getId());
                }
            }
        };
        this.deleteAllAdapter = new D_2(db) {
            @Override
            public String e() {
                return "Delete From UserGroup";
            }
        };
        this.deleteByUserAdapter = new D_2(db) {
            @Override
            public String e() {
                return "Delete From UserGroup Where userId Like ?";
            }
        };
    }

    public static List getConverters() {
        return java.util.Collections.emptyList();
    }

    @Override
    public void insertUserGroups(final java.util.List entries) {
        this.db.d();
        this.db.e();
        try {
            // The whole list goes through one call inside a single e and B bracket. If it throws,
            // B is skipped for every entry.
            this.insertAdapter.j(entries);
            this.db.B();
        } finally {
            this.db.i();
        }
    }

    @Override
    public void deleteUserGroupsByUser(final long id) {
        this.db.d();
        // The statement comes from b and is handed back through h in finally, after i, whether or
        // not x throws.
        final L.k_2 _stmt = this.deleteByUserAdapter.b();
        // The user id is bound before e, so a binding failure happens outside the bracket.
        _stmt.X(1, id);
        this.db.e();
        try {
            _stmt.x();
            this.db.B();
        } finally {
            this.db.i();
            this.deleteByUserAdapter.h(_stmt);
        }
    }

    @Override
    public LiveData getUserGroups(final long id) {
        // Bound once here. Every later run of call reuses this same statement and argument.
        final H.x_2 _statement = H.x_2.i("Select * From UserGroup Where userId like ?", 1);
        _statement.X(1, id);
        return this.db.l().e(new String[]{"UserGroup"}, false, new Callable<java.util.List<SectionHeader>>() {
            // v runs only when the callable is finalized, so the statement lives as long as the
            // callable.
            protected void finalize() {
                _statement.v();
            }

            @Override
            public java.util.List<SectionHeader> call() throws Exception {
                final android.database.Cursor _cursor = J.b_2.b(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = J.a_2.e(_cursor, "id");
                    final int _cursorIndexOfName = J.a_2.e(_cursor, "name");
                    final int _cursorIndexOfUserId = J.a_2.e(_cursor, "userId");
                    // An empty list, not null, is returned when the user has no groups.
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
                        _result.add(new app.chat.model.SectionHeader(_tmpId, _tmpName, _tmpUserId));
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per call; the shared statement stays open for the
                    // next run.
                    _cursor.close();
                }
            }
        });
    }
}
