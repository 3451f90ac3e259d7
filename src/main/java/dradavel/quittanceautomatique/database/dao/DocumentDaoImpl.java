/*
 * Stores Lease objects in the Document table through Room and reads them back, either once or as
 * LiveData that recomputes when the table changes. Lease fields map onto other column names:
 * tenantName to description, address to idBien, note to subId, startDate to dateCreated and
 * endDate to dateUpdated, so every query filtering on idBien matches against a Lease's address.
 * Writes go through the insertion adapter or a shared DELETE statement, each wrapped in a
 * transaction. One-shot reads bind a pooled query, map the cursor and release both in finally. The
 * observable queries instead keep their pooled query for the LiveData's lifetime and rerun it on a
 * background executor after each change to Document.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dradavel.quittanceautomatique.model.Lease;

public final class DocumentDaoImpl implements DocumentDao {
    private final RoomDatabase __db;

    /**
     * Built once in the constructor; insert binds each Lease into its INSERT OR REPLACE statement.
     */
    private final EntityInsertionAdapter __insertionAdapterOfLease;

    /**
     * Reusable compiled DELETE by documentId, which deleteById acquires and must release
     * afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public DocumentDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLease = new EntityInsertionAdapter<Lease>(__db) {
            @Override
            public String createQuery() {
                // nullif sends a documentId of 0 as NULL, so a Lease that was never saved gets a
                // new row. A nonzero documentId that matches a stored row replaces all six of that
                // row's columns.
                return "INSERT OR REPLACE INTO `Document`(`documentId`,`description`,`idBien`,`subId`,`dateCreated`,`dateUpdated`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Lease value) {
                // Positions follow the column list: 1 documentId, 2 description, 3 idBien, 4
                // subId, 5 dateCreated, 6 dateUpdated. The two dates are bound as longs and so
                // have no null case, while each string falls back to bindNull.
                stmt.bindLong(1, value.getId());
                if (value.getTenantName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTenantName());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAddress());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNote());
                }
                stmt.bindLong(5, value.getStartDate());
                stmt.bindLong(6, value.getEndDate());
            }
        };
        new EntityDeletionOrUpdateAdapter<Lease>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Document` WHERE `documentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Lease value) {
                stmt.bindLong(1, value.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<Lease>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Document` SET `documentId` = ?,`description` = ?,`idBien` = ?,`subId` = ?,`dateCreated` = ?,`dateUpdated` = ? WHERE `documentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Lease value) {
                stmt.bindLong(1, value.getId());
                if (value.getTenantName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTenantName());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAddress());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNote());
                }
                stmt.bindLong(5, value.getStartDate());
                stmt.bindLong(6, value.getEndDate());
                stmt.bindLong(7, value.getId());
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Document WHERE documentId = ?";
                return _query;
            }
        };
    }

    @Override
    public Lease getById(long documentId) {
        final String _sql = "SELECT * FROM Document WHERE documentId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, documentId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfDocumentId = _cursor.getColumnIndexOrThrow("documentId");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfIdBienMongo = _cursor.getColumnIndexOrThrow("idBien");
            final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
            final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
            final int _cursorIndexOfDateUpdated = _cursor.getColumnIndexOrThrow("dateUpdated");
            final Lease _result;
            // Only the first row is read. When no row has this documentId the cursor is empty and
            // the method returns null, so callers must handle null.
            if (_cursor.moveToFirst()) {
                _result = new Lease();
                final long _tmpDocumentId;
                _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                _result.setId(_tmpDocumentId);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result.setTenantName(_tmpDescription);
                final String _tmpIdBienMongo;
                _tmpIdBienMongo = _cursor.getString(_cursorIndexOfIdBienMongo);
                _result.setAddress(_tmpIdBienMongo);
                final String _tmpSubId;
                _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
                _result.setNote(_tmpSubId);
                final long _tmpDateCreated;
                _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                _result.setStartDate(_tmpDateCreated);
                final long _tmpDateUpdated;
                _tmpDateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
                _result.setEndDate(_tmpDateUpdated);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query goes back to the pool, and both steps
            // run even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Lease> getByBien(String idBien) {
        final String _sql = "SELECT * FROM Document WHERE idBien=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null idBien is bound as SQL NULL, and idBien=NULL is never true in SQL. A null
        // argument therefore returns an empty list, not the rows whose idBien is NULL.
        if (idBien == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idBien);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfDocumentId = _cursor.getColumnIndexOrThrow("documentId");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfIdBienMongo = _cursor.getColumnIndexOrThrow("idBien");
            final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
            final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
            final int _cursorIndexOfDateUpdated = _cursor.getColumnIndexOrThrow("dateUpdated");
            // The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
            // An unmatched idBien gives an empty list.
            final List<Lease> _result = new ArrayList<Lease>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Lease _item;
                _item = new Lease();
                final long _tmpDocumentId;
                _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                _item.setId(_tmpDocumentId);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setTenantName(_tmpDescription);
                final String _tmpIdBienMongo;
                _tmpIdBienMongo = _cursor.getString(_cursorIndexOfIdBienMongo);
                _item.setAddress(_tmpIdBienMongo);
                final String _tmpSubId;
                _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
                _item.setNote(_tmpSubId);
                final long _tmpDateCreated;
                _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                _item.setStartDate(_tmpDateCreated);
                final long _tmpDateUpdated;
                _tmpDateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
                _item.setEndDate(_tmpDateUpdated);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Lease>> observeIncomeByBien(String idBien) {
        // LIKE '%income%' keeps rows whose subId contains income anywhere, and SQLite's LIKE
        // ignores ASCII case by default. For example, subId 'rent_income' and 'Income' match,
        // 'revenue' does not, and a NULL subId never matches.
        final String _sql = "SELECT * FROM Document WHERE idBien=? AND subId LIKE '%income%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (idBien == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idBien);
        }
        // compute runs on the database query executor, off the main thread. It runs when the
        // LiveData first becomes active and again after each invalidate, and getLiveData exposes
        // the results.
        return new ComputableLiveData<List<Lease>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Lease> compute() {
                // The observer is created and registered only on the first compute. This null
                // check stops each later recompute from adding another observer.
                if (_observer == null) {
                    // Because it listens on the whole Document table, any insert, replace or
                    // delete there triggers a recompute of this query, even one for another
                    // idBien.
                    _observer = new InvalidationTracker.Observer("Document") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // It is added as a weak observer, so the invalidation tracker does not keep
                    // this LiveData alive once nothing else references it.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The same bound query runs on each recompute, so idBien stays fixed for this
                // LiveData's lifetime. Only the cursor is closed here.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfDocumentId = _cursor.getColumnIndexOrThrow("documentId");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfIdBienMongo = _cursor.getColumnIndexOrThrow("idBien");
                    final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
                    final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
                    final int _cursorIndexOfDateUpdated = _cursor.getColumnIndexOrThrow("dateUpdated");
                    final List<Lease> _result = new ArrayList<Lease>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Lease _item;
                        _item = new Lease();
                        final long _tmpDocumentId;
                        _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                        _item.setId(_tmpDocumentId);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setTenantName(_tmpDescription);
                        final String _tmpIdBienMongo;
                        _tmpIdBienMongo = _cursor.getString(_cursorIndexOfIdBienMongo);
                        _item.setAddress(_tmpIdBienMongo);
                        final String _tmpSubId;
                        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
                        _item.setNote(_tmpSubId);
                        final long _tmpDateCreated;
                        _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                        _item.setStartDate(_tmpDateCreated);
                        final long _tmpDateUpdated;
                        _tmpDateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
                        _item.setEndDate(_tmpDateUpdated);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released only when this object is garbage collected, because
            // compute may still need it for later recomputes.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public void insert(Lease user) {
        // An exception from insert skips setTransactionSuccessful, so endTransaction rolls the row
        // back. No row id is returned to the caller.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLease.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(long id) {
        // Acquired before the transaction and released after endTransaction in finally, which
        // frees the shared statement for the next caller even on failure. A documentId with no row
        // deletes nothing and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Lease>> observeByBien(String idBien) {
        // Runs the same query as getByBien, but the returned LiveData emits a fresh list after
        // every change to the Document table.
        final String _sql = "SELECT * FROM Document WHERE idBien=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in getByBien, a null idBien binds NULL, which matches no row, so the LiveData only
        // ever emits empty lists.
        if (idBien == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idBien);
        }
        return new ComputableLiveData<List<Lease>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Lease> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Document") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfDocumentId = _cursor.getColumnIndexOrThrow("documentId");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfIdBienMongo = _cursor.getColumnIndexOrThrow("idBien");
                    final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
                    final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
                    final int _cursorIndexOfDateUpdated = _cursor.getColumnIndexOrThrow("dateUpdated");
                    final List<Lease> _result = new ArrayList<Lease>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Lease _item;
                        _item = new Lease();
                        final long _tmpDocumentId;
                        _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                        _item.setId(_tmpDocumentId);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setTenantName(_tmpDescription);
                        final String _tmpIdBienMongo;
                        _tmpIdBienMongo = _cursor.getString(_cursorIndexOfIdBienMongo);
                        _item.setAddress(_tmpIdBienMongo);
                        final String _tmpSubId;
                        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
                        _item.setNote(_tmpSubId);
                        final long _tmpDateCreated;
                        _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                        _item.setStartDate(_tmpDateCreated);
                        final long _tmpDateUpdated;
                        _tmpDateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
                        _item.setEndDate(_tmpDateUpdated);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public int countByBien(String idBien) {
        // Counts only rows for this idBien whose subId is exactly the empty string. A NULL subId
        // does not equal '' in SQL and is not counted, and neither is any row with a nonempty
        // subId, such as an income row. A null idBien gives 0.
        final String _sql = "SELECT COUNT(documentId) FROM Document WHERE idBien=? AND subId=''";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (idBien == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idBien);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // COUNT always yields one row, 0 when nothing matches, so the else branch only covers
            // an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
