package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import b.q.b_2;
import b.q.c_2;
import b.q.f_2;
import b.q.i_2;
import b.q.j_2;

import dradavel.quittanceautomatique.model.Countdown;

/**
 * Room-style DAO for the `NotificationSave` table, whose columns id, triggerTimestampMS and status
 * map to a Countdown's hours, deadline and minutes.
 */
public final class NotificationSaveDaoImpl implements SettingDao {
  private final f_2 __db;

  private final c_2<Countdown> __insertionAdapterOfCountdown;

  public NotificationSaveDaoImpl(f_2 __db) {
    this.__db = __db;
    // Binds positions 1..3 in the order of the column list: getHours to id, getDeadline to
    // triggerTimestampMS, getMinutes to status.
    this.__insertionAdapterOfCountdown = new c_2<Countdown>(__db) {
      @Override
      public String c() {
        // OR REPLACE makes a row that conflicts on a unique key, such as an existing id, get
        // replaced instead of failing the insert.
        return "INSERT OR REPLACE INTO `NotificationSave`(`id`,`triggerTimestampMS`,`status`) VALUES (?,?,?)";
      }

      @Override
      public void a(b.r.a.f_2 stmt, Countdown value) {
        stmt.b(1, value.getHours());
        stmt.b(2, value.getDeadline());
        stmt.b(3, value.getMinutes());
      }
    };
    new b_2<Countdown>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `NotificationSave` WHERE `id` = ?";
      }

      @Override
      public void a(b.r.a.f_2 stmt, Countdown value) {
        stmt.b(1, value.getHours());
      }
    };
    new b_2<Countdown>(__db) {
      @Override
      public String c() {
        return "UPDATE OR ABORT `NotificationSave` SET `id` = ?,`triggerTimestampMS` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void a(b.r.a.f_2 stmt, Countdown value) {
        stmt.b(1, value.getHours());
        stmt.b(2, value.getDeadline());
        stmt.b(3, value.getMinutes());
        stmt.b(4, value.getHours());
      }
    };
    new j_2(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM notificationsave WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(Countdown task) {
    __db.b();
    try {
      __insertionAdapterOfCountdown.a(task);
      __db.k();
    } finally {
      // Runs in finally, so it happens even when the insert throws.
      __db.d();
    }
  }

  @Override
  public Countdown getById(int id) {
    final i_2 _statement = i_2.b("SELECT * FROM notificationsave WHERE id = ?", 1);
    int _argIndex = 1;
    _statement.b(_argIndex, id);
    final Cursor _cursor = __db.a(_statement);
    try {
      // Columns are found by name, so table column order does not matter; a missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("triggerTimestampMS");
      final int _cursorIndexOfMinutes = _cursor.getColumnIndexOrThrow("status");
      final Countdown _result;
      if(_cursor.moveToFirst()) {
        _result = new Countdown();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setHours(_tmpId);
        final long _tmpDeadline;
        _tmpDeadline = _cursor.getLong(_cursorIndexOfDeadline);
        _result.setDeadline(_tmpDeadline);
        final int _tmpMinutes;
        _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
        _result.setMinutes(_tmpMinutes);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed on every path, including when a read throws.
      _cursor.close();
      _statement.b();
    }
  }
}
