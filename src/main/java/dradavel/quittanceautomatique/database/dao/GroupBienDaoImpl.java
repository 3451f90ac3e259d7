/*
 * Maps GroupBien rows to Owner objects. Writes go through a Room insertion adapter or a shared
 * DELETE statement, each inside a transaction. All reads pass through query(), which turns the
 * cursor into a list and then releases the cursor and the statement. The single-row lookups return
 * the first row, or null when nothing matches.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.model.Owner;

/**
 * Data access for the GroupBien table (groups of properties): Owner.id is the id column and
 * Owner.name the description column.
 */
public final class GroupBienDaoImpl implements BienDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Owner> __insertionAdapterOfOwner;

  /**
   * One prepared DELETE, taken out and given back on each deleteById call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public GroupBienDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOwner = new EntityInsertionAdapter<Owner>(__db) {
      @Override
      public String createQuery() {
        // An Owner with id 0 is added as a new row, while id 5 replaces the description of row 5
        // if that row exists.
        return "INSERT OR REPLACE INTO `GroupBien`(`id`,`description`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Owner value) {
        stmt.bindLong(1, value.getId());
        // A null name is stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM GroupBien WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(final Owner bien) {
    // The row is committed only if setTransactionSuccessful runs; an exception skips it, so
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOwner.insert(bien);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Owner> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM GroupBien", 0));
  }

  @Override
  public Owner findById(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GroupBien WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final List<Owner> _result = query(_statement);
    // First matching row, or null when none matches.
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * The argument is matched against the group's description, its name as shown to the user.
   */
  @Override
  public Owner findByBienId(final String bienId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GroupBien WHERE description = ?", 1);
    // "description = NULL" matches no row in SQL, so a null argument yields null.
    if (bienId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bienId);
    }
    final List<Owner> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public void deleteById(final long id) {
    // acquire reuses the shared prepared statement; release in the finally block gives it back
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      // An id with no row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  private List<Owner> query(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // A missing column throws IllegalArgumentException instead of reading wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("description");
      final List<Owner> _result = new ArrayList<Owner>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Owner _item = new Owner();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both after every read,
      // even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
