/*
 * Reads and writes Property objects in the Bien table of a Room database, and runs two queries on
 * the Location table. Writes go through statement adapters built once in the constructor, and each
 * runs inside a transaction. Each plain read acquires a RoomSQLiteQuery and binds its arguments.
 * It then walks a Cursor, copies each column into a new Property through its setters, closes the
 * cursor and releases the query. The two LiveData reads keep their query for the LiveData's
 * lifetime and re-run it on the query executor whenever the invalidation tracker reports a change
 * to the tables they watch. Field-to-column pairs are fixed by bind position and column name, so
 * the insert binding and every cursor read must stay in step.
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

import dradavel.quittanceautomatique.model.Property;

/**
 * The adapters and the shared statement are created against the one RoomDatabase passed in, and
 * every call on this instance reuses them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BienDaoImpl implements LeaseDao {
  // Source of transactions, queries, the query executor and the invalidation tracker; every method
  // below goes through it.
  private final RoomDatabase database;

  // Writes one Property as a full Bien row; only save uses it.
  private final EntityInsertionAdapter<Property> insertionAdapter;

  // Removes one Bien row matched on id; only delete uses it.
  private final EntityDeletionOrUpdateAdapter<Property> deletionAdapter;

  // Pooled statement that takes rows out of a group; deleteById acquires and releases it around
  // each call so the compiled statement can be reused.
  private final SharedSQLiteStatement clearGroupStatement;

  public BienDaoImpl(RoomDatabase database) {
    this.database = database;
    // The insert statement is compiled once and bound afresh for each Property inserted.
    this.insertionAdapter = new EntityInsertionAdapter<Property>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a new row that clashes with an existing one on a uniqueness
        // constraint replaces it instead of aborting. These 22 columns are bound by position in
        // bind below, so adding, removing or reordering one must be matched there and in every
        // cursor read.
        return "INSERT OR REPLACE INTO `Bien`(`id`,`bienDescription`,`adresse`,`idproprietaire`,`proprietaireId`,`surface`,`typeBien`,`groupId`,`chauffageType`,`chauffageSysteme`,`eauType`,`eauSysteme`,`bienWebId`,`typeLogement`,`periodeConstruction`,`regimeJuridique`,`usageLocaux`,`loyerPlafonne`,`loyerReferenceMajore`,`montantLoyerReference`,`montantLoyerReferenceMajore`,`typePaiementCharges`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Property value) {
        // Position 1, the id column, takes the Property reference. Each nullable string binds SQL
        // NULL rather than passing null to bindString.
        if (value.getReference() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReference());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        // Fields go to columns with other names: createdAt to idproprietaire (4), updatedAt to
        // proprietaireId (5), area to surface (6), kind to typeBien (7) and groupId to groupId
        // (8). The reads below use the same pairs.
        stmt.bindLong(4, value.getCreatedAt());
        stmt.bindLong(5, value.getUpdatedAt());
        // Area is bound as a double, but the reads fetch it with getFloat, so a stored value comes
        // back at float precision.
        stmt.bindDouble(6, value.getArea());
        stmt.bindLong(7, value.getKind());
        stmt.bindLong(8, value.getGroupId());
        // Positions 9 to 12 take street, city, postalCode and country, stored in chauffageType,
        // chauffageSysteme, eauType and eauSysteme.
        if (value.getStreet() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStreet());
        }
        if (value.getCity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCountry());
        }
        // rent is stored as a long in bienWebId.
        stmt.bindLong(13, value.getRent());
        // Positions 14 to 17 take tenantName, phone, email and notes, stored in typeLogement,
        // periodeConstruction, regimeJuridique and usageLocaux.
        if (value.getTenantName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTenantName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEmail());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getNotes());
        }
        // SQLite has no boolean type, so isActive and isOccupied are stored as 1 or 0 in
        // loyerPlafonne and loyerReferenceMajore. The reads treat any non-zero value as true.
        final int _tmp;
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOccupied() ? 1 : 0;
        stmt.bindLong(19, _tmp_1);
        // latitude and longitude go to montantLoyerReference and montantLoyerReferenceMajore as
        // doubles, and come back through getFloat.
        stmt.bindDouble(20, value.getLatitude());
        stmt.bindDouble(21, value.getLongitude());
        // imagePath, the last position, is stored in typePaiementCharges.
        if (value.getImagePath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getImagePath());
        }
      }
    };
    // The delete adapter binds only the reference, so every other field of the Property passed to
    // delete is ignored.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Property>(database) {
      @Override
      public String createQuery() {
        // A Property with a null reference binds NULL here, and id = NULL matches no row in SQL,
        // so nothing is removed.
        return "DELETE FROM `Bien` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Property value) {
        if (value.getReference() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReference());
        }
      }
    };
    // The update adapter is built but never kept or used
    new EntityDeletionOrUpdateAdapter<Property>(database) {
      @Override
      public String createQuery() {
        // The SET list uses the same 22 columns in the same order as the insert, followed by a
        // 23rd placeholder for the WHERE clause.
        return "UPDATE OR ABORT `Bien` SET `id` = ?,`bienDescription` = ?,`adresse` = ?,`idproprietaire` = ?,`proprietaireId` = ?,`surface` = ?,`typeBien` = ?,`groupId` = ?,`chauffageType` = ?,`chauffageSysteme` = ?,`eauType` = ?,`eauSysteme` = ?,`bienWebId` = ?,`typeLogement` = ?,`periodeConstruction` = ?,`regimeJuridique` = ?,`usageLocaux` = ?,`loyerPlafonne` = ?,`loyerReferenceMajore` = ?,`montantLoyerReference` = ?,`montantLoyerReferenceMajore` = ?,`typePaiementCharges` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Property value) {
        if (value.getReference() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReference());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getCreatedAt());
        stmt.bindLong(5, value.getUpdatedAt());
        stmt.bindDouble(6, value.getArea());
        stmt.bindLong(7, value.getKind());
        stmt.bindLong(8, value.getGroupId());
        if (value.getStreet() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStreet());
        }
        if (value.getCity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCity());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPostalCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCountry());
        }
        stmt.bindLong(13, value.getRent());
        if (value.getTenantName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTenantName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEmail());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getNotes());
        }
        final int _tmp;
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOccupied() ? 1 : 0;
        stmt.bindLong(19, _tmp_1);
        stmt.bindDouble(20, value.getLatitude());
        stmt.bindDouble(21, value.getLongitude());
        if (value.getImagePath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getImagePath());
        }
        // The reference is bound again at position 23 to select the row by id. Position 1 sets id
        // to that same value, so the row keeps its key.
        if (value.getReference() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getReference());
        }
      }
    };
    // Shared statement whose only placeholder is the group to empty.
    this.clearGroupStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Every row of that group gets groupId 0, which puts it back among the rows
        // getAllLeasesLive lists on their own. For an argument of 5, rows holding 5 become 0; an
        // argument of 0 rewrites rows already at 0 to 0.
        final String _query = "UPDATE Bien SET groupId = 0 WHERE groupId = ?";
        return _query;
      }
    };
  }

  // LeaseDao.save is how callers save a property, a new one as well as an edited one, so it
  // writes through INSERT OR REPLACE.
  @Override
  public void save(final Property property) {
    // The transaction opens before the insert. If insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back, leaving the table as it was.
    database.beginTransaction();
    try {
      insertionAdapter.insert(property);
      // This must come after the insert and before endTransaction, or the write is rolled back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Takes rows out of a group rather than out of the table: every Bien row whose groupId equals
  // the argument has groupId set to 0, and the rows themselves stay.
  @Override
  public void deleteById(final long groupId) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so the pooled statement is returned even when the update throws.
    final SupportSQLiteStatement _stmt = clearGroupStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, groupId);
      // The count of changed rows returned here is discarded, so a group with no rows completes
      // the same way as a full one.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearGroupStatement.release(_stmt);
    }
  }

  // Synchronous read of the Bien rows whose groupId equals id, in an order the query does not fix
  // since it has no ORDER BY. It returns an empty list, not null, when none match. It runs on the
  // calling thread, so Room's main-thread check applies unless main-thread queries were allowed.
  @Override
  public List<Property> getListById(final long id) {
    final String _sql = "SELECT * FROM Bien WHERE groupId = ?";
    // The argument count 1 matches the single placeholder. The pooled query must be released after
    // use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indices are looked up by name, so SELECT * is not tied to the table's physical
      // column order. A missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfReference = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("bienDescription");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("adresse");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("idproprietaire");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("proprietaireId");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("surface");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("typeBien");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("chauffageType");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("chauffageSysteme");
      final int _cursorIndexOfPostalCode = _cursor.getColumnIndexOrThrow("eauType");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("eauSysteme");
      final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("bienWebId");
      final int _cursorIndexOfTenantName = _cursor.getColumnIndexOrThrow("typeLogement");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("periodeConstruction");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("regimeJuridique");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("usageLocaux");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("loyerPlafonne");
      final int _cursorIndexOfIsOccupied = _cursor.getColumnIndexOrThrow("loyerReferenceMajore");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("montantLoyerReference");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("montantLoyerReferenceMajore");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("typePaiementCharges");
      // getCount sizes the list up front, so a large group does not make the list grow step by
      // step.
      final List<Property> _result = new ArrayList<Property>(_cursor.getCount());
      // Each row becomes a fresh Property, filled column by column with the setters paired to the
      // insert's positions.
      while(_cursor.moveToNext()) {
        final Property _item;
        _item = new Property();
        final String _tmpReference;
        _tmpReference = _cursor.getString(_cursorIndexOfReference);
        _item.setReference(_tmpReference);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final float _tmpArea;
        // Read with getFloat even though the insert bound a double.
        _tmpArea = _cursor.getFloat(_cursorIndexOfArea);
        _item.setArea(_tmpArea);
        final int _tmpKind;
        _tmpKind = _cursor.getInt(_cursorIndexOfKind);
        _item.setKind(_tmpKind);
        final long _tmpStartDate;
        _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        _item.setGroupId(_tmpStartDate);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        _item.setStreet(_tmpStreet);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpPostalCode;
        _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
        _item.setPostalCode(_tmpPostalCode);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final long _tmpRent;
        _tmpRent = _cursor.getLong(_cursorIndexOfRent);
        _item.setRent(_tmpRent);
        final String _tmpTenantName;
        _tmpTenantName = _cursor.getString(_cursorIndexOfTenantName);
        _item.setTenantName(_tmpTenantName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final boolean _tmpIsActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        // Any non-zero stored value reads as true: 1 written by the insert becomes true, and 0
        // becomes false.
        _tmpIsActive = _tmp != 0;
        _item.setActive(_tmpIsActive);
        final boolean _tmpIsOccupied;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOccupied);
        _tmpIsOccupied = _tmp_1 != 0;
        _item.setOccupied(_tmpIsOccupied);
        final float _tmpLatitude;
        _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final float _tmpLongitude;
        _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setImagePath(_tmpImagePath);
        _result.add(_item);
      }
      // The finally block closes the cursor and releases the query, returning it to Room's pool
      // even when a read throws. The query must not be touched after release.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LeaseDao.delete is how callers delete a property (the swipe-delete of the property list).
  @Override
  public void delete(final Property property) {
    // Follows the same commit-or-rollback pattern as save. handle's count of deleted rows is
    // ignored, so deleting a Property that is not stored ends normally.
    database.beginTransaction();
    try {
      deletionAdapter.handle(property);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Observable list that joins two sources: every Bien row with groupId 0, then one row built from
  // each GroupBien row. A GroupBien row takes GroupBien's id and description, 3000 in
  // idproprietaire and proprietaireId, 2 in typeBien, empty text elsewhere and 0 in the other
  // numeric columns. On a Property that reads as createdAt 3000, updatedAt 3000, kind 2 and
  // groupId 0.
  @Override
  public LiveData<List<Property>> getAllLeasesLive() {
    // UNION ALL keeps duplicates and pairs columns by position. SQLite names the result columns
    // after the first SELECT, so the aliases in the second do not set the names, and both lists
    // must keep the same 22-column order. No ORDER BY is given, so the query does not fix the
    // order of rows.
    final String _sql = "SELECT adresse, id, idproprietaire, bienDescription, proprietaireId, surface, typeBien, groupId, chauffageType, chauffageSysteme, eauType, eauSysteme, bienWebId, typeLogement, periodeConstruction, regimeJuridique, usageLocaux, typePaiementCharges, montantLoyerReference, montantLoyerReferenceMajore, loyerPlafonne, loyerReferenceMajore FROM Bien WHERE groupId = 0 UNION ALL SELECT '' AS adresse, id, 3000 AS idproprietaire, description as bienDescription, 3000 AS proprietaireId, 0 AS surface, 2 AS typeBien, 0 AS groupId, 0 AS chauffageType, 0 AS chauffageSysteme, 0 AS eauType, 0 AS eauSysteme, 0 AS bienWebId, '' AS typeLogement, '' AS periodeConstruction, '' AS regimeJuridique, '' AS usageLocaux, '' AS typePaiementCharges, 0 AS montantLoyerReference, 0 AS montantLoyerReferenceMajore, 0 AS loyerPlafonne, 0 AS loyerReferenceMajore FROM GroupBien";
    // There are no arguments. The query is held for the LiveData's lifetime and released only in
    // finalize, because compute runs it again on each invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the query executor when the LiveData becomes active and
    // again after each invalidate, then posts the new list to observers.
    return new ComputableLiveData<List<Property>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Property> compute() {
        // The observer is created on the first compute only, so later recomputations do not
        // register it again.
        if (_observer == null) {
          // Both Bien and GroupBien are watched, so a write to either table re-runs the union.
          _observer = new InvalidationTracker.Observer("Bien", "GroupBien") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate only marks the data stale and schedules compute again; it does not read
              // the tables itself.
              invalidate();
            }
          };
          // The tracker holds only a weak reference, so the _observer field is what keeps the
          // registration alive while this LiveData is reachable.
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          // The union lists its columns in a different order from the table, which is why each
          // index is looked up by name here rather than assumed. Float and boolean handling match
          // the other reads.
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("adresse");
          final int _cursorIndexOfReference = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("idproprietaire");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("bienDescription");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("proprietaireId");
          final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("surface");
          final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("typeBien");
          final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("chauffageType");
          final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("chauffageSysteme");
          final int _cursorIndexOfPostalCode = _cursor.getColumnIndexOrThrow("eauType");
          final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("eauSysteme");
          final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("bienWebId");
          final int _cursorIndexOfTenantName = _cursor.getColumnIndexOrThrow("typeLogement");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("periodeConstruction");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("regimeJuridique");
          final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("usageLocaux");
          final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("typePaiementCharges");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("montantLoyerReference");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("montantLoyerReferenceMajore");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("loyerPlafonne");
          final int _cursorIndexOfIsOccupied = _cursor.getColumnIndexOrThrow("loyerReferenceMajore");
          // Empty tables give an empty list, which is still posted, so observers get an update
          // with no items rather than none.
          final List<Property> _result = new ArrayList<Property>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Property _item;
            _item = new Property();
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpReference;
            _tmpReference = _cursor.getString(_cursorIndexOfReference);
            _item.setReference(_tmpReference);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final float _tmpArea;
            _tmpArea = _cursor.getFloat(_cursorIndexOfArea);
            _item.setArea(_tmpArea);
            final int _tmpKind;
            _tmpKind = _cursor.getInt(_cursorIndexOfKind);
            _item.setKind(_tmpKind);
            final long _tmpStartDate;
            _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            _item.setGroupId(_tmpStartDate);
            final String _tmpStreet;
            _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
            _item.setStreet(_tmpStreet);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            _item.setCity(_tmpCity);
            final String _tmpPostalCode;
            _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
            _item.setPostalCode(_tmpPostalCode);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _item.setCountry(_tmpCountry);
            final long _tmpRent;
            _tmpRent = _cursor.getLong(_cursorIndexOfRent);
            _item.setRent(_tmpRent);
            final String _tmpTenantName;
            _tmpTenantName = _cursor.getString(_cursorIndexOfTenantName);
            _item.setTenantName(_tmpTenantName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            _item.setNotes(_tmpNotes);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            _item.setImagePath(_tmpImagePath);
            final float _tmpLatitude;
            _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final float _tmpLongitude;
            _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            _item.setActive(_tmpIsActive);
            final boolean _tmpIsOccupied;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsOccupied);
            _tmpIsOccupied = _tmp_1 != 0;
            _item.setOccupied(_tmpIsOccupied);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query stays acquired for the next compute.
          _cursor.close();
        }
      }

      // Releases the held query when this object is garbage collected; the query has no other
      // release point.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Observable form of getListById. groupId is bound once, when the LiveData is created, so every
  // recompute lists the same group; watching another group takes a new call.
  @Override
  public LiveData<List<Property>> getLiveById(final long groupId) {
    final String _sql = "SELECT * FROM Bien WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    return new ComputableLiveData<List<Property>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Property> compute() {
        if (_observer == null) {
          // Only Bien is watched, since this query reads no other table. Any write to Bien
          // triggers a recompute, even one that touches other groups.
          _observer = new InvalidationTracker.Observer("Bien") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute re-runs the query with the bindings set at creation.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfReference = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("bienDescription");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("adresse");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("idproprietaire");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("proprietaireId");
          final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("surface");
          final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("typeBien");
          final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("chauffageType");
          final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("chauffageSysteme");
          final int _cursorIndexOfPostalCode = _cursor.getColumnIndexOrThrow("eauType");
          final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("eauSysteme");
          final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("bienWebId");
          final int _cursorIndexOfTenantName = _cursor.getColumnIndexOrThrow("typeLogement");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("periodeConstruction");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("regimeJuridique");
          final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("usageLocaux");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("loyerPlafonne");
          final int _cursorIndexOfIsOccupied = _cursor.getColumnIndexOrThrow("loyerReferenceMajore");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("montantLoyerReference");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("montantLoyerReferenceMajore");
          final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("typePaiementCharges");
          final List<Property> _result = new ArrayList<Property>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Property _item;
            _item = new Property();
            final String _tmpReference;
            _tmpReference = _cursor.getString(_cursorIndexOfReference);
            _item.setReference(_tmpReference);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final float _tmpArea;
            _tmpArea = _cursor.getFloat(_cursorIndexOfArea);
            _item.setArea(_tmpArea);
            final int _tmpKind;
            _tmpKind = _cursor.getInt(_cursorIndexOfKind);
            _item.setKind(_tmpKind);
            final long _tmpStartDate;
            _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            _item.setGroupId(_tmpStartDate);
            final String _tmpStreet;
            _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
            _item.setStreet(_tmpStreet);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            _item.setCity(_tmpCity);
            final String _tmpPostalCode;
            _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
            _item.setPostalCode(_tmpPostalCode);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _item.setCountry(_tmpCountry);
            final long _tmpRent;
            _tmpRent = _cursor.getLong(_cursorIndexOfRent);
            _item.setRent(_tmpRent);
            final String _tmpTenantName;
            _tmpTenantName = _cursor.getString(_cursorIndexOfTenantName);
            _item.setTenantName(_tmpTenantName);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            _item.setNotes(_tmpNotes);
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            _item.setActive(_tmpIsActive);
            final boolean _tmpIsOccupied;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsOccupied);
            _tmpIsOccupied = _tmp_1 != 0;
            _item.setOccupied(_tmpIsOccupied);
            final float _tmpLatitude;
            _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final float _tmpLongitude;
            _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            _item.setImagePath(_tmpImagePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the query held since creation once this object is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Looks up one Bien row whose id equals the argument and returns it as a Property, or null when
  // none matches.
  @Override
  public Property findByName(final String id) {
    final String _sql = "SELECT * FROM Bien WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and id = NULL is never true, so the result is then null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfReference = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("bienDescription");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("adresse");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("idproprietaire");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("proprietaireId");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("surface");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("typeBien");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("chauffageType");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("chauffageSysteme");
      final int _cursorIndexOfPostalCode = _cursor.getColumnIndexOrThrow("eauType");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("eauSysteme");
      final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("bienWebId");
      final int _cursorIndexOfTenantName = _cursor.getColumnIndexOrThrow("typeLogement");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("periodeConstruction");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("regimeJuridique");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("usageLocaux");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("loyerPlafonne");
      final int _cursorIndexOfIsOccupied = _cursor.getColumnIndexOrThrow("loyerReferenceMajore");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("montantLoyerReference");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("montantLoyerReferenceMajore");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("typePaiementCharges");
      final Property _result;
      // moveToFirst reads only the first matching row; if several rows shared an id, the rest
      // would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new Property();
        final String _tmpReference;
        _tmpReference = _cursor.getString(_cursorIndexOfReference);
        _result.setReference(_tmpReference);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final float _tmpArea;
        _tmpArea = _cursor.getFloat(_cursorIndexOfArea);
        _result.setArea(_tmpArea);
        final int _tmpKind;
        _tmpKind = _cursor.getInt(_cursorIndexOfKind);
        _result.setKind(_tmpKind);
        final long _tmpStartDate;
        _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        _result.setGroupId(_tmpStartDate);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        _result.setStreet(_tmpStreet);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _result.setCity(_tmpCity);
        final String _tmpPostalCode;
        _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
        _result.setPostalCode(_tmpPostalCode);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _result.setCountry(_tmpCountry);
        final long _tmpRent;
        _tmpRent = _cursor.getLong(_cursorIndexOfRent);
        _result.setRent(_tmpRent);
        final String _tmpTenantName;
        _tmpTenantName = _cursor.getString(_cursorIndexOfTenantName);
        _result.setTenantName(_tmpTenantName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _result.setNotes(_tmpNotes);
        final boolean _tmpIsActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp != 0;
        _result.setActive(_tmpIsActive);
        final boolean _tmpIsOccupied;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOccupied);
        _tmpIsOccupied = _tmp_1 != 0;
        _result.setOccupied(_tmpIsOccupied);
        final float _tmpLatitude;
        _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final float _tmpLongitude;
        _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.setImagePath(_tmpImagePath);
      } else {
        // No match gives null, not an empty Property, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every Bien row, grouped ones included, unlike getAllLeasesLive which lists only rows with
  // groupId 0. An empty table gives an empty list.
  @Override
  public List<Property> getAllLeases() {
    final String _sql = "SELECT * FROM Bien";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query has no WHERE, so the whole table is built in memory in one pass.
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfReference = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("bienDescription");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("adresse");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("idproprietaire");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("proprietaireId");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("surface");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("typeBien");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("chauffageType");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("chauffageSysteme");
      final int _cursorIndexOfPostalCode = _cursor.getColumnIndexOrThrow("eauType");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("eauSysteme");
      final int _cursorIndexOfRent = _cursor.getColumnIndexOrThrow("bienWebId");
      final int _cursorIndexOfTenantName = _cursor.getColumnIndexOrThrow("typeLogement");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("periodeConstruction");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("regimeJuridique");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("usageLocaux");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("loyerPlafonne");
      final int _cursorIndexOfIsOccupied = _cursor.getColumnIndexOrThrow("loyerReferenceMajore");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("montantLoyerReference");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("montantLoyerReferenceMajore");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("typePaiementCharges");
      final List<Property> _result = new ArrayList<Property>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Property _item;
        _item = new Property();
        final String _tmpReference;
        _tmpReference = _cursor.getString(_cursorIndexOfReference);
        _item.setReference(_tmpReference);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final float _tmpArea;
        _tmpArea = _cursor.getFloat(_cursorIndexOfArea);
        _item.setArea(_tmpArea);
        final int _tmpKind;
        _tmpKind = _cursor.getInt(_cursorIndexOfKind);
        _item.setKind(_tmpKind);
        final long _tmpStartDate;
        _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        _item.setGroupId(_tmpStartDate);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        _item.setStreet(_tmpStreet);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpPostalCode;
        _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
        _item.setPostalCode(_tmpPostalCode);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final long _tmpRent;
        _tmpRent = _cursor.getLong(_cursorIndexOfRent);
        _item.setRent(_tmpRent);
        final String _tmpTenantName;
        _tmpTenantName = _cursor.getString(_cursorIndexOfTenantName);
        _item.setTenantName(_tmpTenantName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final boolean _tmpIsActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        _tmpIsActive = _tmp != 0;
        _item.setActive(_tmpIsActive);
        final boolean _tmpIsOccupied;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOccupied);
        _tmpIsOccupied = _tmp_1 != 0;
        _item.setOccupied(_tmpIsOccupied);
        final float _tmpLatitude;
        _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final float _tmpLongitude;
        _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        _item.setImagePath(_tmpImagePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts Bien rows in the given group. COUNT(id) skips rows whose id is NULL, so those are not
  // counted even when their groupId matches.
  @Override
  public int countById(final long groupId) {
    final String _sql = "SELECT COUNT(id) FROM Bien WHERE groupId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 holds the single COUNT value; a group holding 3 properties reads 3. The else
        // branch returning 0 covers an empty cursor.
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

  // Counts Bien rows whose id equals the argument. A null argument binds NULL and gives 0, because
  // id = NULL never matches.
  @Override
  public int countByName(final String id) {
    final String _sql = "SELECT COUNT(id) FROM Bien WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = database.query(_statement);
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

  // Counts Location rows for property idBien whose period covers date: datedebut <= date, and
  // datefin either 0 or after date. With datedebut 100 and date 150, datefin 0 counts and datefin
  // 200 counts. datefin 150 does not count, since the end is exclusive, and neither does datedebut
  // 160.
  @Override
  public int countByNameAndId(final String idBien, final Long date) {
    // The same date fills placeholders 2 and 3, so both ends of the period are tested against one
    // instant. A null date makes datedebut <= NULL unknown, so no row counts and the result is 0.
    final String _sql = "SELECT COUNT(idbien) FROM Location WHERE idbien = ? AND datedebut <= ? AND (datefin = 0 OR datefin > ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    // _argIndex is set for each placeholder, so adding a placeholder means renumbering these
    // blocks and the count 3 passed to acquire.
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, date);
    }
    _argIndex = 3;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, date);
    }
    final Cursor _cursor = database.query(_statement);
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

  // Applies the same Location filter as countByNameAndId, but returns locataireName of the first
  // matching row, or null when no row covers the date. The query has no ORDER BY, so when periods
  // overlap it does not fix which row is first. countByNameAndId can tell whether more than one
  // matched.
  @Override
  public String findNameByIdAndName(final String idBien, final Long date) {
    final String _sql = "SELECT locataireName FROM Location WHERE idbien = ? AND datedebut <= ? AND (datefin = 0 OR datefin > ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (idBien == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idBien);
    }
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, date);
    }
    _argIndex = 3;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, date);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // getString(0) reads the only selected column, locataireName.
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
}
