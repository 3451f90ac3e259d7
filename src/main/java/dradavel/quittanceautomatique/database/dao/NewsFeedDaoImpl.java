/*
 * Stores and reads feed entries, held as Account objects, in the NewsFeed table through Room. The
 * constructor prepares one insert adapter and one shared delete statement, and insert and
 * deleteById reuse them inside their own transactions. count and countByUrl each build a one-off
 * query and pass it to the private count helper, which reads the first column of the first row and
 * then releases the query. getAll looks up the column positions once, then turns each cursor row
 * into a new Account.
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

import dradavel.quittanceautomatique.model.Account;

/**
 * Data access for the NewsFeed table: Account.id is id, feedUrl is feedURL and title is
 * title.
 */
public final class NewsFeedDaoImpl implements NewsFeedDao {
  /**
   * Every statement, cursor and transaction in this class runs against this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public NewsFeedDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 to the table as NULL instead of 0. An Account with id 0 is
        // therefore inserted without a stored id, while one with id 7 goes in as row 7. Through OR
        // REPLACE, that row replaces any row it conflicts with.
        return "INSERT OR REPLACE INTO `NewsFeed`(`id`,`feedURL`,`title`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        // The bind positions follow the column list in createQuery: 1 is id, 2 is feedURL and 3 is
        // title. A null string must be bound with bindNull rather than bindString.
        stmt.bindLong(1, value.getId());
        if (value.getFeedUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFeedUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
      }
    };
    // A single compiled DELETE is shared between calls; each call acquires it and later releases
    // it.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM NewsFeed WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(final Account feed) {
    // If insert throws, setTransactionSuccessful is skipped, so the endTransaction in finally
    // rolls the insert back and leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(feed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    return count(RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM NewsFeed", 0));
  }

  @Override
  public int countByUrl(final String feedURL) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM NewsFeed WHERE feedURL = ?", 1);
    // A null url is bound as NULL. In SQL, feedURL = NULL matches no row, so the result is 0.
    if (feedURL == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, feedURL);
    }
    return count(_statement);
  }

  @Override
  public void deleteById(final long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends and inside finally, so it can be
      // handed out again even when the delete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<Account> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NewsFeed", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws, and the finally block still closes the cursor.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFeedUrl = _cursor.getColumnIndexOrThrow("feedURL");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      // An empty table gives an empty list, never null.
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Account _item = new Account();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setFeedUrl(_cursor.getString(_cursorIndexOfFeedUrl));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private int count(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // COUNT returns one row, so the fallback of 0 only covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
