/*
 * Saves LineItem objects to the Travaux table and exposes the whole table as LiveData through
 * Room. insert writes one row in a transaction and returns its row id, deleteById removes a row by
 * travauxId, and getAll reruns SELECT * on a background executor whenever Travaux changes.
 * LineItem fields map to other column names: title to name, subject to description, category to
 * status and amount to montant. Statements are set up once in the constructor, and the LiveData
 * keeps its pooled query until it is garbage collected.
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

import dradavel.quittanceautomatique.model.LineItem;

public final class TravauxDaoImpl implements TravauxDao {
    private final RoomDatabase __db;

    /**
     * Compiled INSERT OR REPLACE that every insert call reuses.
     */
    private final EntityInsertionAdapter __insertionAdapterOfLineItem;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public TravauxDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLineItem = new EntityInsertionAdapter<LineItem>(__db) {
            @Override
            public String createQuery() {
                // nullif makes a travauxId of 0 go in as NULL, so an unsaved LineItem becomes a
                // new row. A nonzero id that matches a stored row replaces all seven of that row's
                // columns.
                return "INSERT OR REPLACE INTO `Travaux`(`travauxId`,`name`,`description`,`status`,`montant`,`artisanId`,`bienId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LineItem value) {
                // Positions follow the column list: 1 travauxId, 2 name, 3 description, 4 status,
                // 5 montant, 6 artisanId, 7 bienId. artisanId is always bound as a long and is
                // never written as NULL, while the four strings fall back to bindNull.
                stmt.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getSubject() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSubject());
                }
                if (value.getCategory() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCategory());
                }
                // The amount is written as a double, but getAll reads it back with getFloat, so
                // the value only keeps float precision on the way back. For example, 0.1f widens
                // to 0.10000000149011612 in the column and narrows back to 0.1f when read.
                stmt.bindDouble(5, value.getAmount());
                stmt.bindLong(6, value.getArtisanId());
                if (value.getBienId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBienId());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<LineItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Travaux` WHERE `travauxId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LineItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<LineItem>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Travaux` SET `travauxId` = ?,`name` = ?,`description` = ?,`status` = ?,`montant` = ?,`artisanId` = ?,`bienId` = ? WHERE `travauxId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LineItem value) {
                stmt.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getSubject() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSubject());
                }
                if (value.getCategory() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCategory());
                }
                stmt.bindDouble(5, value.getAmount());
                stmt.bindLong(6, value.getArtisanId());
                if (value.getBienId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBienId());
                }
                stmt.bindLong(8, value.getId());
            }
        };
        // Shared compiled DELETE; acquire and release bracket each deleteById call.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Travaux WHERE travauxId = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(LineItem lineItem) {
        // An exception from insertAndReturnId skips setTransactionSuccessful, so endTransaction
        // rolls the write back and no id is returned.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfLineItem.insertAndReturnId(lineItem);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<LineItem>> getAll() {
        final String _sql = "SELECT * FROM Travaux";
        // Pooled query with no argument slots, since the SELECT reads the entire table.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<LineItem>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<LineItem> compute() {
                // The table observer is registered once, on the first compute, so later recomputes
                // do not stack observers. It is weak, so the tracker does not keep the LiveData
                // alive.
                if (_observer == null) {
                    // Any write to Travaux calls invalidate, which schedules compute again on the
                    // query executor and emits the new full list.
                    _observer = new InvalidationTracker.Observer("Travaux") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfTravauxId = _cursor.getColumnIndexOrThrow("travauxId");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfMontant = _cursor.getColumnIndexOrThrow("montant");
                    final int _cursorIndexOfArtisanId = _cursor.getColumnIndexOrThrow("artisanId");
                    final int _cursorIndexOfBienId = _cursor.getColumnIndexOrThrow("bienId");
                    // Row order is unspecified without ORDER BY. An empty table yields an empty
                    // list, never null.
                    final List<LineItem> _result = new ArrayList<LineItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LineItem _item;
                        _item = new LineItem();
                        final long _tmpTravauxId;
                        _tmpTravauxId = _cursor.getLong(_cursorIndexOfTravauxId);
                        _item.setId(_tmpTravauxId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setTitle(_tmpName);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setSubject(_tmpDescription);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.setCategory(_tmpStatus);
                        final float _tmpMontant;
                        _tmpMontant = _cursor.getFloat(_cursorIndexOfMontant);
                        _item.setAmount(_tmpMontant);
                        final long _tmpArtisanId;
                        _tmpArtisanId = _cursor.getLong(_cursorIndexOfArtisanId);
                        _item.setArtisanId(_tmpArtisanId);
                        final String _tmpBienId;
                        _tmpBienId = _cursor.getString(_cursorIndexOfBienId);
                        _item.setBienId(_tmpBienId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Every recompute shares the pooled query, so it is released only when this object is
            // finalized, not after each cursor.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public void deleteById(long travauxId) {
        // The statement is acquired before the transaction and released after it in finally, so
        // the shared slot is freed even if the delete throws. An unknown travauxId deletes nothing
        // and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, travauxId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }
}
