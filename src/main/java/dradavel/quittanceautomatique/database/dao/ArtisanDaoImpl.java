/*
 * Stores and reads Receipt objects in the SQLite table Artisan through a Room RoomDatabase. Writes
 * use a precompiled insert adapter and a pooled DELETE statement, each inside its own transaction
 * so a failure rolls back. Reads take a pooled RoomSQLiteQuery, copy each cursor row into a new
 * Receipt, then close the cursor and return the query to the pool. getAllLive instead keeps its
 * query for the life of the returned LiveData and recomputes the list whenever the Artisan table
 * is reported changed. Receipt's label, address, city and note are stored in the columns fullName,
 * address, phoneNumber and emailAddress.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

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

import dradavel.quittanceautomatique.model.Receipt;

public final class ArtisanDaoImpl implements RecordDao {
    private final RoomDatabase database;

    /**
     * Compiled once in the constructor and reused by insert, which then only binds values; the
     * column order in its query fixes bind indexes 1 to 5 in its bind method.
     */
    private final EntityInsertionAdapter<Receipt> insertAdapter;

    /**
     * Pooled DELETE by artisanId; each acquire must be matched by a release, which deleteById does
     * in its finally block so the next call can reuse the statement.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public ArtisanDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Receipt>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the key for an integer
                // primary key; any other id is used as given, and OR REPLACE replaces a row that
                // already has that key. Example: a Receipt with id 0 gets a fresh key, while one
                // with id 7 overwrites row 7 if it exists.
                return "INSERT OR REPLACE INTO `Artisan`(`artisanId`,`fullName`,`address`,`phoneNumber`,`emailAddress`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Receipt entity) {
                stmt.bindLong(1, entity.getId());
                // Each string property is bound as SQL NULL when it is null, because bindString
                // does not accept a null value; the same pattern repeats for indexes 3 to 5.
                if (entity.getLabel() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getLabel());
                }
                if (entity.getAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getAddress());
                }
                // city is stored in the phoneNumber column and note, below, in emailAddress;
                // getById, getAll and getAllLive read those columns back into setCity and setNote,
                // so a round trip keeps each value in its own property.
                if (entity.getCity() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getCity());
                }
                if (entity.getNote() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getNote());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Receipt>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Artisan` WHERE `artisanId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Receipt entity) {
                stmt.bindLong(1, entity.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<Receipt>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Artisan` SET `artisanId` = ?,`fullName` = ?,`address` = ?,`phoneNumber` = ?,`emailAddress` = ? WHERE `artisanId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Receipt entity) {
                stmt.bindLong(1, entity.getId());
                if (entity.getLabel() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getLabel());
                }
                if (entity.getAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getAddress());
                }
                if (entity.getCity() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getCity());
                }
                if (entity.getNote() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getNote());
                }
                stmt.bindLong(6, entity.getId());
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Artisan WHERE artisanId = ?";
                return _query;
            }
        };
    }

    /**
     * Runs the insert in its own transaction: if binding or execution throws,
     * setTransactionSuccessful is never reached and endTransaction rolls the change back while the
     * exception propagates. Returns the row id SQLite used, which for an id of 0 is the newly
     * assigned key.
     */
    @Override
    public long insert(final Receipt artisan) {
        this.database.beginTransaction();
        try {
            final long _result = this.insertAdapter.insertAndReturnId(artisan);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteById(final long artisanId) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the pool even when the delete throws; an id with no
        // row deletes nothing and raises no error.
        final SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.bindLong(1, artisanId);
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteAdapter.release(_stmt);
        }
    }

    /**
     * Looks up one row by artisanId and returns it as a new Receipt, or null when no row matches.
     */
    @Override
    public Receipt getById(final long id) {
        // The second argument is the number of bind parameters, here the single id; the query
        // comes from a pool and is handed back by release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Artisan WHERE artisanId = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are resolved by name once, before any row is read, so the column
            // order of SELECT * does not matter; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfArtisanId = _cursor.getColumnIndexOrThrow("artisanId");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
            final int _cursorIndexOfEmailAddress = _cursor.getColumnIndexOrThrow("emailAddress");
            final Receipt _result;
            // moveToFirst is false for an empty result, which is how a missing id becomes a null
            // return; only the first row is read.
            if (_cursor.moveToFirst()) {
                _result = new Receipt();
                final long _tmpArtisanId;
                _tmpArtisanId = _cursor.getLong(_cursorIndexOfArtisanId);
                _result.setId(_tmpArtisanId);
                _result.setLabel(_cursor.getString(_cursorIndexOfFullName));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setCity(_cursor.getString(_cursorIndexOfPhoneNumber));
                _result.setNote(_cursor.getString(_cursorIndexOfEmailAddress));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every Artisan row as a Receipt, in the order SQLite yields them; an empty table
     * gives an empty list, not null.
     */
    @Override
    public List<Receipt> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Artisan", 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfArtisanId = _cursor.getColumnIndexOrThrow("artisanId");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
            final int _cursorIndexOfEmailAddress = _cursor.getColumnIndexOrThrow("emailAddress");
            final List<Receipt> _result = new ArrayList<Receipt>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Receipt _item;
                _item = new Receipt();
                final long _tmpArtisanId;
                _tmpArtisanId = _cursor.getLong(_cursorIndexOfArtisanId);
                _item.setId(_tmpArtisanId);
                _item.setLabel(_cursor.getString(_cursorIndexOfFullName));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setCity(_cursor.getString(_cursorIndexOfPhoneNumber));
                _item.setNote(_cursor.getString(_cursorIndexOfEmailAddress));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a LiveData whose list is computed on the database query executor and rebuilt after
     * each reported change to the Artisan table.
     */
    @Override
    public LiveData<List<Receipt>> getAllLive() {
        // Acquired once and shared by every recomputation, so it is not released after each query
        // but only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Artisan", 0);
        return new androidx.lifecycle.ComputableLiveData<List<Receipt>>(this.database.getQueryExecutor()) {
            // Kept in a field because the invalidation tracker holds observers only weakly;
            // without this strong reference the observer could be collected and updates would
            // stop.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Receipt> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Artisan") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the current value stale so the list is computed again, for
                            // example after insert or deleteById changes the Artisan table.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfArtisanId = _cursor.getColumnIndexOrThrow("artisanId");
                    final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
                    final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
                    final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
                    final int _cursorIndexOfEmailAddress = _cursor.getColumnIndexOrThrow("emailAddress");
                    final List<Receipt> _result = new ArrayList<Receipt>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Receipt _item;
                        _item = new Receipt();
                        final long _tmpArtisanId;
                        _tmpArtisanId = _cursor.getLong(_cursorIndexOfArtisanId);
                        _item.setId(_tmpArtisanId);
                        _item.setLabel(_cursor.getString(_cursorIndexOfFullName));
                        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                        _item.setCity(_cursor.getString(_cursorIndexOfPhoneNumber));
                        _item.setNote(_cursor.getString(_cursorIndexOfEmailAddress));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query once this object is garbage collected, the point at
                // which no further computation can use it.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the artisanId of the first row whose fullName equals the argument, or 0 when none
     * matches; with several matches, which row comes first is up to SQLite. A null name binds
     * NULL, and since fullName = NULL is never true in SQL, that case always yields 0.
     */
    @Override
    public long findIdByName(final String fullName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT artisanId FROM Artisan WHERE fullName = ?", 1);
        int _argIndex = 1;
        if (fullName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fullName);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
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
