package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import b.q.b_2;
import b.q.c_2;
import b.q.d_2;
import b.q.i_2;
import b.q.j_2;
import dradavel.quittanceautomatique.model.Contact;

/**
 * Reads and writes Contact objects as rows of Equipement, whose columns are equipementId, idBien,
 * type and description.
 */
public final class EquipementDaoImpl implements EquipementDao2 {
  private final b.q.f_2 __db;

  private final c_2<Contact> __insertAdapter;

  private final j_2 __preparedStmtOfDeleteByDescription;

  private final j_2 __preparedStmtOfDeleteByIdBienAndDescription;

  public EquipementDaoImpl(final b.q.f_2 __db) {
    this.__db = __db;
    this.__insertAdapter = new c_2<Contact>(__db) {
      @Override
      public String c() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Contact whose id is still 0 is never
        // stored with id 0. INSERT OR REPLACE overwrites any row that clashes on a unique key
        // instead of failing.
        return "INSERT OR REPLACE INTO `Equipement`(`equipementId`,`idBien`,`type`,`description`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void a(b.r.a.f_2 stmt, Contact value) {
        // Indexes 1 to 4 follow the column list above. The read loops below must keep the same
        // column-to-field pairing.
        stmt.b(1, value.b());
        if (value.c() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.c());
        }
        if (value.d() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.d());
        }
        if (value.a() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.a());
        }
      }
    };
    new b_2<Contact>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `Equipement` WHERE `equipementId` = ?";
      }

      @Override
      public void a(b.r.a.f_2 stmt, Contact value) {
        stmt.b(1, value.b());
      }
    };
    new b_2<Contact>(__db) {
      @Override
      public String c() {
        return "UPDATE OR ABORT `Equipement` SET `equipementId` = ?,`idBien` = ?,`type` = ?,`description` = ? WHERE `equipementId` = ?";
      }

      @Override
      public void a(b.r.a.f_2 stmt, Contact value) {
        stmt.b(1, value.b());
        if (value.c() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.c());
        }
        if (value.d() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.d());
        }
        if (value.a() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.a());
        }
        stmt.b(5, value.b());
      }
    };
    new j_2(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM Equipement WHERE equipementId = ?";
        return _query;
      }
    };
    new j_2(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM Equipement WHERE idBien = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByIdBienAndDescription = new j_2(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM Equipement WHERE idBien = ? AND description = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByDescription = new j_2(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM Equipement WHERE description = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Contact> findByIdBienAndType(String idBien, String type) {
    // Both filters must match. When no row matches, an empty list comes back, never null.
    final String _sql = "SELECT * FROM Equipement WHERE idBien=? AND type=?";
    final i_2 _statement = i_2.b(_sql, 2);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, idBien);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, type);
    }
    final Cursor _cursor = __db.a(_statement);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter.
      // getColumnIndexOrThrow throws if the table lacks one of them.
      final int _cursorIndexOfEquipementId = _cursor.getColumnIndexOrThrow("equipementId");
      final int _cursorIndexOfIdBien = _cursor.getColumnIndexOrThrow("idBien");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      // The capacity is the row count, so the list never grows while it is filled.
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Contact _item;
        _item = new Contact();
        final long _tmpEquipementId;
        _tmpEquipementId = _cursor.getLong(_cursorIndexOfEquipementId);
        _item.a(_tmpEquipementId);
        final String _tmpIdBien;
        _tmpIdBien = _cursor.getString(_cursorIndexOfIdBien);
        _item.b(_tmpIdBien);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.c(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.a(_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public void deleteByDescription(String description) {
    final b.r.a.f_2 _stmt = __preparedStmtOfDeleteByDescription.a();
    __db.b();
    try {
      int _argIndex = 1;
      if (description == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, description);
      }
      _stmt.D();
      __db.k();
    } finally {
      __db.d();
      __preparedStmtOfDeleteByDescription.a(_stmt);
    }
  }

  @Override
  public void insert(Contact contact) {
    __db.b();
    try {
      __insertAdapter.a(contact);
      __db.k();
    } finally {
      __db.d();
    }
  }

  @Override
  public void deleteByIdBienAndDescription(String description, String idBien) {
    final b.r.a.f_2 _stmt = __preparedStmtOfDeleteByIdBienAndDescription.a();
    __db.b();
    try {
      // The SQL lists idBien first, so idBien is bound at index 1 even though it is the second
      // parameter.
      int _argIndex = 1;
      if (idBien == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, idBien);
      }
      _argIndex = 2;
      if (description == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, description);
      }
      _stmt.D();
      __db.k();
    } finally {
      __db.d();
      __preparedStmtOfDeleteByIdBienAndDescription.a(_stmt);
    }
  }

  @Override
  public int countByDescriptionAndIdBien(String description, String idBien) {
    // COUNT(equipementId) counts only rows whose id is not NULL.
    final String _sql = "SELECT COUNT(equipementId) FROM Equipement WHERE description = ? AND idBien = ?";
    final i_2 _statement = i_2.b(_sql, 2);
    int _argIndex = 1;
    if (description == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, description);
    }
    _argIndex = 2;
    if (idBien == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, idBien);
    }
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _result;
      // COUNT always returns exactly one row. The 0 branch is only a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public int countByIdBien(String idBien) {
    final String _sql = "SELECT COUNT(equipementId) FROM Equipement WHERE idBien=?";
    final i_2 _statement = i_2.b(_sql, 1);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, idBien);
    }
    final Cursor _cursor = __db.a(_statement);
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
      _statement.b();
    }
  }

  @Override
  public LiveData<List<Contact>> observeByIdBien(String idBien) {
    final String _sql = "SELECT * FROM Equipement WHERE idBien=?";
    // The statement is built once here and shared by every later run of a(), so its arguments are
    // fixed for the life of the returned LiveData.
    final i_2 _statement = i_2.b(_sql, 1);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, idBien);
    }
    return new androidx.lifecycle.c_2<List<Contact>>(__db.h()) {
      private d_2.c_2 _observer;

      @Override
      protected List<Contact> a() {
        // The observer is created and registered on the first run only. Later runs reuse it, so
        // each LiveData registers one observer at most.
        if (_observer == null) {
          // The observer is tied to the Equipement table name. A change to that table triggers the
          // callback below.
          _observer = new d_2.c_2("Equipement") {
            @Override
            public void a(final Set<String> tables) {
              c();
            }
          };
          __db.f().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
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
            _item.a(_tmpEquipementId);
            final String _tmpIdBien;
            _tmpIdBien = _cursor.getString(_cursorIndexOfIdBien);
            _item.b(_tmpIdBien);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.c(_tmpType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.a(_tmpDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement stays open because the next
          // run queries it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is released only here, because every run of a() needs it.
        _statement.b();
      }
    }.b();
  }
}
