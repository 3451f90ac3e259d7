/*
 * Implements EquipementDao2 over a Room database by running SQL against the Equipement table and
 * mapping its rows to and from Contact objects. Each Contact field is stored in a differently
 * named column: id in equipementId, name in idBien, phone in type and email in description, and
 * every read and write here uses that mapping. Reads take a pooled RoomSQLiteQuery and release it
 * once the cursor is closed. Deletes and inserts run inside a transaction, the deletes on a shared
 * prepared statement. observeByIdBien returns LiveData that requeries whenever the table is
 * invalidated.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import dradavel.quittanceautomatique.model.Contact;

public final class EquipementDaoImpl implements EquipementDao2 {
  /**
   * Database that every query, statement and transaction in this class runs against; the adapter
   * and shared statements below are all built on it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Prepares and binds the INSERT used by insert(Contact).
   */
  private final EntityInsertionAdapter<Contact> __insertAdapter;

  /**
   * Reusable prepared DELETE by description; each use must acquire it and release it afterwards so
   * later calls can share it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByDescription;

  /**
   * Reusable prepared DELETE by idBien and description, acquired and released per call like the
   * one above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdBienAndDescription;

  public EquipementDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces a row whose equipementId already exists instead of failing,
        // and nullif turns an id of 0 into NULL, so a Contact with id 0, name B1, phone T and
        // email D is written as NULL, B1, T, D with no explicit key.
        return "INSERT OR REPLACE INTO `Equipement`(`equipementId`,`idBien`,`type`,`description`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        // Placeholder 1 takes the id; placeholders 2 to 4 take name, phone and email, matching the
        // columns idBien, type and description.
        stmt.bindLong(1, value.getId());
        // A null field is bound with bindNull, so the column stores SQL NULL rather than a string.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Equipement` WHERE `equipementId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Equipement` SET `equipementId` = ?,`idBien` = ?,`type` = ?,`description` = ? WHERE `equipementId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Equipement WHERE equipementId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Equipement WHERE idBien = ?";
        return _query;
      }
    };
    // idBien is placeholder 1 and description placeholder 2, the order in which
    // deleteByIdBienAndDescription binds them.
    this.__preparedStmtOfDeleteByIdBienAndDescription = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Equipement WHERE idBien = ? AND description = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByDescription = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Equipement WHERE description = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the rows whose idBien and type both equal the arguments; a null argument is bound as
   * NULL, and since idBien=NULL is never true in SQL the result is then an empty list.
   */
  @Override
  public List<Contact> findByIdBienAndType(String idBien, String type) {
    final String _sql = "SELECT * FROM Equipement WHERE idBien=? AND type=?";
    // Pooled query sized for 2 arguments; the finally block releases it after the cursor is
    // closed, even when reading a row throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if a column is absent from the result.
      final int _cursorIndexOfEquipementId = _cursor.getColumnIndexOrThrow("equipementId");
      final int _cursorIndexOfIdBien = _cursor.getColumnIndexOrThrow("idBien");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      // Sized to the row count; with no matching rows the method returns an empty list, not null.
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Contact _item;
        _item = new Contact();
        final long _tmpEquipementId;
        _tmpEquipementId = _cursor.getLong(_cursorIndexOfEquipementId);
        _item.setId(_tmpEquipementId);
        final String _tmpIdBien;
        _tmpIdBien = _cursor.getString(_cursorIndexOfIdBien);
        // The idBien column is read back into name, mirroring the insert binding, so name, phone
        // and email come back as they were written.
        _item.setName(_tmpIdBien);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setPhone(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setEmail(_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every row with this description whatever its idBien; the statement is acquired before
   * the transaction and released in finally, so it returns for reuse even if the delete throws.
   */
  @Override
  public void deleteByDescription(String description) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDescription.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (description == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, description);
      }
      _stmt.executeUpdateDelete();
      // Marks the transaction to commit; if executeUpdateDelete throws, this is skipped and
      // endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDescription.release(_stmt);
    }
  }

  /**
   * Writes one Contact through the insertion adapter in its own transaction, so a row with the
   * same equipementId is replaced and an id of 0 is stored as NULL.
   */
  @Override
  public void insert(Contact contact) {
    __db.beginTransaction();
    try {
      __insertAdapter.insert(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes only rows matching both idBien and description; rows that match just one of them are
   * kept.
   */
  @Override
  public void deleteByIdBienAndDescription(String description, String idBien) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdBienAndDescription.acquire();
    __db.beginTransaction();
    try {
      // idBien is bound first and description second to follow the placeholder order in the SQL,
      // which is the reverse of this method's parameter order.
      int _argIndex = 1;
      if (idBien == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, idBien);
      }
      _argIndex = 2;
      if (description == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, description);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdBienAndDescription.release(_stmt);
    }
  }

  /**
   * Reads the single COUNT value for rows matching both description and idBien; two such rows give
   * 2, and a null argument gives 0 because comparisons with NULL never match.
   */
  @Override
  public int countByDescriptionAndIdBien(String description, String idBien) {
    final String _sql = "SELECT COUNT(equipementId) FROM Equipement WHERE description = ? AND idBien = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (description == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, description);
    }
    _argIndex = 2;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT yields one row even when nothing matches, so the 0 branch only covers a cursor with
      // no rows.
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

  /**
   * Same as the count above but filtered on idBien alone; COUNT(equipementId) counts only rows
   * whose equipementId is not NULL.
   */
  @Override
  public int countByIdBien(String idBien) {
    final String _sql = "SELECT COUNT(equipementId) FROM Equipement WHERE idBien=?";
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

  /**
   * Returns LiveData with the rows for idBien, computed on the database's query executor and
   * computed again whenever the Equipement table is invalidated.
   */
  @Override
  public LiveData<List<Contact>> observeByIdBien(String idBien) {
    final String _sql = "SELECT * FROM Equipement WHERE idBien=?";
    // The statement is bound once here and reused by every compute, so it is released only in
    // finalize, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    return new ComputableLiveData<List<Contact>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Contact> compute() {
        // The observer is registered on the first compute only; it is held weakly by the tracker,
        // and each invalidation of Equipement calls invalidate() so compute runs again with fresh
        // rows.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Equipement") {
            @Override
            public void onInvalidated(final Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute opens a new cursor on the shared statement, closes it in finally, and maps
        // rows the same way as findByIdBienAndType.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfEquipementId = _cursor.getColumnIndexOrThrow("equipementId");
          final int _cursorIndexOfIdBien = _cursor.getColumnIndexOrThrow("idBien");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            _item = new Contact();
            final long _tmpEquipementId;
            _tmpEquipementId = _cursor.getLong(_cursorIndexOfEquipementId);
            _item.setId(_tmpEquipementId);
            final String _tmpIdBien;
            _tmpIdBien = _cursor.getString(_cursorIndexOfIdBien);
            _item.setName(_tmpIdBien);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setPhone(_tmpType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setEmail(_tmpDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled statement when this object is garbage collected, since compute may run
      // again at any point before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
