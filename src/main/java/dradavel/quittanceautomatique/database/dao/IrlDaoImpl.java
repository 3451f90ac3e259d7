/*
 * Maps Irl rows to Charge objects in the same way as the other hand-written Room DAOs. insert runs
 * the insertion adapter inside a transaction, and every read goes through query(), which copies
 * the five columns into a Charge and then frees the cursor and statement. Rate is written with
 * bindDouble but read back with getFloat, so what comes back has float precision.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.model.Charge;

/**
 * Data access for the Irl table: Charge.id is irlId, name is description, rate is value, and the
 * start and end dates are startDate and endDate.
 */
public final class IrlDaoImpl implements IrlDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Charge> __insertionAdapterOfCharge;

  public IrlDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCharge = new EntityInsertionAdapter<Charge>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so a new value gets its id from the table; a stored id is
        // replaced.
        return "INSERT OR REPLACE INTO `Irl`(`irlId`,`description`,`value`,`startDate`,`endDate`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Charge value) {
        // The id goes into the nullif slot, so 0 means a new row.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Bound as a double; query() reads it back as a float.
        stmt.bindDouble(3, value.getRate());
        // Both dates are stored as integers, exactly as getStartDate and getEndDate return them.
        stmt.bindLong(4, value.getStartDate());
        stmt.bindLong(5, value.getEndDate());
      }
    };
  }

  @Override
  public void insert(final Charge irl) {
    // Commits only if the insert completes; otherwise endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCharge.insert(irl);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Charge> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM Irl", 0));
  }

  @Override
  public Charge getByDescription(final String description) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Irl WHERE description = ?", 1);
    // A null description compares as "= NULL", which matches no row, so the result is null.
    if (description == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, description);
    }
    final List<Charge> _result = query(_statement);
    // If several rows share a description, only the first one the query returns is used.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public Charge getById(final long id) {
    // The key column is irlId, not id, which is why query() reads "irlId".
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Irl WHERE irlId = ?", 1);
    _statement.bindLong(1, id);
    final List<Charge> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<Charge> query(final RoomSQLiteQuery _statement) {
    // Every read, with or without arguments, passes through this mapping.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("irlId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endDate");
      final List<Charge> _result = new ArrayList<Charge>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Charge _item = new Charge();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        // The REAL column is narrowed to float by this read.
        _item.setRate(_cursor.getFloat(_cursorIndexOfRate));
        _item.setStartDate(_cursor.getLong(_cursorIndexOfStartDate));
        _item.setEndDate(_cursor.getLong(_cursorIndexOfEndDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Frees the cursor and the statement after every read, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
