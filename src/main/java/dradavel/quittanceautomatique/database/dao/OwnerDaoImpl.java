/*
 * Maps owner objects to rows of the Proprietaire table and implements the owner DAO by hand with
 * Room's low-level statement classes. The constructor prepares an insertion adapter and a shared
 * delete statement once. Each write then runs inside its own transaction on the database passed
 * in. Reads acquire a pooled query, copy the cursor into new Owner2 objects column by column, and
 * close the cursor and release the query in a finally block. The live variant keeps one query for
 * its whole life and re-runs it when the invalidation tracker reports a change to Proprietaire.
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

import dradavel.quittanceautomatique.model.Owner2;

public final class OwnerDaoImpl implements OwnerDao {
  /**
   * Every statement here is compiled against this database, and every transaction is opened on it;
   * all methods share it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call; it holds the compiled INSERT OR
   * REPLACE statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOwner;

  /**
   * Compiled delete statement handed out by acquire; it must be given back with release after each
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public OwnerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOwner = new EntityInsertionAdapter<Owner2>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an owner with id 0 is inserted without an
        // explicit key. OR REPLACE makes a row that clashes on a unique or primary key get deleted
        // and replaced instead of failing the insert.
        return "INSERT OR REPLACE INTO `Proprietaire`(`proprietaireId`,`fullName`,`address`,`phoneNumber`,`emailAddress`,`proprietaireWebId`,`iban`,`bic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Owner2 value) {
        // Parameter indexes follow the column list in the query, from 1 for proprietaireId to 8
        // for bic. Reordering either side shifts every value into the wrong column.
        stmt.bindLong(1, value.getId());
        // Nullable text fields are bound as SQL NULL explicitly, because bindString does not
        // accept null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        // The source id is bound with no null branch, so it must always yield a number; it is
        // stored in proprietaireWebId.
        stmt.bindLong(6, value.getSourceId());
        if (value.getIban() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIban());
        }
        if (value.getBic() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBic());
        }
      }
    };
    // deletion and update adapters are built but never used
    new EntityDeletionOrUpdateAdapter<Owner2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Proprietaire` WHERE `proprietaireId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Owner2 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<Owner2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Proprietaire` SET `proprietaireId` = ?,`fullName` = ?,`address` = ?,`phoneNumber` = ?,`emailAddress` = ?,`proprietaireWebId` = ?,`iban` = ?,`bic` = ? WHERE `proprietaireId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Owner2 value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        stmt.bindLong(6, value.getSourceId());
        if (value.getIban() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIban());
        }
        if (value.getBic() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBic());
        }
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM Proprietaire WHERE proprietaireId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Owner2 character) {
    // The insert runs in its own transaction. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted or replacing row.
      long _result = __insertionAdapterOfOwner.insertAndReturnId(character);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long characterId) {
    // The statement is acquired before the transaction opens and released in finally after it
    // ends, so it is given back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, characterId);
      // Deleting an id that matches no row changes nothing and raises no error; the count of
      // removed rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Owner2 getById(final long id) {
    // Looks up one owner by key and returns null when no row matches.
    final String _sql = "SELECT * FROM Proprietaire WHERE proprietaireId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if the result lacks any of these columns.
      final int _cursorIndexOfProprietaireId = _cursor.getColumnIndexOrThrow("proprietaireId");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfEmailAddress = _cursor.getColumnIndexOrThrow("emailAddress");
      final int _cursorIndexOfProprietaireWebId = _cursor.getColumnIndexOrThrow("proprietaireWebId");
      final int _cursorIndexOfIban = _cursor.getColumnIndexOrThrow("iban");
      final int _cursorIndexOfBic = _cursor.getColumnIndexOrThrow("bic");
      final Owner2 _result;
      // Only the first row is read; if several rows matched, the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Owner2();
        final long _tmpProprietaireId;
        _tmpProprietaireId = _cursor.getLong(_cursorIndexOfProprietaireId);
        _result.setId(_tmpProprietaireId);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _result.setFullName(_tmpFullName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpEmailAddress;
        _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
        _result.setEmailAddress(_tmpEmailAddress);
        final long _tmpProprietaireWebId;
        _tmpProprietaireWebId = _cursor.getLong(_cursorIndexOfProprietaireWebId);
        // The proprietaireWebId column is read back into the source id, the same pairing insert
        // uses when binding.
        _result.setSourceId(_tmpProprietaireWebId);
        final String _tmpIban;
        _tmpIban = _cursor.getString(_cursorIndexOfIban);
        _result.setIban(_tmpIban);
        final String _tmpBic;
        _tmpBic = _cursor.getString(_cursorIndexOfBic);
        _result.setBic(_tmpBic);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including the null
      // result and exceptions thrown during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Owner2> getAll() {
    // Reads every owner with no ORDER BY, so the list follows whatever order SQLite returns.
    final String _sql = "SELECT * FROM Proprietaire";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfProprietaireId = _cursor.getColumnIndexOrThrow("proprietaireId");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfEmailAddress = _cursor.getColumnIndexOrThrow("emailAddress");
      final int _cursorIndexOfProprietaireWebId = _cursor.getColumnIndexOrThrow("proprietaireWebId");
      final int _cursorIndexOfIban = _cursor.getColumnIndexOrThrow("iban");
      final int _cursorIndexOfBic = _cursor.getColumnIndexOrThrow("bic");
      // Capacity is presized from the cursor's row count; an empty table yields an empty list,
      // never null.
      final List<Owner2> _result = new ArrayList<Owner2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Owner2 _item;
        _item = new Owner2();
        final long _tmpProprietaireId;
        _tmpProprietaireId = _cursor.getLong(_cursorIndexOfProprietaireId);
        _item.setId(_tmpProprietaireId);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpEmailAddress;
        _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
        _item.setEmailAddress(_tmpEmailAddress);
        final long _tmpProprietaireWebId;
        _tmpProprietaireWebId = _cursor.getLong(_cursorIndexOfProprietaireWebId);
        _item.setSourceId(_tmpProprietaireWebId);
        final String _tmpIban;
        _tmpIban = _cursor.getString(_cursorIndexOfIban);
        _item.setIban(_tmpIban);
        final String _tmpBic;
        _tmpBic = _cursor.getString(_cursorIndexOfBic);
        _item.setBic(_tmpBic);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Owner2>> getAllLive() {
    final String _sql = "SELECT * FROM Proprietaire";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on Room's query executor, so the SQL runs off the calling
    // thread. The returned LiveData gets no value until it has an active observer.
    return new ComputableLiveData<List<Owner2>>(__db.getQueryExecutor()) {
      // Held in a field so the weakly registered observer stays reachable for as long as this
      // computable object lives.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Owner2> compute() {
        // The observer is registered on the first compute only; later recomputes reuse it.
        if(_observer == null) {
          _observer = new InvalidationTracker.Observer("Proprietaire") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // A write to Proprietaire marks the data stale, which schedules compute again and
              // delivers a fresh list to observers.
              invalidate();
            }
          };
          // addWeakObserver holds the observer weakly, so the tracker by itself does not keep this
          // live data alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each run opens a new cursor and builds a new list, so a list already delivered to
        // observers is not modified afterwards.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfProprietaireId = _cursor.getColumnIndexOrThrow("proprietaireId");
          final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
          final int _cursorIndexOfEmailAddress = _cursor.getColumnIndexOrThrow("emailAddress");
          final int _cursorIndexOfProprietaireWebId = _cursor.getColumnIndexOrThrow("proprietaireWebId");
          final int _cursorIndexOfIban = _cursor.getColumnIndexOrThrow("iban");
          final int _cursorIndexOfBic = _cursor.getColumnIndexOrThrow("bic");
          final List<Owner2> _result = new ArrayList<Owner2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Owner2 _item;
            _item = new Owner2();
            final long _tmpProprietaireId;
            _tmpProprietaireId = _cursor.getLong(_cursorIndexOfProprietaireId);
            _item.setId(_tmpProprietaireId);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            _item.setFullName(_tmpFullName);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final String _tmpEmailAddress;
            _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
            _item.setEmailAddress(_tmpEmailAddress);
            final long _tmpProprietaireWebId;
            _tmpProprietaireWebId = _cursor.getLong(_cursorIndexOfProprietaireWebId);
            _item.setSourceId(_tmpProprietaireWebId);
            final String _tmpIban;
            _tmpIban = _cursor.getString(_cursorIndexOfIban);
            _item.setIban(_tmpIban);
            final String _tmpBic;
            _tmpBic = _cursor.getString(_cursorIndexOfBic);
            _item.setBic(_tmpBic);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // the query is shared by every recompute, so it is released only when this live data is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int count() {
    // COUNT(proprietaireId) counts rows whose id is not NULL. An aggregate without GROUP BY always
    // yields one row, so the 0 branch only guards an empty cursor.
    final String _sql = "SELECT COUNT(proprietaireId) FROM Proprietaire";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  @Override
  public long findIdByName(final String proprietaireName) {
    final String _sql = "SELECT proprietaireId FROM Proprietaire WHERE fullName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL, and fullName = NULL is never true in SQL, so that case returns
    // 0.
    if (proprietaireName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, proprietaireName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // When several owners share the name, the id of the first row SQLite returns is used. When
      // none match, the result is 0, the same value insert treats as having no id.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
