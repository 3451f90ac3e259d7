/*
 * Reads and writes the Income table through Room, turning rows into Invoice, Receipt2 and
 * DateDisplay objects, or into counts and sums. Writes go through one insertion adapter and four
 * shared prepared statements, each run inside a database transaction. Plain reads acquire a pooled
 * RoomSQLiteQuery, bind arguments, walk a Cursor and release both before returning. The watch
 * methods wrap their query in ComputableLiveData, which re-runs it on the query executor whenever
 * the invalidation tracker reports a change to a table it reads, so writes made here refresh those
 * lists. Most queries join Income to Location on locationId and Location to Bien on idbien.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dradavel.quittanceautomatique.model.DateDisplay;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Receipt2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements QuittanceDao over one RoomDatabase; all fields are final and set in the constructor,
 * and no other state is kept between calls.
 */
public final class IncomeDaoImpl implements QuittanceDao {
  /**
   * Used by every method: beginTransaction and endTransaction for writes, query for reads, and
   * getQueryExecutor and getInvalidationTracker for the LiveData returned by the watch methods.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the code that binds an Invoice into it; insertEntry
   * is its only user.
   */
  private final EntityInsertionAdapter<Invoice> __insertionAdapterOfIncome;

  /**
   * Each SharedSQLiteStatement compiles its SQL on first use and hands the same compiled statement
   * out through acquire while it is free, creating a throwaway one if it is busy, so every acquire
   * must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Backs updateValues, which rewrites six columns of one row picked by incomeId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateValues;

  /**
   * Backs deleteByText, which removes incomes through a subquery on Location.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByText;

  /**
   * Backs removeById, which removes incomes by locationId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByLocationId;

  /**
   * Only builds statement holders; no SQL is compiled or run here, because each createQuery is
   * called later, when its statement is first acquired.
   */
  public IncomeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIncome = new EntityInsertionAdapter<Invoice>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders in column order. nullif(?, 0) turns a bound id of 0 into NULL, so
        // an Invoice whose id is still 0 is inserted without an explicit incomeId. A nonzero id
        // that already exists makes OR REPLACE delete the conflicting row and write this one in
        // its place.
        return "INSERT OR REPLACE INTO `Income`(`incomeId`,`description`,`dateValidated`,`locationId`,`dateDue`,`type`,`loyer`,`charges`,`organismeName`,`organismeValue`,`periodeStart`,`periodeEnd`,`commentaires`,`modePaiement`,`restantDu`,`incomeWebId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Invoice value) {
        // Bind positions must match the column list: 1 incomeId from getTenantId, 2 description
        // from getLabel, 4 locationId from getNumber, 6 type from getNote, 7 loyer from
        // getSubtotal, 9 organismeName from getStatus, 10 organismeValue from getRatio, 14
        // modePaiement from getPages, 15 restantDu from getTax and 16 incomeWebId from getTotal.
        stmt.bindLong(1, value.getTenantId());
        // The four text columns are checked and stored as SQL NULL when missing; the numeric
        // getters are bound directly without a check.
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
        // dateValidated is written as given. The queries below treat 0 as not yet validated, so an
        // Invoice saved with 0 appears in watchRecords once its Location and Bien rows exist, and
        // moves to the validated lists when updateValues sets a nonzero date.
        stmt.bindLong(3, value.getDateValidated());
        stmt.bindLong(4, value.getNumber());
        stmt.bindLong(5, value.getDueDate());
        if (value.getNote() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNote());
        }
        stmt.bindDouble(7, value.getSubtotal());
        stmt.bindDouble(8, value.getCharges());
        if (value.getStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatus());
        }
        stmt.bindDouble(10, value.getRatio());
        stmt.bindLong(11, value.getPeriodStart());
        stmt.bindLong(12, value.getPeriodEnd());
        if (value.getComment() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getComment());
        }
        stmt.bindLong(14, value.getPages());
        stmt.bindDouble(15, value.getTax());
        stmt.bindLong(16, value.getTotal());
      }
    };
    // The delete and update adapters are created but not kept.
    new EntityDeletionOrUpdateAdapter<Invoice>(__db) {
      @Override
      public String createQuery() {
        // Matches one key value taken from getTenantId, the same getter that fills incomeId on
        // insert.
        return "DELETE FROM `Income` WHERE `incomeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Invoice value) {
        stmt.bindLong(1, value.getTenantId());
      }
    };
    new EntityDeletionOrUpdateAdapter<Invoice>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: the sixteen columns in insert order, then the WHERE key. UPDATE
        // OR ABORT stops the statement on a constraint conflict instead of replacing rows.
        return "UPDATE OR ABORT `Income` SET `incomeId` = ?,`description` = ?,`dateValidated` = ?,`locationId` = ?,`dateDue` = ?,`type` = ?,`loyer` = ?,`charges` = ?,`organismeName` = ?,`organismeValue` = ?,`periodeStart` = ?,`periodeEnd` = ?,`commentaires` = ?,`modePaiement` = ?,`restantDu` = ?,`incomeWebId` = ? WHERE `incomeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Invoice value) {
        stmt.bindLong(1, value.getTenantId());
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
        stmt.bindLong(3, value.getDateValidated());
        stmt.bindLong(4, value.getNumber());
        stmt.bindLong(5, value.getDueDate());
        if (value.getNote() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNote());
        }
        stmt.bindDouble(7, value.getSubtotal());
        stmt.bindDouble(8, value.getCharges());
        if (value.getStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatus());
        }
        stmt.bindDouble(10, value.getRatio());
        stmt.bindLong(11, value.getPeriodStart());
        stmt.bindLong(12, value.getPeriodEnd());
        if (value.getComment() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getComment());
        }
        stmt.bindLong(14, value.getPages());
        stmt.bindDouble(15, value.getTax());
        stmt.bindLong(16, value.getTotal());
        // Position 17 is the WHERE incomeId value, bound from the same getTenantId as position 1,
        // so the row is found and rewritten under its own key.
        stmt.bindLong(17, value.getTenantId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Income WHERE incomeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateValues = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: six new values, then the incomeId of the row to change; updateValues
        // binds them in exactly this order.
        final String _query = "UPDATE Income SET dateValidated = ? , loyer = ?, charges = ?, modePaiement = ?, commentaires = ?, restantDu = ? WHERE incomeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByText = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every income of every Location whose idbien equals the argument; the subquery
        // reads Location, so only incomes whose locationId points at such a Location row are
        // matched.
        final String _query = "DELETE FROM Income WHERE locationId IN (SELECT id FROM Location WHERE idbien = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByLocationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all incomes of one Location by locationId, whereas the deleteById statement
        // matches incomeId.
        final String _query = "DELETE FROM Income WHERE locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertEntry(final Invoice invoice) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfIncome.insertAndReturnId(invoice);
      // __db.setTransactionSuccessful() is reached only when the insert returns normally. __db.endTransaction() in the finally runs in
      // every case, including a thrown exception.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long locationId) {
    // Acquired before the transaction begins, so the finally block always has a statement to hand
    // back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      // The value passed as locationId fills the incomeId placeholder, so this removes the Income
      // rows whose incomeId equals it; removeById is the method that matches on locationId.
      _stmt.bindLong(1, locationId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is handed back after __db.endTransaction(), whether or not the delete threw, so it is
      // returned exactly once per call.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void updateValues(final long locationId, final long dateValidated,
      final float loyer, final float charges, final int modePaiement, final String commentaires,
      final float restantDu) {
    // Acquired outside the try so the release in finally always has a statement, even if
    // beginTransaction throws after it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateValues.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, dateValidated);
      _argIndex = 2;
      _stmt.bindDouble(_argIndex, loyer);
      _argIndex = 3;
      _stmt.bindDouble(_argIndex, charges);
      _argIndex = 4;
      // modePaiement is an int widened to long for bindLong; loyer, charges and restantDu are
      // floats widened to double for bindDouble, so 700.5f is stored as 700.5.
      _stmt.bindLong(_argIndex, modePaiement);
      _argIndex = 5;
      // A null comment is stored as SQL NULL in commentaires.
      if (commentaires == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, commentaires);
      }
      _argIndex = 6;
      _stmt.bindDouble(_argIndex, restantDu);
      _argIndex = 7;
      // The last placeholder is the WHERE key; if no row has that incomeId, executeUpdateDelete
      // changes nothing, its returned count is ignored and no error is raised.
      _stmt.bindLong(_argIndex, locationId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateValues.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Invoice>> watchAll() {
    // Built once here and reused by every compute run, so it is released only in finalize and
    // never after a single query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Income", 0);
    return new ComputableLiveData<List<Invoice>>(__db.getQueryExecutor()) {
      // Kept in this field because the tracker holds observers only weakly; without a strong
      // reference here the observer could be collected and updates would stop.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Invoice> compute() {
        // The null check registers the observer once, however many times compute runs.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Income") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate schedules another compute on the executor, which re-reads the whole
              // table and posts a fresh list to observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each run opens a new cursor over the same bound statement and closes it in finally; the
        // statement itself stays open for the next run.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up by name once per run; getColumnIndexOrThrow throws if a column
          // is renamed or dropped, so a schema change fails here instead of reading the wrong
          // column.
          final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("incomeId");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("dateValidated");
          final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("locationId");
          final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dateDue");
          final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfSubtotal = _cursor.getColumnIndexOrThrow("loyer");
          final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("organismeName");
          final int _cursorIndexOfRatio = _cursor.getColumnIndexOrThrow("organismeValue");
          final int _cursorIndexOfPeriodStart = _cursor.getColumnIndexOrThrow("periodeStart");
          final int _cursorIndexOfPeriodEnd = _cursor.getColumnIndexOrThrow("periodeEnd");
          final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("commentaires");
          final int _cursorIndexOfPages = _cursor.getColumnIndexOrThrow("modePaiement");
          final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("restantDu");
          final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("incomeWebId");
          // Presized from the cursor row count; an empty table yields an empty list, never null.
          final List<Invoice> _result = new ArrayList<Invoice>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row exactly once and
          // stops after the last.
          while(_cursor.moveToNext()) {
            final Invoice _item = new Invoice();
            final long _tmpTenantId;
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId);
            _item.setIncomeId(_tmpTenantId);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _item.setDescription(_tmpLabel);
            // dateValidated, dateDue, periodeStart and periodeEnd are held as Long but read with
            // getLong, without the isNull check the Receipt2 mappers use for incomeId.
            final Long _tmpIssueDate;
            _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
            _item.setDateValidated(_tmpIssueDate);
            final long _tmpNumber;
            _tmpNumber = _cursor.getLong(_cursorIndexOfNumber);
            _item.setLocationId(_tmpNumber);
            final Long _tmpDueDate;
            _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
            _item.setDateDue(_tmpDueDate);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setType(_tmpNote);
            final float _tmpSubtotal;
            _tmpSubtotal = _cursor.getFloat(_cursorIndexOfSubtotal);
            _item.setLoyer(_tmpSubtotal);
            final float _tmpCharges;
            _tmpCharges = _cursor.getFloat(_cursorIndexOfCharges);
            _item.setCharges(_tmpCharges);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setOrganismeName(_tmpStatus);
            final float _tmpRatio;
            _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
            _item.setRatio(_tmpRatio);
            final Long _tmpPeriodStart;
            _tmpPeriodStart = _cursor.getLong(_cursorIndexOfPeriodStart);
            _item.setPeriodeStart(_tmpPeriodStart);
            final Long _tmpPeriodEnd;
            _tmpPeriodEnd = _cursor.getLong(_cursorIndexOfPeriodEnd);
            _item.setPeriodeEnd(_tmpPeriodEnd);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            _item.setCommentaires(_tmpComment);
            final int _tmpPages;
            _tmpPages = _cursor.getInt(_cursorIndexOfPages);
            _item.setModePaiement(_tmpPages);
            final float _tmpTax;
            _tmpTax = _cursor.getFloat(_cursorIndexOfTax);
            _item.setRestantDu(_tmpTax);
            final long _tmpTotal;
            _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
            _item.setIncomeWebId(_tmpTotal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this wrapper is garbage-collected, because compute may run
        // again at any time until then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Invoice> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Income", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("incomeId");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("dateValidated");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("locationId");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dateDue");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSubtotal = _cursor.getColumnIndexOrThrow("loyer");
      final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("organismeName");
      final int _cursorIndexOfRatio = _cursor.getColumnIndexOrThrow("organismeValue");
      final int _cursorIndexOfPeriodStart = _cursor.getColumnIndexOrThrow("periodeStart");
      final int _cursorIndexOfPeriodEnd = _cursor.getColumnIndexOrThrow("periodeEnd");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("commentaires");
      final int _cursorIndexOfPages = _cursor.getColumnIndexOrThrow("modePaiement");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("restantDu");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("incomeWebId");
      // Presized from the row count; no rows gives an empty list.
      final List<Invoice> _result = new ArrayList<Invoice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Invoice _item = new Invoice();
        final long _tmpTenantId;
        _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId);
        _item.setIncomeId(_tmpTenantId);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        _item.setDescription(_tmpLabel);
        final Long _tmpIssueDate;
        _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        _item.setDateValidated(_tmpIssueDate);
        final long _tmpNumber;
        _tmpNumber = _cursor.getLong(_cursorIndexOfNumber);
        _item.setLocationId(_tmpNumber);
        final Long _tmpDueDate;
        _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
        _item.setDateDue(_tmpDueDate);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setType(_tmpNote);
        final float _tmpSubtotal;
        _tmpSubtotal = _cursor.getFloat(_cursorIndexOfSubtotal);
        _item.setLoyer(_tmpSubtotal);
        final float _tmpCharges;
        _tmpCharges = _cursor.getFloat(_cursorIndexOfCharges);
        _item.setCharges(_tmpCharges);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setOrganismeName(_tmpStatus);
        final float _tmpRatio;
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        _item.setRatio(_tmpRatio);
        final Long _tmpPeriodStart;
        _tmpPeriodStart = _cursor.getLong(_cursorIndexOfPeriodStart);
        _item.setPeriodeStart(_tmpPeriodStart);
        final Long _tmpPeriodEnd;
        _tmpPeriodEnd = _cursor.getLong(_cursorIndexOfPeriodEnd);
        _item.setPeriodeEnd(_tmpPeriodEnd);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _item.setCommentaires(_tmpComment);
        final int _tmpPages;
        _tmpPages = _cursor.getInt(_cursorIndexOfPages);
        _item.setModePaiement(_tmpPages);
        final float _tmpTax;
        _tmpTax = _cursor.getFloat(_cursorIndexOfTax);
        _item.setRestantDu(_tmpTax);
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _item.setIncomeWebId(_tmpTotal);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are released here because this statement serves a
      // single query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Receipt2>> watchRecords() {
    final String _sql = "SELECT Income.incomeId, Income.description, Income.dateValidated, Income.dateDue, Income.periodeStart, Income.periodeEnd, Bien.adresse, Location.locataireName, Location.locataireEmail, Income.loyer, Income.charges, Income.organismeName, Income.organismeValue, Location.tva, Income.modePaiement, Income.commentaires, Income.restantDu FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE (Income.type = 'rent' OR Income.type = 'loyer' OR Income.type = 'regularisation') AND Income.dateValidated = 0 ORDER BY Income.dateDue ASC";
    // Zero arguments; the whole filter is literal in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Receipt2>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Receipt2> compute() {
        if (_observer == null) {
          // Watches all three joined tables, so editing a Location's tenant or a Bien address
          // refreshes the list as well as Income writes do.
          _observer = new InvalidationTracker.Observer("Income","Location","Bien") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("incomeId");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfDateTerm = _cursor.getColumnIndexOrThrow("dateValidated");
          final int _cursorIndexOfDatePayer = _cursor.getColumnIndexOrThrow("dateDue");
          final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("periodeStart");
          final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("periodeEnd");
          final int _cursorIndexOfAdresseBien = _cursor.getColumnIndexOrThrow("adresse");
          final int _cursorIndexOfNameTenant = _cursor.getColumnIndexOrThrow("locataireName");
          final int _cursorIndexOfTenantEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
          final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("loyer");
          final int _cursorIndexOfCharge = _cursor.getColumnIndexOrThrow("charges");
          final int _cursorIndexOfOrganisme = _cursor.getColumnIndexOrThrow("organismeName");
          final int _cursorIndexOfFraction = _cursor.getColumnIndexOrThrow("organismeValue");
          final int _cursorIndexOfTaxeDue = _cursor.getColumnIndexOrThrow("tva");
          final int _cursorIndexOfModepaiement = _cursor.getColumnIndexOrThrow("modePaiement");
          final int _cursorIndexOfCommentaires = _cursor.getColumnIndexOrThrow("commentaires");
          final int _cursorIndexOfRestePayer = _cursor.getColumnIndexOrThrow("restantDu");
          final List<Receipt2> _result = new ArrayList<Receipt2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Receipt2 _item = new Receipt2();
            final Long _tmpId;
            // Only incomeId is null-checked, so a NULL key becomes a null Long; the other columns
            // are read straight from the cursor.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setIncomeId(_tmpId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDescription(_tmpDate);
            final Long _tmpDateTerm;
            // The Receipt2 setters pair differently from Invoice: dateValidated feeds setDueDate
            // and dateDue feeds setDateDue.
            _tmpDateTerm = _cursor.getLong(_cursorIndexOfDateTerm);
            _item.setDueDate(_tmpDateTerm);
            final Long _tmpDatePayer;
            _tmpDatePayer = _cursor.getLong(_cursorIndexOfDatePayer);
            _item.setDateDue(_tmpDatePayer);
            final String _tmpStartDate;
            // periodeStart and periodeEnd are read as strings here, while the Invoice mappers read
            // the same columns with getLong.
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            _item.setPeriodeStart(_tmpStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            _item.setPeriodeEnd(_tmpEndDate);
            final String _tmpAdresseBien;
            _tmpAdresseBien = _cursor.getString(_cursorIndexOfAdresseBien);
            _item.setAdresse(_tmpAdresseBien);
            final String _tmpNameTenant;
            _tmpNameTenant = _cursor.getString(_cursorIndexOfNameTenant);
            _item.setLocataireName(_tmpNameTenant);
            final String _tmpTenantEmail;
            _tmpTenantEmail = _cursor.getString(_cursorIndexOfTenantEmail);
            _item.setLocataireEmail(_tmpTenantEmail);
            final float _tmpRent;
            _tmpRent = _cursor.getFloat(_cursorIndexOfRent);
            _item.setLoyer(_tmpRent);
            final float _tmpCharge;
            _tmpCharge = _cursor.getFloat(_cursorIndexOfCharge);
            _item.setCharges(_tmpCharge);
            final String _tmpOrganisme;
            _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
            _item.setOrganismeName(_tmpOrganisme);
            final float _tmpFraction;
            _tmpFraction = _cursor.getFloat(_cursorIndexOfFraction);
            _item.setOrganismeValue(_tmpFraction);
            final float _tmpTaxeDue;
            // tva comes from Location, not Income, so every income of the same Location carries
            // the same value.
            _tmpTaxeDue = _cursor.getFloat(_cursorIndexOfTaxeDue);
            _item.setTva(_tmpTaxeDue);
            final int _tmpModepaiement;
            _tmpModepaiement = _cursor.getInt(_cursorIndexOfModepaiement);
            _item.setModePaiement(_tmpModepaiement);
            final String _tmpCommentaires;
            _tmpCommentaires = _cursor.getString(_cursorIndexOfCommentaires);
            _item.setCommentaires(_tmpCommentaires);
            final float _tmpRestePayer;
            _tmpRestePayer = _cursor.getFloat(_cursorIndexOfRestePayer);
            _item.setRestantDu(_tmpRestePayer);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as the other watch methods: the query is handed back only when the
        // wrapper is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Receipt2>> watchByText(final String idBien) {
    final String _sql = "SELECT Income.incomeId, Income.description, Income.dateValidated, Income.dateDue, Income.periodeStart, Income.periodeEnd, Bien.adresse, Location.locataireName, Location.locataireEmail, Income.loyer, Income.charges, Income.organismeName, Income.organismeValue, Location.tva, Income.modePaiement, Income.commentaires, Income.restantDu FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE (Income.type = 'rent' OR Income.type = 'loyer' OR Income.type = 'regularisation') AND Income.dateValidated != 0 AND Bien.id = ? ORDER BY Income.dateValidated ASC";
    // One argument slot, bound now before the LiveData exists, so every later compute reuses this
    // idBien.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    return new ComputableLiveData<List<Receipt2>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Receipt2> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Income","Location","Bien") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to Income, Location or Bien triggers a full re-query, including changes
              // to other properties.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("incomeId");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfDateTerm = _cursor.getColumnIndexOrThrow("dateValidated");
          final int _cursorIndexOfDatePayer = _cursor.getColumnIndexOrThrow("dateDue");
          final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("periodeStart");
          final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("periodeEnd");
          final int _cursorIndexOfAdresseBien = _cursor.getColumnIndexOrThrow("adresse");
          final int _cursorIndexOfNameTenant = _cursor.getColumnIndexOrThrow("locataireName");
          final int _cursorIndexOfTenantEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
          final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("loyer");
          final int _cursorIndexOfCharge = _cursor.getColumnIndexOrThrow("charges");
          final int _cursorIndexOfOrganisme = _cursor.getColumnIndexOrThrow("organismeName");
          final int _cursorIndexOfFraction = _cursor.getColumnIndexOrThrow("organismeValue");
          final int _cursorIndexOfTaxeDue = _cursor.getColumnIndexOrThrow("tva");
          final int _cursorIndexOfModepaiement = _cursor.getColumnIndexOrThrow("modePaiement");
          final int _cursorIndexOfCommentaires = _cursor.getColumnIndexOrThrow("commentaires");
          final int _cursorIndexOfRestePayer = _cursor.getColumnIndexOrThrow("restantDu");
          final List<Receipt2> _result = new ArrayList<Receipt2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Receipt2 _item = new Receipt2();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setIncomeId(_tmpId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDescription(_tmpDate);
            final Long _tmpDateTerm;
            _tmpDateTerm = _cursor.getLong(_cursorIndexOfDateTerm);
            _item.setDueDate(_tmpDateTerm);
            final Long _tmpDatePayer;
            _tmpDatePayer = _cursor.getLong(_cursorIndexOfDatePayer);
            _item.setDateDue(_tmpDatePayer);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            _item.setPeriodeStart(_tmpStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            _item.setPeriodeEnd(_tmpEndDate);
            final String _tmpAdresseBien;
            _tmpAdresseBien = _cursor.getString(_cursorIndexOfAdresseBien);
            _item.setAdresse(_tmpAdresseBien);
            final String _tmpNameTenant;
            _tmpNameTenant = _cursor.getString(_cursorIndexOfNameTenant);
            _item.setLocataireName(_tmpNameTenant);
            final String _tmpTenantEmail;
            _tmpTenantEmail = _cursor.getString(_cursorIndexOfTenantEmail);
            _item.setLocataireEmail(_tmpTenantEmail);
            final float _tmpRent;
            _tmpRent = _cursor.getFloat(_cursorIndexOfRent);
            _item.setLoyer(_tmpRent);
            final float _tmpCharge;
            _tmpCharge = _cursor.getFloat(_cursorIndexOfCharge);
            _item.setCharges(_tmpCharge);
            final String _tmpOrganisme;
            _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
            _item.setOrganismeName(_tmpOrganisme);
            final float _tmpFraction;
            _tmpFraction = _cursor.getFloat(_cursorIndexOfFraction);
            _item.setOrganismeValue(_tmpFraction);
            final float _tmpTaxeDue;
            _tmpTaxeDue = _cursor.getFloat(_cursorIndexOfTaxeDue);
            _item.setTva(_tmpTaxeDue);
            final int _tmpModepaiement;
            _tmpModepaiement = _cursor.getInt(_cursorIndexOfModepaiement);
            _item.setModePaiement(_tmpModepaiement);
            final String _tmpCommentaires;
            _tmpCommentaires = _cursor.getString(_cursorIndexOfCommentaires);
            _item.setCommentaires(_tmpCommentaires);
            final float _tmpRestePayer;
            _tmpRestePayer = _cursor.getFloat(_cursorIndexOfRestePayer);
            _item.setRestantDu(_tmpRestePayer);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Receipt2>> watchByTextAndCode(final String idBien, final int code) {
    final String _sql = "SELECT Income.incomeId, Income.description, Income.dateValidated, Income.dateDue, Income.periodeStart, Income.periodeEnd, Bien.adresse, Location.locataireName, Location.locataireEmail, Income.loyer, Income.charges, Income.organismeName, Income.organismeValue, Location.tva, Income.modePaiement, Income.commentaires, Income.restantDu FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE (Income.type = 'rent' OR Income.type = 'loyer' OR Income.type = 'regularisation') AND Income.dateValidated != 0 AND Bien.id = ? ORDER BY Income.dateValidated DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    _argIndex = 2;
    // code is an int widened to long for the LIMIT slot, the second of the two arguments.
    _statement.bindLong(_argIndex, code);
    return new ComputableLiveData<List<Receipt2>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Receipt2> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Income","Location","Bien") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("incomeId");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfDateTerm = _cursor.getColumnIndexOrThrow("dateValidated");
          final int _cursorIndexOfDatePayer = _cursor.getColumnIndexOrThrow("dateDue");
          final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("periodeStart");
          final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("periodeEnd");
          final int _cursorIndexOfAdresseBien = _cursor.getColumnIndexOrThrow("adresse");
          final int _cursorIndexOfNameTenant = _cursor.getColumnIndexOrThrow("locataireName");
          final int _cursorIndexOfTenantEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
          final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("loyer");
          final int _cursorIndexOfCharge = _cursor.getColumnIndexOrThrow("charges");
          final int _cursorIndexOfOrganisme = _cursor.getColumnIndexOrThrow("organismeName");
          final int _cursorIndexOfFraction = _cursor.getColumnIndexOrThrow("organismeValue");
          final int _cursorIndexOfTaxeDue = _cursor.getColumnIndexOrThrow("tva");
          final int _cursorIndexOfModepaiement = _cursor.getColumnIndexOrThrow("modePaiement");
          final int _cursorIndexOfCommentaires = _cursor.getColumnIndexOrThrow("commentaires");
          final int _cursorIndexOfRestePayer = _cursor.getColumnIndexOrThrow("restantDu");
          final List<Receipt2> _result = new ArrayList<Receipt2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Receipt2 _item = new Receipt2();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setIncomeId(_tmpId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDescription(_tmpDate);
            final Long _tmpDateTerm;
            _tmpDateTerm = _cursor.getLong(_cursorIndexOfDateTerm);
            _item.setDueDate(_tmpDateTerm);
            final Long _tmpDatePayer;
            _tmpDatePayer = _cursor.getLong(_cursorIndexOfDatePayer);
            _item.setDateDue(_tmpDatePayer);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            _item.setPeriodeStart(_tmpStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            _item.setPeriodeEnd(_tmpEndDate);
            final String _tmpAdresseBien;
            _tmpAdresseBien = _cursor.getString(_cursorIndexOfAdresseBien);
            _item.setAdresse(_tmpAdresseBien);
            final String _tmpNameTenant;
            _tmpNameTenant = _cursor.getString(_cursorIndexOfNameTenant);
            _item.setLocataireName(_tmpNameTenant);
            final String _tmpTenantEmail;
            _tmpTenantEmail = _cursor.getString(_cursorIndexOfTenantEmail);
            _item.setLocataireEmail(_tmpTenantEmail);
            final float _tmpRent;
            _tmpRent = _cursor.getFloat(_cursorIndexOfRent);
            _item.setLoyer(_tmpRent);
            final float _tmpCharge;
            _tmpCharge = _cursor.getFloat(_cursorIndexOfCharge);
            _item.setCharges(_tmpCharge);
            final String _tmpOrganisme;
            _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
            _item.setOrganismeName(_tmpOrganisme);
            final float _tmpFraction;
            _tmpFraction = _cursor.getFloat(_cursorIndexOfFraction);
            _item.setOrganismeValue(_tmpFraction);
            final float _tmpTaxeDue;
            _tmpTaxeDue = _cursor.getFloat(_cursorIndexOfTaxeDue);
            _item.setTva(_tmpTaxeDue);
            final int _tmpModepaiement;
            _tmpModepaiement = _cursor.getInt(_cursorIndexOfModepaiement);
            _item.setModePaiement(_tmpModepaiement);
            final String _tmpCommentaires;
            _tmpCommentaires = _cursor.getString(_cursorIndexOfCommentaires);
            _item.setCommentaires(_tmpCommentaires);
            final float _tmpRestePayer;
            _tmpRestePayer = _cursor.getFloat(_cursorIndexOfRestePayer);
            _item.setRestantDu(_tmpRestePayer);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<DateDisplay>> watchByRange(final long userId, final long year) {
    // UNION, not UNION ALL, so two rows equal in all seven columns collapse into one; ORDER BY
    // applies to the combined result, and both halves must keep the same seven columns in the same
    // order.
    final String _sql = "SELECT incomeId, description, type, Income.loyer + Income.charges AS income, 0 AS expense, dateValidated, Bien.id AS bienId  FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE dateValidated != 0 AND dateValidated >= ? AND dateValidated <= ? UNION SELECT incomeId, description, type, 0 AS income, value AS expense, dateValidated, bienId FROM Expense WHERE dateValidated != 0 AND dateValidated >= ? AND dateValidated <= ? ORDER BY dateValidated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // userId is the lower bound and year the upper bound in both halves: positions 1 and 3 get
    // userId, 2 and 4 get year.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, year);
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, year);
    return new ComputableLiveData<List<DateDisplay>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DateDisplay> compute() {
        if (_observer == null) {
          // Expense is observed because the second half of the UNION reads it, so adding an
          // expense refreshes this list.
          _observer = new InvalidationTracker.Observer("Income","Location","Bien","Expense") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfIncomeId = _cursor.getColumnIndexOrThrow("incomeId");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          // income is computed by SQL from loyer + charges; it is not a stored column.
          final int _cursorIndexOfIncome = _cursor.getColumnIndexOrThrow("income");
          final int _cursorIndexOfExpense = _cursor.getColumnIndexOrThrow("expense");
          final int _cursorIndexOfDateValidated = _cursor.getColumnIndexOrThrow("dateValidated");
          final int _cursorIndexOfBienId = _cursor.getColumnIndexOrThrow("bienId");
          final List<DateDisplay> _result = new ArrayList<DateDisplay>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DateDisplay _item = new DateDisplay();
            final long _tmpIncomeId;
            _tmpIncomeId = _cursor.getLong(_cursorIndexOfIncomeId);
            _item.setIncomeId(_tmpIncomeId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final float _tmpIncome;
            _tmpIncome = _cursor.getFloat(_cursorIndexOfIncome);
            _item.setIncome(_tmpIncome);
            final float _tmpExpense;
            _tmpExpense = _cursor.getFloat(_cursorIndexOfExpense);
            _item.setExpense(_tmpExpense);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDateValidated);
            _item.setDateValidated(_tmpDate);
            final String _tmpBienId;
            // bienId is read as a string from both halves: Bien.id in the Income half and
            // Expense.bienId in the other.
            _tmpBienId = _cursor.getString(_cursorIndexOfBienId);
            _item.setBienId(_tmpBienId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<DateDisplay>> watchByTextAndRange(final String idBien, final long s1,
      final long s2) {
    final String _sql = "SELECT incomeId, description, type, Income.loyer + Income.charges AS income, 0 AS expense, dateValidated, Bien.id AS bienId  FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Bien.id LIKE ? AND dateValidated != 0 AND dateValidated >= ? AND dateValidated <= ? UNION SELECT incomeId, description, type, 0 AS income, value AS expense, dateValidated, bienId FROM Expense WHERE bienId LIKE ? AND dateValidated != 0 AND dateValidated >= ? AND dateValidated <= ? ORDER BY dateValidated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, s1);
    _argIndex = 3;
    _statement.bindLong(_argIndex, s2);
    _argIndex = 4;
    // idBien is bound again for the Expense half; positions 1 and 4 must carry the same value for
    // both halves to filter alike.
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, s1);
    _argIndex = 6;
    _statement.bindLong(_argIndex, s2);
    return new ComputableLiveData<List<DateDisplay>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DateDisplay> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Income","Location","Bien","Expense") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfIncomeId = _cursor.getColumnIndexOrThrow("incomeId");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIncome = _cursor.getColumnIndexOrThrow("income");
          final int _cursorIndexOfExpense = _cursor.getColumnIndexOrThrow("expense");
          final int _cursorIndexOfDateValidated = _cursor.getColumnIndexOrThrow("dateValidated");
          final int _cursorIndexOfBienId = _cursor.getColumnIndexOrThrow("bienId");
          final List<DateDisplay> _result = new ArrayList<DateDisplay>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DateDisplay _item = new DateDisplay();
            final long _tmpIncomeId;
            _tmpIncomeId = _cursor.getLong(_cursorIndexOfIncomeId);
            _item.setIncomeId(_tmpIncomeId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final float _tmpIncome;
            _tmpIncome = _cursor.getFloat(_cursorIndexOfIncome);
            _item.setIncome(_tmpIncome);
            final float _tmpExpense;
            _tmpExpense = _cursor.getFloat(_cursorIndexOfExpense);
            _item.setExpense(_tmpExpense);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDateValidated);
            _item.setDateValidated(_tmpDate);
            final String _tmpBienId;
            _tmpBienId = _cursor.getString(_cursorIndexOfBienId);
            _item.setBienId(_tmpBienId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<DateDisplay> getListByText(final String idBien) {
    final String _sql = "SELECT incomeId, description, type, Income.loyer + Income.charges AS income, 0 AS expense, dateValidated, Bien.id AS bienId FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Bien.id LIKE ? AND dateValidated != 0 UNION SELECT incomeId, description, type, 0 AS income, value AS expense, dateValidated, bienId FROM Expense WHERE bienId LIKE ? AND dateValidated != 0 ORDER BY dateValidated ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    _argIndex = 2;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    // Runs on the calling thread; nothing observes later changes.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIncomeId = _cursor.getColumnIndexOrThrow("incomeId");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIncome = _cursor.getColumnIndexOrThrow("income");
      final int _cursorIndexOfExpense = _cursor.getColumnIndexOrThrow("expense");
      final int _cursorIndexOfDateValidated = _cursor.getColumnIndexOrThrow("dateValidated");
      final int _cursorIndexOfBienId = _cursor.getColumnIndexOrThrow("bienId");
      final List<DateDisplay> _result = new ArrayList<DateDisplay>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DateDisplay _item = new DateDisplay();
        final long _tmpIncomeId;
        _tmpIncomeId = _cursor.getLong(_cursorIndexOfIncomeId);
        _item.setIncomeId(_tmpIncomeId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final float _tmpIncome;
        _tmpIncome = _cursor.getFloat(_cursorIndexOfIncome);
        _item.setIncome(_tmpIncome);
        final float _tmpExpense;
        _tmpExpense = _cursor.getFloat(_cursorIndexOfExpense);
        _item.setExpense(_tmpExpense);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDateValidated);
        _item.setDateValidated(_tmpDate);
        final String _tmpBienId;
        _tmpBienId = _cursor.getString(_cursorIndexOfBienId);
        _item.setBienId(_tmpBienId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because, unlike the watch methods, nothing reuses the statement after this
      // call.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<DateDisplay>> watchByTextsAndRange(final List<String> idBien,
      final long s1, final long s2) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT incomeId, description, type, Income.loyer + Income.charges AS income, 0 AS expense, dateValidated, Bien.id AS bienId FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Bien.id IN (");
    final int _inputSize = idBien.size();
    // appendPlaceholders writes one ? per id, comma separated, so three ids give ?,?,?; an empty
    // list leaves IN (), which SQLite accepts and which matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND dateValidated != 0 AND dateValidated >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND dateValidated <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" UNION SELECT incomeId, description, type, 0 AS income, value AS expense, dateValidated, bienId FROM Expense WHERE bienId IN (");
    final int _inputSize_1 = idBien.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND dateValidated != 0 AND dateValidated >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND dateValidated <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY dateValidated DESC");
    final String _sql = _stringBuilder.toString();
    // Worked count for two ids: 4 + 2 + 2 = 8 slots, with the ids at 1 and 2, s1 at 3, s2 at 4,
    // the ids again at 5 and 6, s1 at 7 and s2 at 8.
    final int _argCount = 4 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Arguments: the ids, both dates, the ids again, both dates again.
    int _argIndex = 1;
    for (String _item : idBien) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, s1);
    _argIndex = 2 + _inputSize;
    _statement.bindLong(_argIndex, s2);
    _argIndex = 3 + _inputSize;
    for (String _item_1 : idBien) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // 3 + _inputSize + _inputSize_1 is the slot right after the second id list; both sizes come
    // from the same list, so they are equal.
    _argIndex = 3 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, s1);
    _argIndex = 4 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, s2);
    return new ComputableLiveData<List<DateDisplay>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DateDisplay> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Income","Location","Bien","Expense") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfIncomeId = _cursor.getColumnIndexOrThrow("incomeId");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIncome = _cursor.getColumnIndexOrThrow("income");
          final int _cursorIndexOfExpense = _cursor.getColumnIndexOrThrow("expense");
          final int _cursorIndexOfDateValidated = _cursor.getColumnIndexOrThrow("dateValidated");
          final int _cursorIndexOfBienId = _cursor.getColumnIndexOrThrow("bienId");
          final List<DateDisplay> _result = new ArrayList<DateDisplay>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DateDisplay _item_2 = new DateDisplay();
            final long _tmpIncomeId;
            _tmpIncomeId = _cursor.getLong(_cursorIndexOfIncomeId);
            _item_2.setIncomeId(_tmpIncomeId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item_2.setDescription(_tmpDescription);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item_2.setType(_tmpType);
            final float _tmpIncome;
            _tmpIncome = _cursor.getFloat(_cursorIndexOfIncome);
            _item_2.setIncome(_tmpIncome);
            final float _tmpExpense;
            _tmpExpense = _cursor.getFloat(_cursorIndexOfExpense);
            _item_2.setExpense(_tmpExpense);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDateValidated);
            _item_2.setDateValidated(_tmpDate);
            final String _tmpBienId;
            _tmpBienId = _cursor.getString(_cursorIndexOfBienId);
            _item_2.setBienId(_tmpBienId);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Invoice getById(final Long id) {
    final String _sql = "SELECT * FROM Income WHERE incomeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The Long is unboxed only in this branch, after the null check.
      _statement.bindLong(_argIndex, id.longValue());
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("incomeId");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("dateValidated");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("locationId");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dateDue");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSubtotal = _cursor.getColumnIndexOrThrow("loyer");
      final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("organismeName");
      final int _cursorIndexOfRatio = _cursor.getColumnIndexOrThrow("organismeValue");
      final int _cursorIndexOfPeriodStart = _cursor.getColumnIndexOrThrow("periodeStart");
      final int _cursorIndexOfPeriodEnd = _cursor.getColumnIndexOrThrow("periodeEnd");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("commentaires");
      final int _cursorIndexOfPages = _cursor.getColumnIndexOrThrow("modePaiement");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("restantDu");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("incomeWebId");
      final Invoice _result;
      // Only the first row is read; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Invoice();
        final long _tmpTenantId;
        _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId);
        _result.setIncomeId(_tmpTenantId);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        _result.setDescription(_tmpLabel);
        final Long _tmpIssueDate;
        _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        _result.setDateValidated(_tmpIssueDate);
        final long _tmpNumber;
        _tmpNumber = _cursor.getLong(_cursorIndexOfNumber);
        _result.setLocationId(_tmpNumber);
        final Long _tmpDueDate;
        _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
        _result.setDateDue(_tmpDueDate);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _result.setType(_tmpNote);
        final float _tmpSubtotal;
        _tmpSubtotal = _cursor.getFloat(_cursorIndexOfSubtotal);
        _result.setLoyer(_tmpSubtotal);
        final float _tmpCharges;
        _tmpCharges = _cursor.getFloat(_cursorIndexOfCharges);
        _result.setCharges(_tmpCharges);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setOrganismeName(_tmpStatus);
        final float _tmpRatio;
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        _result.setRatio(_tmpRatio);
        final Long _tmpPeriodStart;
        _tmpPeriodStart = _cursor.getLong(_cursorIndexOfPeriodStart);
        _result.setPeriodeStart(_tmpPeriodStart);
        final Long _tmpPeriodEnd;
        _tmpPeriodEnd = _cursor.getLong(_cursorIndexOfPeriodEnd);
        _result.setPeriodeEnd(_tmpPeriodEnd);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _result.setCommentaires(_tmpComment);
        final int _tmpPages;
        _tmpPages = _cursor.getInt(_cursorIndexOfPages);
        _result.setModePaiement(_tmpPages);
        final float _tmpTax;
        _tmpTax = _cursor.getFloat(_cursorIndexOfTax);
        _result.setRestantDu(_tmpTax);
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _result.setIncomeWebId(_tmpTotal);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Invoice findById(final long dateValidated) {
    final String _sql = "SELECT MAX(dateDue),incomeId,dateValidated,locationId,dateDue,loyer,charges,organismeValue,organismeName,periodeStart,periodeEnd,commentaires,modePaiement,incomeWebId,restantDu  FROM Income WHERE locationId = ? AND type = 'rent' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dateValidated);
    final Cursor _cursor = __db.query(_statement);
    try {
      // MAX(dateDue) comes back as its own column and is not read; the bare dateDue column is the
      // one mapped.
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("incomeId");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("dateValidated");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("locationId");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dateDue");
      final int _cursorIndexOfSubtotal = _cursor.getColumnIndexOrThrow("loyer");
      final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
      final int _cursorIndexOfRatio = _cursor.getColumnIndexOrThrow("organismeValue");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("organismeName");
      final int _cursorIndexOfPeriodStart = _cursor.getColumnIndexOrThrow("periodeStart");
      final int _cursorIndexOfPeriodEnd = _cursor.getColumnIndexOrThrow("periodeEnd");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("commentaires");
      final int _cursorIndexOfPages = _cursor.getColumnIndexOrThrow("modePaiement");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("incomeWebId");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("restantDu");
      final Invoice _result;
      if(_cursor.moveToFirst()) {
        _result = new Invoice();
        final long _tmpTenantId;
        _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId);
        _result.setIncomeId(_tmpTenantId);
        final Long _tmpIssueDate;
        _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        _result.setDateValidated(_tmpIssueDate);
        final long _tmpNumber;
        _tmpNumber = _cursor.getLong(_cursorIndexOfNumber);
        _result.setLocationId(_tmpNumber);
        final Long _tmpDueDate;
        _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
        _result.setDateDue(_tmpDueDate);
        final float _tmpSubtotal;
        _tmpSubtotal = _cursor.getFloat(_cursorIndexOfSubtotal);
        _result.setLoyer(_tmpSubtotal);
        final float _tmpCharges;
        _tmpCharges = _cursor.getFloat(_cursorIndexOfCharges);
        _result.setCharges(_tmpCharges);
        final float _tmpRatio;
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        _result.setRatio(_tmpRatio);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setOrganismeName(_tmpStatus);
        final Long _tmpPeriodStart;
        _tmpPeriodStart = _cursor.getLong(_cursorIndexOfPeriodStart);
        _result.setPeriodeStart(_tmpPeriodStart);
        final Long _tmpPeriodEnd;
        _tmpPeriodEnd = _cursor.getLong(_cursorIndexOfPeriodEnd);
        _result.setPeriodeEnd(_tmpPeriodEnd);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _result.setCommentaires(_tmpComment);
        final int _tmpPages;
        _tmpPages = _cursor.getInt(_cursorIndexOfPages);
        _result.setModePaiement(_tmpPages);
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _result.setIncomeWebId(_tmpTotal);
        final float _tmpTax;
        _tmpTax = _cursor.getFloat(_cursorIndexOfTax);
        _result.setRestantDu(_tmpTax);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Invoice loadById(final long id) {
    final String _sql = "SELECT MAX(dateDue),incomeId,dateValidated,locationId,dateDue,loyer,charges,organismeValue,organismeName,periodeStart,periodeEnd,commentaires,modePaiement,incomeWebId,restantDu  FROM Income WHERE locationId = ? AND type = 'rent' AND dateValidated != 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id fills the locationId placeholder, not incomeId.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTenantId = _cursor.getColumnIndexOrThrow("incomeId");
      final int _cursorIndexOfIssueDate = _cursor.getColumnIndexOrThrow("dateValidated");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("locationId");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dateDue");
      final int _cursorIndexOfSubtotal = _cursor.getColumnIndexOrThrow("loyer");
      final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
      final int _cursorIndexOfRatio = _cursor.getColumnIndexOrThrow("organismeValue");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("organismeName");
      final int _cursorIndexOfPeriodStart = _cursor.getColumnIndexOrThrow("periodeStart");
      final int _cursorIndexOfPeriodEnd = _cursor.getColumnIndexOrThrow("periodeEnd");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("commentaires");
      final int _cursorIndexOfPages = _cursor.getColumnIndexOrThrow("modePaiement");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("incomeWebId");
      final int _cursorIndexOfTax = _cursor.getColumnIndexOrThrow("restantDu");
      final Invoice _result;
      if(_cursor.moveToFirst()) {
        _result = new Invoice();
        final long _tmpTenantId;
        _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId);
        _result.setIncomeId(_tmpTenantId);
        final Long _tmpIssueDate;
        _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        _result.setDateValidated(_tmpIssueDate);
        final long _tmpNumber;
        _tmpNumber = _cursor.getLong(_cursorIndexOfNumber);
        _result.setLocationId(_tmpNumber);
        final Long _tmpDueDate;
        _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
        _result.setDateDue(_tmpDueDate);
        final float _tmpSubtotal;
        _tmpSubtotal = _cursor.getFloat(_cursorIndexOfSubtotal);
        _result.setLoyer(_tmpSubtotal);
        final float _tmpCharges;
        _tmpCharges = _cursor.getFloat(_cursorIndexOfCharges);
        _result.setCharges(_tmpCharges);
        final float _tmpRatio;
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        _result.setRatio(_tmpRatio);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setOrganismeName(_tmpStatus);
        final Long _tmpPeriodStart;
        _tmpPeriodStart = _cursor.getLong(_cursorIndexOfPeriodStart);
        _result.setPeriodeStart(_tmpPeriodStart);
        final Long _tmpPeriodEnd;
        _tmpPeriodEnd = _cursor.getLong(_cursorIndexOfPeriodEnd);
        _result.setPeriodeEnd(_tmpPeriodEnd);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _result.setCommentaires(_tmpComment);
        final int _tmpPages;
        _tmpPages = _cursor.getInt(_cursorIndexOfPages);
        _result.setModePaiement(_tmpPages);
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _result.setIncomeWebId(_tmpTotal);
        final float _tmpTax;
        _tmpTax = _cursor.getFloat(_cursorIndexOfTax);
        _result.setRestantDu(_tmpTax);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByText(final String idBien) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByText.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (idBien == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, idBien);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByText.release(_stmt);
    }
  }

  @Override
  public void removeById(final long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLocationId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByLocationId.release(_stmt);
    }
  }

  /**
   * This counts the rows watchRecords lists, using the same type filter.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(Income.locationId) FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE (Income.type = 'rent' OR Income.type = 'loyer' OR Income.type = 'regularisation') AND Income.dateValidated = 0 ORDER BY Income.dateDue ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // COUNT always returns one row, so moveToFirst succeeds and an empty match reads as 0.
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
  public int countForId(final long date) {
    final String _sql = "SELECT COUNT(Income.locationId) FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Income.type = 'rent' AND Income.dateValidated = 0 AND Income.dateDue <= ? ORDER BY Income.dateDue ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date);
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
  public int countByIds(final long locationId, final long dateDue) {
    final String _sql = "SELECT COUNT(Income.locationId) FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Income.type = 'rent' AND Income.dateValidated = 0 AND Income.locationId = ? AND Income.dateDue <= ? ORDER BY Income.dateDue ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, locationId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dateDue);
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
  public int countByName(final String idBien) {
    final String _sql = "SELECT COUNT(Income.locationId) FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE (Income.type = 'rent' OR Income.type = 'loyer' OR Income.type = 'regularisation') AND Income.dateValidated != 0 AND Bien.id = ? ORDER BY Income.dateDue ASC";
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

  @Override
  public int sumChargesByProperty(final long date1, final long date2, final String idBien) {
    final String _sql = "SELECT sum(Income.charges) FROM Income INNER JOIN Location ON Income.locationId=Location.id WHERE dateValidated >= ? AND dateValidated <= ? AND Location.idbien LIKE ? AND type = 'rent'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date2);
    _argIndex = 3;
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
   * This is the same filter as sumChargesByProperty but sums loyer. The bounds are inclusive, the
   * idBien match uses LIKE, and the fraction is dropped: 700.5 plus 650.25 returns 1350.
   */
  @Override
  public int sumRentByProperty(final long date1, final long date2, final String idBien) {
    // Only Location is joined because idbien lives there; Bien is never read.
    final String _sql = "SELECT sum(Income.loyer) FROM Income INNER JOIN Location ON Income.locationId=Location.id WHERE dateValidated >= ? AND dateValidated <= ? AND Location.idbien LIKE ? AND type = 'rent'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date2);
    _argIndex = 3;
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
   * The upper bound here is exclusive (dateValidated < date2), unlike the inclusive bound in
   * sumChargesByProperty. There is no type filter, so every income type counts. Example: one row with
   * loyer 800 and charges 50.5 plus one with loyer 600 gives 1450.5, read back as 1450.
   */
  @Override
  public int sumIncomeByProperty(final long date1, final long date2, final String idBien) {
    // Joins only Location, so incomes whose Location row is missing are not summed.
    final String _sql = "SELECT sum(Income.loyer + Income.charges) FROM Income INNER JOIN Location ON Income.locationId=Location.id WHERE dateValidated >= ? AND dateValidated < ? AND Location.idbien LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date2);
    _argIndex = 3;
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

  @Override
  public float sumChargesByLease(final long date1, final long date2, final long id) {
    final String _sql = "SELECT sum(Income.charges) FROM Income INNER JOIN Location ON Income.locationId=Location.id WHERE dateValidated >= ? AND dateValidated < ? AND Location.id = ? AND Income.type = 'rent'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date2);
    _argIndex = 3;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final float _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getFloat(0);
      } else {
        _result = 0.0f;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int sumRentAndCharges(final long date1, final long date2) {
    final String _sql = "SELECT sum(Income.loyer + Income.charges) FROM Income INNER JOIN Location ON Income.locationId=Location.id WHERE dateValidated >= ? AND dateValidated <= ? AND type = 'rent'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date2);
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
  public int sumIncomeByProperties(final long date1, final long date2, final List<String> idBien) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT sum(Income.loyer + Income.charges) FROM Income INNER JOIN Location ON Income.locationId=Location.id WHERE dateValidated >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND dateValidated < ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND Location.idbien IN (");
    final int _inputSize = idBien.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date2);
    _argIndex = 3;
    for (String _item : idBien) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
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

  @Override
  public int sumPending(final long date1, final long date2) {
    final String _sql = "SELECT sum(Income.loyer + Income.charges) FROM Income INNER JOIN Location ON Income.locationId=Location.id WHERE dateDue >= ? AND dateDue <= ? AND dateValidated == 0 AND type = 'rent'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date2);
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
  public int sumOtherIncomeByProperty(final long date1, final long date2, final String idBien) {
    final String _sql = "SELECT sum(Income.loyer) FROM Income INNER JOIN Location ON Income.locationId=Location.id WHERE dateValidated >= ? AND dateValidated <= ? AND Location.idbien LIKE ? AND type = 'autres'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date2);
    _argIndex = 3;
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

  @Override
  public long getTotalFor(final long userId) {
    final String _sql = "SELECT Bien.proprietaireId FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Income.incomeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0l;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getTextById(final long id) {
    final String _sql = "SELECT Location.idbien FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Income.incomeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getLastIdFor(final long userId) {
    final String _sql = "SELECT Income.locationId FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Income.incomeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0l;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Receipt2 getRecord(final long id) {
    final String _sql = "SELECT Income.incomeId, Income.description, Income.dateValidated, Income.dateDue, Income.periodeStart, Income.periodeEnd, Bien.adresse, Location.locataireName, Location.locataireEmail, Income.loyer, Income.charges, Income.organismeName, Income.organismeValue, Location.tva, Income.modePaiement, Income.commentaires, Income.restantDu FROM Income INNER JOIN Location ON Income.locationId=Location.id INNER JOIN Bien ON Location.idbien=Bien.id WHERE Income.incomeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("incomeId");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDateTerm = _cursor.getColumnIndexOrThrow("dateValidated");
      final int _cursorIndexOfDatePayer = _cursor.getColumnIndexOrThrow("dateDue");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("periodeStart");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("periodeEnd");
      final int _cursorIndexOfAdresseBien = _cursor.getColumnIndexOrThrow("adresse");
      final int _cursorIndexOfNameTenant = _cursor.getColumnIndexOrThrow("locataireName");
      final int _cursorIndexOfTenantEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
      final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("loyer");
      final int _cursorIndexOfCharge = _cursor.getColumnIndexOrThrow("charges");
      final int _cursorIndexOfOrganisme = _cursor.getColumnIndexOrThrow("organismeName");
      final int _cursorIndexOfFraction = _cursor.getColumnIndexOrThrow("organismeValue");
      final int _cursorIndexOfTaxeDue = _cursor.getColumnIndexOrThrow("tva");
      final int _cursorIndexOfModepaiement = _cursor.getColumnIndexOrThrow("modePaiement");
      final int _cursorIndexOfCommentaires = _cursor.getColumnIndexOrThrow("commentaires");
      final int _cursorIndexOfRestePayer = _cursor.getColumnIndexOrThrow("restantDu");
      final Receipt2 _result;
      if(_cursor.moveToFirst()) {
        _result = new Receipt2();
        final Long _tmpId;
        // As in the list mappers, only incomeId is null-checked; the other fields come straight
        // from the cursor.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setIncomeId(_tmpId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDescription(_tmpDate);
        final Long _tmpDateTerm;
        _tmpDateTerm = _cursor.getLong(_cursorIndexOfDateTerm);
        _result.setDueDate(_tmpDateTerm);
        final Long _tmpDatePayer;
        _tmpDatePayer = _cursor.getLong(_cursorIndexOfDatePayer);
        _result.setDateDue(_tmpDatePayer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _result.setPeriodeStart(_tmpStartDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        _result.setPeriodeEnd(_tmpEndDate);
        final String _tmpAdresseBien;
        _tmpAdresseBien = _cursor.getString(_cursorIndexOfAdresseBien);
        _result.setAdresse(_tmpAdresseBien);
        final String _tmpNameTenant;
        _tmpNameTenant = _cursor.getString(_cursorIndexOfNameTenant);
        _result.setLocataireName(_tmpNameTenant);
        final String _tmpTenantEmail;
        _tmpTenantEmail = _cursor.getString(_cursorIndexOfTenantEmail);
        _result.setLocataireEmail(_tmpTenantEmail);
        final float _tmpRent;
        _tmpRent = _cursor.getFloat(_cursorIndexOfRent);
        _result.setLoyer(_tmpRent);
        final float _tmpCharge;
        _tmpCharge = _cursor.getFloat(_cursorIndexOfCharge);
        _result.setCharges(_tmpCharge);
        final String _tmpOrganisme;
        _tmpOrganisme = _cursor.getString(_cursorIndexOfOrganisme);
        _result.setOrganismeName(_tmpOrganisme);
        final float _tmpFraction;
        _tmpFraction = _cursor.getFloat(_cursorIndexOfFraction);
        _result.setOrganismeValue(_tmpFraction);
        final float _tmpTaxeDue;
        _tmpTaxeDue = _cursor.getFloat(_cursorIndexOfTaxeDue);
        _result.setTva(_tmpTaxeDue);
        final int _tmpModepaiement;
        _tmpModepaiement = _cursor.getInt(_cursorIndexOfModepaiement);
        _result.setModePaiement(_tmpModepaiement);
        final String _tmpCommentaires;
        _tmpCommentaires = _cursor.getString(_cursorIndexOfCommentaires);
        _result.setCommentaires(_tmpCommentaires);
        final float _tmpRestePayer;
        _tmpRestePayer = _cursor.getFloat(_cursorIndexOfRestePayer);
        _result.setRestantDu(_tmpRestePayer);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
