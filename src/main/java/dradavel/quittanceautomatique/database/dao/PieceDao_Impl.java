/*
 * Implements PieceDao with fixed SQL on the Piece table, converting between its rows and Contact2
 * objects. The constructor prepares reusable statements, and insert and deleteById each run inside
 * a transaction on the shared RoomDatabase. countByBienId queries once on the calling thread.
 * findByBienId returns LiveData that reruns its query on the database's query executor whenever
 * the invalidation tracker reports a change to Piece.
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

import dradavel.quittanceautomatique.model.Contact2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PieceDao_Impl implements PieceDao {
    // Shared database whose transactions, query executor and invalidation tracker the methods
    // below use.
    private final RoomDatabase __db;

    // Caches the INSERT OR REPLACE statement used by insert.
    private final EntityInsertionAdapter<Contact2> __insertionAdapterOfContact;

    // One compiled DELETE by pieceId, taken with acquire and returned with release in deleteById.
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public PieceDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact2>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a pieceId of 0 into NULL, and because pieceId is the INTEGER
                // primary key SQLite then assigns a new rowid; any other id is stored as given,
                // and OR REPLACE first removes a row already holding it. So pieceId 0 creates a
                // row, while pieceId 7 overwrites row 7 if it exists.
                return "INSERT OR REPLACE INTO `Piece`(`pieceId`,`description`,`idBien`,`type`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Contact2 value) {
                // Placeholder indexes follow the INSERT's column order: 1 pieceId, 2 description,
                // 3 idBien, 4 type.
                stmt.bindLong(1, value.getPieceId());
                // Null strings go through bindNull because bindString does not accept null.
                if (value.getDescription() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDescription());
                }
                if (value.getIdBien() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIdBien());
                }
                if (value.getType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getType());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Contact2>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Piece` WHERE `pieceId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Contact2 value) {
                stmt.bindLong(1, value.getPieceId());
            }
        };
        new EntityDeletionOrUpdateAdapter<Contact2>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Piece` SET `pieceId` = ?,`description` = ?,`idBien` = ?,`type` = ? WHERE `pieceId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Contact2 value) {
                stmt.bindLong(1, value.getPieceId());
                if (value.getDescription() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDescription());
                }
                if (value.getIdBien() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIdBien());
                }
                if (value.getType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getType());
                }
                stmt.bindLong(5, value.getPieceId());
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM Piece WHERE pieceId = ?";
                return query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM Piece WHERE idBien = ?";
                return query;
            }
        };
    }

    @Override
    public void insert(final Contact2 piece) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfContact.insert(piece);
            // __db.setTransactionSuccessful() is reached only when the write did not throw; __db.endTransaction() in finally runs in
            // every case.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(final long pieceId) {
        // acquire returns the cached statement unless another caller holds it, in which case a
        // fresh one is compiled.
        final SupportSQLiteStatement __stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            __stmt.bindLong(1, pieceId);
            // Deleting an id with no row changes nothing and raises no error; the affected-row
            // count is not returned.
            __stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction and inside finally, so the statement is returned for
            // reuse whether or not the delete threw.
            __preparedStmtOfDeleteById.release(__stmt);
        }
    }

    @Override
    public LiveData<List<Contact2>> findByBienId(final String bienId) {
        // Pooled one-argument query kept for the life of the LiveData, since compute may run it
        // many times.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Piece WHERE idBien=?", 1);
        // A null bienId binds SQL NULL, and idBien=NULL is never true, so the result is an empty
        // list, not the rows without an idBien.
        if (bienId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bienId);
        }
        // ComputableLiveData runs compute on the query executor, off the main thread, when the
        // LiveData becomes active or is invalidated.
        return new ComputableLiveData<List<Contact2>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected void finalize() {
                // The pooled statement goes back only when this object is garbage-collected,
                // because any later recompute still needs it.
                _statement.release();
            }

            @Override
            protected List<Contact2> compute() {
                // The observer is registered once, on the first compute; its invalidate()
                // schedules another compute, so any write to Piece delivers a fresh list.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Piece") {
                        @Override
                        public void onInvalidated(final Set<String> tables) {
                            invalidate();
                        }
                    };
                    // A weak observer lets the tracker drop it once this LiveData is no longer
                    // referenced, instead of keeping it alive.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Indexes are looked up by name on each run, so the column order of SELECT *
                    // does not matter; a missing column throws.
                    final int _cursorIndexOfPieceId = _cursor.getColumnIndexOrThrow("pieceId");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfIdBien = _cursor.getColumnIndexOrThrow("idBien");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    // getCount sizes the list up front; no matching rows gives an empty list,
                    // never null.
                    final List<Contact2> _result = new ArrayList<Contact2>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Contact2 _item;
                        _item = new Contact2();
                        final long _tmpPieceId;
                        _tmpPieceId = _cursor.getLong(_cursorIndexOfPieceId);
                        // Each row maps into Contact2 as pieceId to setId, description to setName,
                        // idBien to setAddress and type to setPhone; insert reads the same fields
                        // back through getPieceId, getDescription, getIdBien and getType.
                        _item.setId(_tmpPieceId);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setName(_tmpDescription);
                        final String _tmpIdBien;
                        _tmpIdBien = _cursor.getString(_cursorIndexOfIdBien);
                        _item.setAddress(_tmpIdBien);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _item.setPhone(_tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so a failed mapping does not leak the cursor; the
                    // statement stays bound for the next compute.
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public int countByBienId(final String bienId) {
        // Unlike findByBienId, this blocks the calling thread until the count is read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(pieceId) FROM Piece WHERE idBien=?", 1);
        if (bienId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bienId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // COUNT always yields one row, so the 0 branch covers only an empty cursor; a null
            // bienId matches nothing and gives 0, as in findByBienId.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor is closed and inside finally, so the pooled query goes
            // back even if reading fails.
            _statement.release();
        }
    }
}
