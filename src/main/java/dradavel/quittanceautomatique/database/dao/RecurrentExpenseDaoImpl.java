/*
 * Stores and reads Lease2 objects in the SQLite table RecurrentExpense through a Room
 * RoomDatabase. insert writes through a precompiled INSERT OR REPLACE adapter; two pooled DELETE
 * statements remove one row by recurrentExpenseId or every row with a given bienId, each in its
 * own transaction. findById and getAllRecurrentExpenses copy cursor rows into new Lease2 objects
 * and release their query at once, while getLiveByBienId keeps its query for the life of its
 * LiveData and recomputes after any change to the table. Property names differ from column names,
 * e.g. title is stored in bienId and revision in addToQuittance.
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

import dradavel.quittanceautomatique.model.Lease2;

public final class RecurrentExpenseDaoImpl implements RecurrentExpenseDao {
    /**
     * Runs every query and statement here and supplies the transactions, the query executor for
     * live results and the invalidation tracker that getLiveByBienId listens to.
     */
    private final RoomDatabase database;

    /**
     * Compiled once and reused by insert; its query lists 13 columns, so bind must fill indexes 1
     * to 13 in that order.
     */
    private final EntityInsertionAdapter<Lease2> insertAdapter;

    /**
     * Pooled DELETE of one row by recurrentExpenseId, used only by deleteById.
     */
    private final SharedSQLiteStatement deleteAdapter;

    /**
     * Pooled DELETE of every row whose bienId equals the bound string, used by deleteByBienId; one
     * call can remove many rows.
     */
    private final SharedSQLiteStatement deleteByBienIdAdapter;

    public RecurrentExpenseDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Lease2>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL so SQLite picks a new key for an integer
                // primary key; any other id is used as given, and OR REPLACE swaps out an existing
                // row with that key in full. Example: a Lease2 with id 0 adds a new row, while one
                // with id 12 overwrites row 12 if present.
                return "INSERT OR REPLACE INTO `RecurrentExpense`(`recurrentExpenseId`,`monthPeriodicity`,`dayDue`,`dateStart`,`dateEnd`,`description`,`bienId`,`type`,`subType`,`facturation`,`value`,`imputabilite`,`addToQuittance`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Lease2 entity) {
                stmt.bindLong(1, entity.getId());
                // Numeric properties are bound directly with no null branch: frequency to
                // monthPeriodicity, slot to dayDue, and the start and end dates as longs to
                // dateStart and dateEnd.
                stmt.bindLong(2, entity.getFrequency());
                stmt.bindLong(3, entity.getSlot());
                stmt.bindLong(4, entity.getStartDate());
                stmt.bindLong(5, entity.getEndDate());
                // String properties bind SQL NULL when null, since bindString does not accept
                // null; code is stored in description.
                if (entity.getCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getCode());
                }
                // title is stored in bienId, the column that getLiveByBienId and deleteByBienId
                // filter on, so a Lease2's title decides which of those calls match it.
                if (entity.getTitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getTitle());
                }
                if (entity.getAddress() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getAddress());
                }
                // name is stored in subType; the readers below put that column back through
                // setSubType.
                if (entity.getName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getName());
                }
                // position goes to facturation, amount to value as a double, note to imputabilite
                // and revision to addToQuittance.
                stmt.bindLong(10, entity.getPosition());
                stmt.bindDouble(11, entity.getAmount());
                if (entity.getNote() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getNote());
                }
                stmt.bindLong(13, entity.getRevision());
            }
        };
        new EntityDeletionOrUpdateAdapter<Lease2>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RecurrentExpense` WHERE `recurrentExpenseId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Lease2 entity) {
                stmt.bindLong(1, entity.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<Lease2>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `RecurrentExpense` SET `recurrentExpenseId` = ?,`monthPeriodicity` = ?,`dayDue` = ?,`dateStart` = ?,`dateEnd` = ?,`description` = ?,`bienId` = ?,`type` = ?,`subType` = ?,`facturation` = ?,`value` = ?,`imputabilite` = ?,`addToQuittance` = ? WHERE `recurrentExpenseId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Lease2 entity) {
                stmt.bindLong(1, entity.getId());
                stmt.bindLong(2, entity.getFrequency());
                stmt.bindLong(3, entity.getSlot());
                stmt.bindLong(4, entity.getStartDate());
                stmt.bindLong(5, entity.getEndDate());
                if (entity.getCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getCode());
                }
                if (entity.getTitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getTitle());
                }
                if (entity.getAddress() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getAddress());
                }
                if (entity.getName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getName());
                }
                stmt.bindLong(10, entity.getPosition());
                stmt.bindDouble(11, entity.getAmount());
                if (entity.getNote() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getNote());
                }
                stmt.bindLong(13, entity.getRevision());
                stmt.bindLong(14, entity.getId());
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Query text only; deleteById binds the id at index 1 on each call.
                final String _query = "DELETE FROM RecurrentExpense WHERE recurrentExpenseId = ?";
                return _query;
            }
        };
        this.deleteByBienIdAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM RecurrentExpense WHERE bienId = ?";
                return _query;
            }
        };
    }

    /**
     * Runs the insert in its own transaction so a throw from bind or execution is rolled back by
     * endTransaction before it propagates. The key SQLite assigns for an id of 0 is not returned
     * to the caller.
     */
    @Override
    public void insert(final Lease2 recurrentExpense) {
        this.database.beginTransaction();
        try {
            insertAdapter.insert(recurrentExpense);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns a new Lease2 built from the row with the given recurrentExpenseId, or null when
     * there is none; only the first row is read.
     */
    @Override
    public Lease2 findById(final long id) {
        // Pooled query with one bind parameter; it and the cursor are released in finally on every
        // path.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecurrentExpense WHERE recurrentExpenseId = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Positions are resolved by column name once, before any row is read; a missing column
            // throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("recurrentExpenseId");
            final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("monthPeriodicity");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("dayDue");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("dateStart");
            final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("dateEnd");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("bienId");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("subType");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("facturation");
            final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("imputabilite");
            final int _cursorIndexOfRevision = _cursor.getColumnIndexOrThrow("addToQuittance");
            final Lease2 _result;
            if (_cursor.moveToFirst()) {
                _result = new Lease2();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpFrequency;
                // int and long columns are read with getInt and getLong to match the setter types;
                // value below is read with getFloat.
                _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
                _result.setFrequency(_tmpFrequency);
                final int _tmpSlot;
                _tmpSlot = _cursor.getInt(_cursorIndexOfSlot);
                _result.setSlot(_tmpSlot);
                final long _tmpStartDate;
                _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
                _result.setStartDate(_tmpStartDate);
                final long _tmpEndDate;
                _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
                _result.setEndDate(_tmpEndDate);
                // getString returns null for a NULL column, so a string that insert bound as NULL
                // comes back as null.
                _result.setCode(_cursor.getString(_cursorIndexOfCode));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setSubType(_cursor.getString(_cursorIndexOfName));
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmpPosition);
                final float _tmpAmount;
                _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
                _result.setAmount(_tmpAmount);
                _result.setNote(_cursor.getString(_cursorIndexOfNote));
                final long _tmpRevision;
                _tmpRevision = _cursor.getLong(_cursorIndexOfRevision);
                _result.setRevision(_tmpRevision);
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
     * Binds bienId when the LiveData is created, and each later computation reruns the same
     * filter. A null bienId binds NULL, and since bienId = NULL is never true in SQL, that list is
     * always empty.
     */
    @Override
    public LiveData<List<Lease2>> getLiveByBienId(final String bienId) {
        // Acquired once and shared by every recomputation, so it is released only in finalize, not
        // after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecurrentExpense WHERE bienId = ?", 1);
        int _argIndex = 1;
        if (bienId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bienId);
        }
        return new androidx.lifecycle.ComputableLiveData<List<Lease2>>(this.database.getQueryExecutor()) {
            // Strong reference to the observer: the invalidation tracker holds it only weakly, so
            // without this field it could be collected and the list would stop refreshing.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Lease2> compute() {
                // Registered on the first computation and only once.
                if (_observer == null) {
                    // Watches the whole RecurrentExpense table, so a change to rows of any bienId,
                    // including ones this list does not show, triggers a recompute.
                    _observer = new InvalidationTracker.Observer("RecurrentExpense") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the value stale so compute runs again on the query executor
                            // and the LiveData publishes the new list.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs on the database query executor, not on the thread that called
                // getLiveByBienId.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("recurrentExpenseId");
                    final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("monthPeriodicity");
                    final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("dayDue");
                    final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("dateStart");
                    final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("dateEnd");
                    final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("bienId");
                    final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("subType");
                    final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("facturation");
                    final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("value");
                    final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("imputabilite");
                    final int _cursorIndexOfRevision = _cursor.getColumnIndexOrThrow("addToQuittance");
                    // Sized from the row count; an empty result gives an empty list, which is
                    // still published.
                    final List<Lease2> _result = new ArrayList<Lease2>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Lease2 _item;
                        _item = new Lease2();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final int _tmpFrequency;
                        _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
                        _item.setFrequency(_tmpFrequency);
                        final int _tmpSlot;
                        _tmpSlot = _cursor.getInt(_cursorIndexOfSlot);
                        _item.setSlot(_tmpSlot);
                        final long _tmpStartDate;
                        _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
                        _item.setStartDate(_tmpStartDate);
                        final long _tmpEndDate;
                        _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
                        _item.setEndDate(_tmpEndDate);
                        _item.setCode(_cursor.getString(_cursorIndexOfCode));
                        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                        _item.setSubType(_cursor.getString(_cursorIndexOfName));
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        _item.setPosition(_tmpPosition);
                        final float _tmpAmount;
                        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
                        _item.setAmount(_tmpAmount);
                        _item.setNote(_cursor.getString(_cursorIndexOfNote));
                        final long _tmpRevision;
                        _tmpRevision = _cursor.getLong(_cursorIndexOfRevision);
                        _item.setRevision(_tmpRevision);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the statement must stay alive for the next
                    // computation.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query when this object is garbage collected, once no more
                // computations can run.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns every row as a new Lease2 in SQLite's order, or an empty list when the table is
     * empty.
     */
    @Override
    public List<Lease2> getAllRecurrentExpenses() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecurrentExpense", 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("recurrentExpenseId");
            final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("monthPeriodicity");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("dayDue");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("dateStart");
            final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("dateEnd");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("bienId");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("subType");
            final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("facturation");
            final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("imputabilite");
            final int _cursorIndexOfRevision = _cursor.getColumnIndexOrThrow("addToQuittance");
            final List<Lease2> _result = new ArrayList<Lease2>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once; each
            // Lease2 is filled field by field just as in findById.
            while (_cursor.moveToNext()) {
                final Lease2 _item;
                _item = new Lease2();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpFrequency;
                _tmpFrequency = _cursor.getInt(_cursorIndexOfFrequency);
                _item.setFrequency(_tmpFrequency);
                final int _tmpSlot;
                _tmpSlot = _cursor.getInt(_cursorIndexOfSlot);
                _item.setSlot(_tmpSlot);
                final long _tmpStartDate;
                _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
                _item.setStartDate(_tmpStartDate);
                final long _tmpEndDate;
                _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
                _item.setEndDate(_tmpEndDate);
                _item.setCode(_cursor.getString(_cursorIndexOfCode));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setSubType(_cursor.getString(_cursorIndexOfName));
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmpPosition);
                final float _tmpAmount;
                _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
                _item.setAmount(_tmpAmount);
                _item.setNote(_cursor.getString(_cursorIndexOfNote));
                final long _tmpRevision;
                _tmpRevision = _cursor.getLong(_cursorIndexOfRevision);
                _item.setRevision(_tmpRevision);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor before returning the query to the pool, also when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Acquires the statement before the transaction and releases it in finally after
     * endTransaction, so it returns to the pool even if the delete throws; an id with no row
     * deletes nothing and raises no error.
     */
    @Override
    public void deleteById(final long id) {
        final SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.bindLong(1, id);
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteAdapter.release(_stmt);
        }
    }

    /**
     * Removes every row whose bienId equals propertyId in one statement and one transaction, so
     * either all of them go or, on a throw, none do. A null propertyId binds NULL, which matches
     * no row, so nothing is deleted.
     */
    @Override
    public void deleteByBienId(final String propertyId) {
        final SupportSQLiteStatement _stmt = this.deleteByBienIdAdapter.acquire();
        this.database.beginTransaction();
        try {
            int _argIndex = 1;
            if (propertyId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, propertyId);
            }
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction on every path, so the next deleteByBienId call can
            // reuse it.
            deleteByBienIdAdapter.release(_stmt);
        }
    }
}
