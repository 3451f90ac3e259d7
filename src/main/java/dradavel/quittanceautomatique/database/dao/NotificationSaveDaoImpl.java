/*
 * Stores and reads Countdown records in the NotificationSave table through Room's support classes.
 * save writes one Countdown with INSERT OR REPLACE inside a transaction, so an existing row with
 * the same id is overwritten. getById reads a single row back into a new Countdown, or returns
 * null if no row matches. Both methods work on the RoomDatabase passed to the constructor.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import dradavel.quittanceautomatique.model.Countdown;

/**
 * Room-style DAO for the `NotificationSave` table, whose columns id, triggerTimestampMS and status
 * map to a Countdown's id, deadline and status.
 */
public final class NotificationSaveDaoImpl implements SettingDao {
  private final RoomDatabase __db;

  /**
   * Used by save. The statement text comes from createQuery and the values from bind below.
   */
  private final EntityInsertionAdapter<Countdown> __insertionAdapterOfCountdown;

  public NotificationSaveDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds positions 1..3 in the order of the column list: getId to id, getDeadline to
    // triggerTimestampMS, getStatus to status.
    this.__insertionAdapterOfCountdown = new EntityInsertionAdapter<Countdown>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationSave`(`id`,`triggerTimestampMS`,`status`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Countdown value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDeadline());
        stmt.bindLong(3, value.getStatus());
      }
    };
    new EntityDeletionOrUpdateAdapter<Countdown>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NotificationSave` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Countdown value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<Countdown>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `NotificationSave` SET `id` = ?,`triggerTimestampMS` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Countdown value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDeadline());
        stmt.bindLong(3, value.getStatus());
        stmt.bindLong(4, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notificationsave WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(Countdown task) {
    // The insert is committed only if setTransactionSuccessful runs. If insert throws, that call
    // is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountdown.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Countdown getById(int id) {
    // The second argument is the number of bind arguments: one here, for the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notificationsave WHERE id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so getColumnIndexOrThrow throws IllegalArgumentException if the
      // result lacks any of them.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("triggerTimestampMS");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final Countdown _result;
      // Only the first matching row is read. When no row matches, the result is null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = new Countdown();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpDeadline;
        _tmpDeadline = _cursor.getLong(_cursorIndexOfDeadline);
        _result.setDeadline(_tmpDeadline);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including an exception while reading, so the cursor is always closed
      // and the query object is always returned to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
