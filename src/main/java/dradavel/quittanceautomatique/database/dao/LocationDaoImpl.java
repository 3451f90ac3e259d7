/*
 * Stores Contract objects as rows of the Location table and reads them back, and also reads
 * caution rows of the Income table and Colocataire rows for one location. Writes go either through
 * the single insertion adapter or through one of three shared prepared statements. Each write runs
 * inside a beginTransaction, setTransactionSuccessful, endTransaction bracket on the same __db.
 * One-shot reads acquire a pooled RoomSQLiteQuery, bind their arguments, walk a Cursor into model
 * objects and release both in finally. The two watch methods wrap their query in a
 * ComputableLiveData that re-runs it on the query executor whenever the invalidation tracker
 * reports a change to Location. Every Location read applies the reverse of the column-to-getter
 * pairing used by the insert binding, so a column change must be made in both places.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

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

import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Payment;

/**
 * All fields are final and set once in the constructor. Every call after construction works only
 * through them and through local statements and cursors, so nothing here carries state from one
 * call to the next except the reusable compiled statements.
 */
public final class LocationDaoImpl implements PropertyDao {
    /**
     * The one route to storage: every query, transaction, query executor and invalidation tracker
     * used in this class comes from this database object.
     */
    private final RoomDatabase __db;

    /**
     * Binds all eighteen Location columns from a Contract and is used only by insert; its column
     * list and bind positions must stay in step.
     */
    private final EntityInsertionAdapter<Contract> __insertionAdapterOfContract;

    /**
     * Shared statement that deletes every Location row with a given idbien; deleteByName acquires
     * it, binds it, runs it and hands it back.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByBien;

    /**
     * Shared statement that deletes the Location row with a given id; deleteById acquires and
     * releases it around one transaction.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Shared statement that writes into the Income table, not Location, changing loyer on caution
     * rows of one location; updateValue is its only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCaution;

    /**
     * Builds the adapter and statements once from the SQL text fixed below. Acquiring them later
     * reuses the same compiled statement where the pool allows, instead of preparing the SQL text
     * again on every call.
     */
    public LocationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfContract = new EntityInsertionAdapter<Contract>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a Contract whose id is still 0 never
                // writes 0 as its id; any other id is written as given. Under INSERT OR REPLACE, a
                // row that clashes with an existing row on a unique key is replaced instead of
                // making the insert fail. Example: getId() 0 binds 0, nullif yields NULL; getId()
                // 12 binds 12 and stays 12.
                return "INSERT OR REPLACE INTO `Location`(`id`,`loyerhorscharges`,`charges`,`tva`,`organismeName`,`organismeValue`,`locataireName`,`locataireEmail`,`idbien`,`datedebut`,`datefin`,`caution`,`phoneNumber`,`periodicite`,`locationWebId`,`tenantWebId`,`irlId`,`grant_token`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Contract value) {
                // Bind positions 1 to 18 follow the column order of the INSERT text above; moving
                // a column in one place without the other writes values into the wrong columns.
                stmt.bindLong(1, value.getId());
                // Each String getter is checked first because bindString rejects null, so a null
                // field is stored as SQL NULL; the numeric getters are bound directly with no such
                // check.
                if (value.getLoyer() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLoyer());
                }
                if (value.getCharges() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCharges());
                }
                // tva is written with bindDouble and read back below with getFloat, so a value
                // read from the table is limited to float precision.
                stmt.bindDouble(4, value.getTva());
                if (value.getNomOrganisme() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNomOrganisme());
                }
                stmt.bindDouble(6, value.getAllocation());
                if (value.getName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getName());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEmail());
                }
                // The idbien column is filled from getStatus, and every read method fills
                // setStatus from idbien, so these two stay paired; the bien arguments of the query
                // methods are compared against this column.
                if (value.getStatus() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getStatus());
                }
                // datedebut and datefin hold long values; the queries below treat a datefin of 0
                // as a contract with no end.
                stmt.bindLong(10, value.getStartDate());
                stmt.bindLong(11, value.getEndDate());
                stmt.bindDouble(12, value.getCaution());
                if (value.getPhone() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPhone());
                }
                if (value.getPeriode() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getPeriode());
                }
                // locationWebId, tenantWebId and irlId are filled from getDurationDays,
                // getDeadline and getRenewalDate, and grant_token from getNote in the String
                // branch below. Every read method uses the same pairing in reverse.
                stmt.bindLong(15, value.getDurationDays());
                stmt.bindLong(16, value.getDeadline());
                stmt.bindLong(17, value.getRenewalDate());
                if (value.getNote() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getNote());
                }
            }
        };
        // The delete and update adapters are built but not kept
        new EntityDeletionOrUpdateAdapter<Contract>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Location` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Contract value) {
                stmt.bindLong(1, value.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<Contract>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Location` SET `id` = ?,`loyerhorscharges` = ?,`charges` = ?,`tva` = ?,`organismeName` = ?,`organismeValue` = ?,`locataireName` = ?,`locataireEmail` = ?,`idbien` = ?,`datedebut` = ?,`datefin` = ?,`caution` = ?,`phoneNumber` = ?,`periodicite` = ?,`locationWebId` = ?,`tenantWebId` = ?,`irlId` = ?,`grant_token` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Contract value) {
                stmt.bindLong(1, value.getId());
                if (value.getLoyer() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLoyer());
                }
                if (value.getCharges() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCharges());
                }
                stmt.bindDouble(4, value.getTva());
                if (value.getNomOrganisme() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNomOrganisme());
                }
                stmt.bindDouble(6, value.getAllocation());
                if (value.getName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getName());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEmail());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getStatus());
                }
                stmt.bindLong(10, value.getStartDate());
                stmt.bindLong(11, value.getEndDate());
                stmt.bindDouble(12, value.getCaution());
                if (value.getPhone() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPhone());
                }
                if (value.getPeriode() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getPeriode());
                }
                stmt.bindLong(15, value.getDurationDays());
                stmt.bindLong(16, value.getDeadline());
                stmt.bindLong(17, value.getRenewalDate());
                if (value.getNote() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getNote());
                }
                stmt.bindLong(19, value.getId());
            }
        };
        this.__preparedStmtOfDeleteByBien = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on idbien, so one call removes every contract stored under the same
                // value, whatever its dates.
                return "DELETE FROM Location WHERE idbien = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on id, so at most the rows carrying that id are removed.
                return "DELETE FROM Location WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateCaution = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Two placeholders: position 1 is the new loyer value, position 2 the locationId.
                // Every Income row of that location whose type is exactly 'caution' is changed,
                // not just the first.
                return "UPDATE Income SET loyer = ? WHERE locationId = ? AND type = 'caution'";
            }
        };
    }

    /**
     * The insert runs between the surrounding __db calls. __db.setTransactionSuccessful() is reached only if the adapter
     * call returns, and __db.endTransaction() runs in finally either way.
     */
    @Override
    public long insert(final Contract employee) {
        __db.beginTransaction();
        try {
            // insertAndReturnId hands back the row id of the row just written, so a caller that
            // passed id 0 learns from this value which id the row received.
            final long _result = __insertionAdapterOfContract.insertAndReturnId(employee);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(final Long id) {
        // The shared statement is taken before the transaction opens and handed back in finally
        // only after endTransaction, so the same compiled statement is never released while its
        // write is still open.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            // A null id binds NULL; since id = NULL is never true in SQL, the DELETE then matches
            // nothing and the call ends with no rows removed.
            if (id == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, id);
            }
            // __db.setTransactionSuccessful() comes after D(), so it is skipped when the DELETE throws.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back when setTransactionSuccessful was not reached, so a failed
            // DELETE leaves the table as it was.
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Contract>> watchByNameAndIdAlt(final String bien, final Long currentTime) {
        // Selects contracts of one idbien that have a real end date already passed. Example with
        // currentTime 1000: datefin 900 is returned, datefin 0 is skipped as open-ended, datefin
        // 1000 and 1500 are skipped. A row with datefin equal to currentTime matches neither this
        // query nor watchByNameAndId.
        final String _sql = "SELECT * FROM Location WHERE idbien = ? AND (datefin != 0 AND datefin < ?)";
        // The query is acquired and bound once per call and then kept for the whole life of the
        // returned LiveData, because every recompute reuses it; it is released only in finalize
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (bien == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bien);
        }
        // With a null currentTime, datefin < NULL is never true, so the LiveData always delivers
        // an empty list; a null bien likewise matches no row.
        if (currentTime == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, currentTime);
        }
        // compute runs on the database query executor, not on the caller's thread, so the returned
        // LiveData has no value until the first compute finishes and then gets a new list after
        // each invalidation.
        return new androidx.lifecycle.ComputableLiveData<List<Contract>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Contract> compute() {
                // The observer is created and registered only on the first compute; later runs
                // find it set and skip this block, so one LiveData never adds more than one
                // observer.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Location") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any change reported for the Location table marks the data stale,
                            // which makes ComputableLiveData call compute again and deliver a
                            // fresh list.
                            invalidate();
                        }
                    };
                    // A weak observer lets the tracker drop it once the LiveData holding it is no
                    // longer referenced, instead of keeping it alive.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each run opens a new cursor over the same bound query and closes it in finally;
                // only the cursor is closed here, not the query, since later runs need it.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up once per run before the loop;
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing, so renaming a column fails on the first read rather than yielding
                    // wrong fields.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfLoyerhc = _cursor.getColumnIndexOrThrow("loyerhorscharges");
                    final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
                    final int _cursorIndexOfTva = _cursor.getColumnIndexOrThrow("tva");
                    final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
                    final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
                    final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
                    final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
                    final int _cursorIndexOfIdbien = _cursor.getColumnIndexOrThrow("idbien");
                    final int _cursorIndexOfDatedebut = _cursor.getColumnIndexOrThrow("datedebut");
                    final int _cursorIndexOfDatefin = _cursor.getColumnIndexOrThrow("datefin");
                    final int _cursorIndexOfCaution = _cursor.getColumnIndexOrThrow("caution");
                    final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
                    final int _cursorIndexOfPeriodicite = _cursor.getColumnIndexOrThrow("periodicite");
                    final int _cursorIndexOfLocationWebId = _cursor.getColumnIndexOrThrow("locationWebId");
                    final int _cursorIndexOfTenantWebId = _cursor.getColumnIndexOrThrow("tenantWebId");
                    final int _cursorIndexOfIrlId = _cursor.getColumnIndexOrThrow("irlId");
                    final int _cursorIndexOfGrantToken = _cursor.getColumnIndexOrThrow("grant_token");
                    // The list is sized to the cursor's row count so it never grows while rows are
                    // added; with no matching row the loop body never runs and an empty list is
                    // returned.
                    final List<Contract> _result = new ArrayList<Contract>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Contract _item;
                        _item = new Contract();
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setLoyer(_cursor.getString(_cursorIndexOfLoyerhc));
                        _item.setCharges(_cursor.getString(_cursorIndexOfCharges));
                        _item.setTva(_cursor.getFloat(_cursorIndexOfTva));
                        _item.setNomOrganisme(_cursor.getString(_cursorIndexOfOrganismeName));
                        _item.setAllocation(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                        _item.setName(_cursor.getString(_cursorIndexOfLocataireName));
                        _item.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                        _item.setStatus(_cursor.getString(_cursorIndexOfIdbien));
                        // getLong gives a primitive that is boxed here because setStartDate and
                        // setEndDate take Long values.
                        _item.setStartDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatedebut)));
                        _item.setEndDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatefin)));
                        _item.setCaution(_cursor.getFloat(_cursorIndexOfCaution));
                        _item.setPhone(_cursor.getString(_cursorIndexOfPhoneNumber));
                        _item.setPeriode(_cursor.getString(_cursorIndexOfPeriodicite));
                        _item.setDurationDays(_cursor.getLong(_cursorIndexOfLocationWebId));
                        _item.setDeadline(_cursor.getLong(_cursorIndexOfTenantWebId));
                        _item.setRenewalDate(_cursor.getLong(_cursorIndexOfIrlId));
                        _item.setNote(_cursor.getString(_cursorIndexOfGrantToken));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // finalize releases the pooled query when the LiveData object is reclaimed; when that
            // happens depends on the garbage collector, not on any call made here.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public Contract getById(final Long id) {
        // Single-row lookup by id for synchronous use; it runs on the calling thread, with no
        // LiveData involved.
        final String _sql = "SELECT * FROM Location WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds NULL, which matches no row, so the method then returns null just as it
        // does for an id that is absent.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLoyerhc = _cursor.getColumnIndexOrThrow("loyerhorscharges");
            final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
            final int _cursorIndexOfTva = _cursor.getColumnIndexOrThrow("tva");
            final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
            final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
            final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
            final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
            final int _cursorIndexOfIdbien = _cursor.getColumnIndexOrThrow("idbien");
            final int _cursorIndexOfDatedebut = _cursor.getColumnIndexOrThrow("datedebut");
            final int _cursorIndexOfDatefin = _cursor.getColumnIndexOrThrow("datefin");
            final int _cursorIndexOfCaution = _cursor.getColumnIndexOrThrow("caution");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
            final int _cursorIndexOfPeriodicite = _cursor.getColumnIndexOrThrow("periodicite");
            final int _cursorIndexOfLocationWebId = _cursor.getColumnIndexOrThrow("locationWebId");
            final int _cursorIndexOfTenantWebId = _cursor.getColumnIndexOrThrow("tenantWebId");
            final int _cursorIndexOfIrlId = _cursor.getColumnIndexOrThrow("irlId");
            final int _cursorIndexOfGrantToken = _cursor.getColumnIndexOrThrow("grant_token");
            final Contract _result;
            // Only the first row is read; if the cursor is empty, moveToFirst is false and the
            // method returns null instead of throwing.
            if(_cursor.moveToFirst()) {
                _result = new Contract();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setLoyer(_cursor.getString(_cursorIndexOfLoyerhc));
                _result.setCharges(_cursor.getString(_cursorIndexOfCharges));
                _result.setTva(_cursor.getFloat(_cursorIndexOfTva));
                _result.setNomOrganisme(_cursor.getString(_cursorIndexOfOrganismeName));
                _result.setAllocation(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                _result.setName(_cursor.getString(_cursorIndexOfLocataireName));
                _result.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                _result.setStatus(_cursor.getString(_cursorIndexOfIdbien));
                _result.setStartDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatedebut)));
                _result.setEndDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatefin)));
                _result.setCaution(_cursor.getFloat(_cursorIndexOfCaution));
                _result.setPhone(_cursor.getString(_cursorIndexOfPhoneNumber));
                _result.setPeriode(_cursor.getString(_cursorIndexOfPeriodicite));
                _result.setDurationDays(_cursor.getLong(_cursorIndexOfLocationWebId));
                _result.setDeadline(_cursor.getLong(_cursorIndexOfTenantWebId));
                _result.setRenewalDate(_cursor.getLong(_cursorIndexOfIrlId));
                _result.setNote(_cursor.getString(_cursorIndexOfGrantToken));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both steps sit in
            // finally so they run even if a getter or setter throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Contract findByNameAndId(final String bien, final Long currentTime) {
        // Selects a contract of one idbien that is in force at currentTime: started on or before
        // it and either open-ended or ending after it. Example with currentTime 1000: datedebut
        // 800 and datefin 0 matches; datedebut 800 and datefin 1000 does not; datedebut 1200 does
        // not.
        final String _sql = "SELECT * FROM Location WHERE idbien = ? AND datedebut <= ? AND (datefin = 0 OR datefin > ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (bien == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bien);
        }
        // The same currentTime is bound twice because the SQL has two separate placeholders for
        // it; with a null time both comparisons are never true and no row matches, so null is
        // returned.
        if (currentTime == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, currentTime);
        }
        if (currentTime == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, currentTime);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLoyerhc = _cursor.getColumnIndexOrThrow("loyerhorscharges");
            final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
            final int _cursorIndexOfTva = _cursor.getColumnIndexOrThrow("tva");
            final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
            final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
            final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
            final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
            final int _cursorIndexOfIdbien = _cursor.getColumnIndexOrThrow("idbien");
            final int _cursorIndexOfDatedebut = _cursor.getColumnIndexOrThrow("datedebut");
            final int _cursorIndexOfDatefin = _cursor.getColumnIndexOrThrow("datefin");
            final int _cursorIndexOfCaution = _cursor.getColumnIndexOrThrow("caution");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
            final int _cursorIndexOfPeriodicite = _cursor.getColumnIndexOrThrow("periodicite");
            final int _cursorIndexOfLocationWebId = _cursor.getColumnIndexOrThrow("locationWebId");
            final int _cursorIndexOfTenantWebId = _cursor.getColumnIndexOrThrow("tenantWebId");
            final int _cursorIndexOfIrlId = _cursor.getColumnIndexOrThrow("irlId");
            final int _cursorIndexOfGrantToken = _cursor.getColumnIndexOrThrow("grant_token");
            final Contract _result;
            // When several contracts overlap currentTime only the first cursor row is used, and
            // with no ORDER BY the query does not fix which of them that is.
            if(_cursor.moveToFirst()) {
                _result = new Contract();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setLoyer(_cursor.getString(_cursorIndexOfLoyerhc));
                _result.setCharges(_cursor.getString(_cursorIndexOfCharges));
                _result.setTva(_cursor.getFloat(_cursorIndexOfTva));
                _result.setNomOrganisme(_cursor.getString(_cursorIndexOfOrganismeName));
                _result.setAllocation(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                _result.setName(_cursor.getString(_cursorIndexOfLocataireName));
                _result.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                _result.setStatus(_cursor.getString(_cursorIndexOfIdbien));
                _result.setStartDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatedebut)));
                _result.setEndDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatefin)));
                _result.setCaution(_cursor.getFloat(_cursorIndexOfCaution));
                _result.setPhone(_cursor.getString(_cursorIndexOfPhoneNumber));
                _result.setPeriode(_cursor.getString(_cursorIndexOfPeriodicite));
                _result.setDurationDays(_cursor.getLong(_cursorIndexOfLocationWebId));
                _result.setDeadline(_cursor.getLong(_cursorIndexOfTenantWebId));
                _result.setRenewalDate(_cursor.getLong(_cursorIndexOfIrlId));
                _result.setNote(_cursor.getString(_cursorIndexOfGrantToken));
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
    public LiveData<List<Contract>> watchByNameAndId(final String bien, final Long currentTime) {
        // Selects contracts of one idbien that are open-ended or end after currentTime, with no
        // condition on datedebut, so contracts that have not started yet are included. Example
        // with currentTime 1000: datefin 0 and datefin 1500 match; datefin 900 and datefin 1000 do
        // not.
        final String _sql = "SELECT * FROM Location WHERE idbien = ? AND (datefin = 0 OR datefin > ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (bien == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bien);
        }
        // With a null currentTime, datefin > NULL is never true, so only rows with datefin 0 are
        // returned.
        if (currentTime == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, currentTime);
        }
        // Works like the LiveData in watchByNameAndIdAlt: the bound query lives as long as the
        // LiveData, and each Location change triggers a new compute on the query executor.
        return new androidx.lifecycle.ComputableLiveData<List<Contract>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Contract> compute() {
                // Registration happens lazily inside compute, so no observer exists until the
                // LiveData is first made active and computed.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Location") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The cursor is reopened from the same bound query every run and closed in finally
                // before the list is handed back.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfLoyerhc = _cursor.getColumnIndexOrThrow("loyerhorscharges");
                    final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
                    final int _cursorIndexOfTva = _cursor.getColumnIndexOrThrow("tva");
                    final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
                    final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
                    final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
                    final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
                    final int _cursorIndexOfIdbien = _cursor.getColumnIndexOrThrow("idbien");
                    final int _cursorIndexOfDatedebut = _cursor.getColumnIndexOrThrow("datedebut");
                    final int _cursorIndexOfDatefin = _cursor.getColumnIndexOrThrow("datefin");
                    final int _cursorIndexOfCaution = _cursor.getColumnIndexOrThrow("caution");
                    final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
                    final int _cursorIndexOfPeriodicite = _cursor.getColumnIndexOrThrow("periodicite");
                    final int _cursorIndexOfLocationWebId = _cursor.getColumnIndexOrThrow("locationWebId");
                    final int _cursorIndexOfTenantWebId = _cursor.getColumnIndexOrThrow("tenantWebId");
                    final int _cursorIndexOfIrlId = _cursor.getColumnIndexOrThrow("irlId");
                    final int _cursorIndexOfGrantToken = _cursor.getColumnIndexOrThrow("grant_token");
                    // An empty result gives an empty list, never null, so observers can always
                    // iterate what they receive.
                    final List<Contract> _result = new ArrayList<Contract>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Contract _item;
                        _item = new Contract();
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setLoyer(_cursor.getString(_cursorIndexOfLoyerhc));
                        _item.setCharges(_cursor.getString(_cursorIndexOfCharges));
                        _item.setTva(_cursor.getFloat(_cursorIndexOfTva));
                        _item.setNomOrganisme(_cursor.getString(_cursorIndexOfOrganismeName));
                        _item.setAllocation(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                        _item.setName(_cursor.getString(_cursorIndexOfLocataireName));
                        _item.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                        _item.setStatus(_cursor.getString(_cursorIndexOfIdbien));
                        _item.setStartDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatedebut)));
                        _item.setEndDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatefin)));
                        _item.setCaution(_cursor.getFloat(_cursorIndexOfCaution));
                        _item.setPhone(_cursor.getString(_cursorIndexOfPhoneNumber));
                        _item.setPeriode(_cursor.getString(_cursorIndexOfPeriodicite));
                        _item.setDurationDays(_cursor.getLong(_cursorIndexOfLocationWebId));
                        _item.setDeadline(_cursor.getLong(_cursorIndexOfTenantWebId));
                        _item.setRenewalDate(_cursor.getLong(_cursorIndexOfIrlId));
                        _item.setNote(_cursor.getString(_cursorIndexOfGrantToken));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releasing here rather than after each compute is what allows the same bound query to
            // be reused by every recompute.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<Contract> findAllFor(final Long currentTime) {
        // Returns every contract in force at currentTime across all idbien values, using the same
        // start and end rule as findByNameAndId. Example with currentTime 1000: datedebut 500 and
        // datefin 0 is kept; datedebut 500 and datefin 900 is dropped.
        final String _sql = "SELECT * FROM Location WHERE datedebut <= ? AND (datefin = 0 OR datefin > ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (currentTime == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, currentTime);
        }
        // Position 2 repeats currentTime for the datefin comparison; with a null time datedebut <=
        // NULL is never true and the list comes back empty.
        if (currentTime == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, currentTime);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLoyerhc = _cursor.getColumnIndexOrThrow("loyerhorscharges");
            final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
            final int _cursorIndexOfTva = _cursor.getColumnIndexOrThrow("tva");
            final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
            final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
            final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
            final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
            final int _cursorIndexOfIdbien = _cursor.getColumnIndexOrThrow("idbien");
            final int _cursorIndexOfDatedebut = _cursor.getColumnIndexOrThrow("datedebut");
            final int _cursorIndexOfDatefin = _cursor.getColumnIndexOrThrow("datefin");
            final int _cursorIndexOfCaution = _cursor.getColumnIndexOrThrow("caution");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
            final int _cursorIndexOfPeriodicite = _cursor.getColumnIndexOrThrow("periodicite");
            final int _cursorIndexOfLocationWebId = _cursor.getColumnIndexOrThrow("locationWebId");
            final int _cursorIndexOfTenantWebId = _cursor.getColumnIndexOrThrow("tenantWebId");
            final int _cursorIndexOfIrlId = _cursor.getColumnIndexOrThrow("irlId");
            final int _cursorIndexOfGrantToken = _cursor.getColumnIndexOrThrow("grant_token");
            // Rows are read in whatever order the query yields; with no ORDER BY, no order is
            // fixed.
            final List<Contract> _result = new ArrayList<Contract>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Contract _item;
                _item = new Contract();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setLoyer(_cursor.getString(_cursorIndexOfLoyerhc));
                _item.setCharges(_cursor.getString(_cursorIndexOfCharges));
                _item.setTva(_cursor.getFloat(_cursorIndexOfTva));
                _item.setNomOrganisme(_cursor.getString(_cursorIndexOfOrganismeName));
                _item.setAllocation(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                _item.setName(_cursor.getString(_cursorIndexOfLocataireName));
                _item.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                _item.setStatus(_cursor.getString(_cursorIndexOfIdbien));
                _item.setStartDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatedebut)));
                _item.setEndDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatefin)));
                _item.setCaution(_cursor.getFloat(_cursorIndexOfCaution));
                _item.setPhone(_cursor.getString(_cursorIndexOfPhoneNumber));
                _item.setPeriode(_cursor.getString(_cursorIndexOfPeriodicite));
                _item.setDurationDays(_cursor.getLong(_cursorIndexOfLocationWebId));
                _item.setDeadline(_cursor.getLong(_cursorIndexOfTenantWebId));
                _item.setRenewalDate(_cursor.getLong(_cursorIndexOfIrlId));
                _item.setNote(_cursor.getString(_cursorIndexOfGrantToken));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Invoice> getItemsFor(final Long locationId) {
        // Reads Income rows of one location whose type is exactly 'caution'; these are the same
        // rows that updateValue rewrites.
        final String _sql = "SELECT * FROM Income WHERE locationId = ? AND type = 'caution'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null locationId binds NULL, which matches no row, so an empty list is returned.
        if (locationId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, locationId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Income rows use incomeId as their key column, unlike Location's id, and it is mapped
            // to setIncomeId.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("incomeId");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfDateValidated = _cursor.getColumnIndexOrThrow("dateValidated");
            final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("locationId");
            final int _cursorIndexOfDateDue = _cursor.getColumnIndexOrThrow("dateDue");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLoyer = _cursor.getColumnIndexOrThrow("loyer");
            final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
            final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
            final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
            final int _cursorIndexOfPeriodeStart = _cursor.getColumnIndexOrThrow("periodeStart");
            final int _cursorIndexOfPeriodeEnd = _cursor.getColumnIndexOrThrow("periodeEnd");
            final int _cursorIndexOfCommentaires = _cursor.getColumnIndexOrThrow("commentaires");
            final int _cursorIndexOfModePaiement = _cursor.getColumnIndexOrThrow("modePaiement");
            final int _cursorIndexOfRestantDu = _cursor.getColumnIndexOrThrow("restantDu");
            final int _cursorIndexOfIncomeWebId = _cursor.getColumnIndexOrThrow("incomeWebId");
            final List<Invoice> _result = new ArrayList<Invoice>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Invoice _item;
                _item = new Invoice();
                _item.setIncomeId(_cursor.getLong(_cursorIndexOfId));
                _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                // dateValidated, dateDue, periodeStart and periodeEnd are read as primitive longs
                // and boxed for setters taking Long.
                _item.setDateValidated(Long.valueOf(_cursor.getLong(_cursorIndexOfDateValidated)));
                _item.setLocationId(_cursor.getLong(_cursorIndexOfLocationId));
                _item.setDateDue(Long.valueOf(_cursor.getLong(_cursorIndexOfDateDue)));
                _item.setType(_cursor.getString(_cursorIndexOfType));
                _item.setLoyer(_cursor.getFloat(_cursorIndexOfLoyer));
                _item.setCharges(_cursor.getFloat(_cursorIndexOfCharges));
                _item.setOrganismeName(_cursor.getString(_cursorIndexOfOrganismeName));
                // The organismeValue column is read into setRatio, and loyer, charges and
                // restantDu are read as floats.
                _item.setRatio(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                _item.setPeriodeStart(Long.valueOf(_cursor.getLong(_cursorIndexOfPeriodeStart)));
                _item.setPeriodeEnd(Long.valueOf(_cursor.getLong(_cursorIndexOfPeriodeEnd)));
                _item.setCommentaires(_cursor.getString(_cursorIndexOfCommentaires));
                // modePaiement is the only column here read as an int.
                _item.setModePaiement(_cursor.getInt(_cursorIndexOfModePaiement));
                _item.setRestantDu(_cursor.getFloat(_cursorIndexOfRestantDu));
                _item.setIncomeWebId(_cursor.getLong(_cursorIndexOfIncomeWebId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Contract> findByName(final String bien) {
        // Returns every contract stored under one idbien, regardless of its dates; a null bien
        // matches nothing and gives an empty list.
        final String _sql = "SELECT * FROM Location WHERE idbien = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (bien == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bien);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLoyerhc = _cursor.getColumnIndexOrThrow("loyerhorscharges");
            final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
            final int _cursorIndexOfTva = _cursor.getColumnIndexOrThrow("tva");
            final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
            final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
            final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
            final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
            final int _cursorIndexOfIdbien = _cursor.getColumnIndexOrThrow("idbien");
            final int _cursorIndexOfDatedebut = _cursor.getColumnIndexOrThrow("datedebut");
            final int _cursorIndexOfDatefin = _cursor.getColumnIndexOrThrow("datefin");
            final int _cursorIndexOfCaution = _cursor.getColumnIndexOrThrow("caution");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
            final int _cursorIndexOfPeriodicite = _cursor.getColumnIndexOrThrow("periodicite");
            final int _cursorIndexOfLocationWebId = _cursor.getColumnIndexOrThrow("locationWebId");
            final int _cursorIndexOfTenantWebId = _cursor.getColumnIndexOrThrow("tenantWebId");
            final int _cursorIndexOfIrlId = _cursor.getColumnIndexOrThrow("irlId");
            final int _cursorIndexOfGrantToken = _cursor.getColumnIndexOrThrow("grant_token");
            final List<Contract> _result = new ArrayList<Contract>(_cursor.getCount());
            // Each row becomes a new Contract filled through the same setter pairing the other
            // Location reads use.
            while(_cursor.moveToNext()) {
                final Contract _item;
                _item = new Contract();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setLoyer(_cursor.getString(_cursorIndexOfLoyerhc));
                _item.setCharges(_cursor.getString(_cursorIndexOfCharges));
                _item.setTva(_cursor.getFloat(_cursorIndexOfTva));
                _item.setNomOrganisme(_cursor.getString(_cursorIndexOfOrganismeName));
                _item.setAllocation(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                _item.setName(_cursor.getString(_cursorIndexOfLocataireName));
                _item.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                _item.setStatus(_cursor.getString(_cursorIndexOfIdbien));
                _item.setStartDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatedebut)));
                _item.setEndDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatefin)));
                _item.setCaution(_cursor.getFloat(_cursorIndexOfCaution));
                _item.setPhone(_cursor.getString(_cursorIndexOfPhoneNumber));
                _item.setPeriode(_cursor.getString(_cursorIndexOfPeriodicite));
                _item.setDurationDays(_cursor.getLong(_cursorIndexOfLocationWebId));
                _item.setDeadline(_cursor.getLong(_cursorIndexOfTenantWebId));
                _item.setRenewalDate(_cursor.getLong(_cursorIndexOfIrlId));
                _item.setNote(_cursor.getString(_cursorIndexOfGrantToken));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Contract getByNames(final String tenantName, final String leaseName) {
        // Looks up a contract by locataireName and idbien together; a null in either argument
        // binds NULL and matches no row, giving null.
        final String _sql = "SELECT * FROM Location WHERE locataireName = ? AND idbien = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (tenantName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tenantName);
        }
        if (leaseName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, leaseName);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLoyerhc = _cursor.getColumnIndexOrThrow("loyerhorscharges");
            final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
            final int _cursorIndexOfTva = _cursor.getColumnIndexOrThrow("tva");
            final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
            final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
            final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
            final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
            final int _cursorIndexOfIdbien = _cursor.getColumnIndexOrThrow("idbien");
            final int _cursorIndexOfDatedebut = _cursor.getColumnIndexOrThrow("datedebut");
            final int _cursorIndexOfDatefin = _cursor.getColumnIndexOrThrow("datefin");
            final int _cursorIndexOfCaution = _cursor.getColumnIndexOrThrow("caution");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
            final int _cursorIndexOfPeriodicite = _cursor.getColumnIndexOrThrow("periodicite");
            final int _cursorIndexOfLocationWebId = _cursor.getColumnIndexOrThrow("locationWebId");
            final int _cursorIndexOfTenantWebId = _cursor.getColumnIndexOrThrow("tenantWebId");
            final int _cursorIndexOfIrlId = _cursor.getColumnIndexOrThrow("irlId");
            final int _cursorIndexOfGrantToken = _cursor.getColumnIndexOrThrow("grant_token");
            final Contract _result;
            // If several rows share both values, only the first cursor row is returned and the
            // rest are ignored.
            if(_cursor.moveToFirst()) {
                _result = new Contract();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setLoyer(_cursor.getString(_cursorIndexOfLoyerhc));
                _result.setCharges(_cursor.getString(_cursorIndexOfCharges));
                _result.setTva(_cursor.getFloat(_cursorIndexOfTva));
                _result.setNomOrganisme(_cursor.getString(_cursorIndexOfOrganismeName));
                _result.setAllocation(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                _result.setName(_cursor.getString(_cursorIndexOfLocataireName));
                _result.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                _result.setStatus(_cursor.getString(_cursorIndexOfIdbien));
                _result.setStartDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatedebut)));
                _result.setEndDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatefin)));
                _result.setCaution(_cursor.getFloat(_cursorIndexOfCaution));
                _result.setPhone(_cursor.getString(_cursorIndexOfPhoneNumber));
                _result.setPeriode(_cursor.getString(_cursorIndexOfPeriodicite));
                _result.setDurationDays(_cursor.getLong(_cursorIndexOfLocationWebId));
                _result.setDeadline(_cursor.getLong(_cursorIndexOfTenantWebId));
                _result.setRenewalDate(_cursor.getLong(_cursorIndexOfIrlId));
                _result.setNote(_cursor.getString(_cursorIndexOfGrantToken));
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
    public List<Payment> getDetailsFor(final long locationId) {
        // Reads rows of the Colocataire table linked to one location through its idLocation
        // column.
        final String _sql = "SELECT * FROM Colocataire WHERE idLocation = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // locationId is a primitive long here, so there is no null branch and the value is always
        // bound as a number.
        _statement.bindLong(1, locationId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
            final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
            final int _cursorIndexOfLocatairePhone = _cursor.getColumnIndexOrThrow("locatairePhone");
            final int _cursorIndexOfIdLocation = _cursor.getColumnIndexOrThrow("idLocation");
            final List<Payment> _result = new ArrayList<Payment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Payment _item;
                _item = new Payment();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                // locataireName is read into setReference and locatairePhone into setNote; the id
                // and idLocation columns become id and locationId.
                _item.setReference(_cursor.getString(_cursorIndexOfLocataireName));
                _item.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                _item.setNote(_cursor.getString(_cursorIndexOfLocatairePhone));
                _item.setLocationId(_cursor.getLong(_cursorIndexOfIdLocation));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByName(final String bien) {
        // Acquire and release bracket the transaction as in deleteById, so the shared statement
        // stays reserved until the transaction has ended.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBien.acquire();
        __db.beginTransaction();
        try {
            // A null bien binds NULL; idbien = NULL is never true in SQL, so nothing is deleted.
            if (bien == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, bien);
            }
            // Every contract with this idbien is removed in one statement, so all of them are
            // deleted or, if the DELETE throws, none are.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByBien.release(_stmt);
        }
    }

    @Override
    public void updateValue(final Long id, final float value) {
        // Rewrites loyer on the caution Income rows of one location; the statement comes from the
        // pool before the transaction and goes back after it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCaution.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The float value is widened to double for binding; position 1 is the new loyer,
            // matching the first placeholder of the UPDATE.
            _stmt.bindDouble(_argIndex, value);
            _argIndex = 2;
            // A null id binds NULL to locationId, which matches no row, so the update changes
            // nothing.
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, id);
            }
            // If no caution row exists for this location, the UPDATE affects zero rows and the
            // call still completes without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCaution.release(_stmt);
        }
    }

    @Override
    public List<Contract> getAll() {
        // Reads the whole Location table with no filter, so the result grows with every stored
        // contract.
        final String _sql = "SELECT * FROM Location";
        // The second argument is the number of bind arguments; this query has no placeholders, so
        // it is 0 and nothing is bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLoyerhc = _cursor.getColumnIndexOrThrow("loyerhorscharges");
            final int _cursorIndexOfCharges = _cursor.getColumnIndexOrThrow("charges");
            final int _cursorIndexOfTva = _cursor.getColumnIndexOrThrow("tva");
            final int _cursorIndexOfOrganismeName = _cursor.getColumnIndexOrThrow("organismeName");
            final int _cursorIndexOfOrganismeValue = _cursor.getColumnIndexOrThrow("organismeValue");
            final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
            final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
            final int _cursorIndexOfIdbien = _cursor.getColumnIndexOrThrow("idbien");
            final int _cursorIndexOfDatedebut = _cursor.getColumnIndexOrThrow("datedebut");
            final int _cursorIndexOfDatefin = _cursor.getColumnIndexOrThrow("datefin");
            final int _cursorIndexOfCaution = _cursor.getColumnIndexOrThrow("caution");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
            final int _cursorIndexOfPeriodicite = _cursor.getColumnIndexOrThrow("periodicite");
            final int _cursorIndexOfLocationWebId = _cursor.getColumnIndexOrThrow("locationWebId");
            final int _cursorIndexOfTenantWebId = _cursor.getColumnIndexOrThrow("tenantWebId");
            final int _cursorIndexOfIrlId = _cursor.getColumnIndexOrThrow("irlId");
            final int _cursorIndexOfGrantToken = _cursor.getColumnIndexOrThrow("grant_token");
            // With an empty table the list is empty rather than null.
            final List<Contract> _result = new ArrayList<Contract>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Contract _item;
                _item = new Contract();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setLoyer(_cursor.getString(_cursorIndexOfLoyerhc));
                _item.setCharges(_cursor.getString(_cursorIndexOfCharges));
                _item.setTva(_cursor.getFloat(_cursorIndexOfTva));
                _item.setNomOrganisme(_cursor.getString(_cursorIndexOfOrganismeName));
                _item.setAllocation(_cursor.getFloat(_cursorIndexOfOrganismeValue));
                _item.setName(_cursor.getString(_cursorIndexOfLocataireName));
                _item.setEmail(_cursor.getString(_cursorIndexOfLocataireEmail));
                _item.setStatus(_cursor.getString(_cursorIndexOfIdbien));
                _item.setStartDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatedebut)));
                _item.setEndDate(Long.valueOf(_cursor.getLong(_cursorIndexOfDatefin)));
                _item.setCaution(_cursor.getFloat(_cursorIndexOfCaution));
                _item.setPhone(_cursor.getString(_cursorIndexOfPhoneNumber));
                _item.setPeriode(_cursor.getString(_cursorIndexOfPeriodicite));
                _item.setDurationDays(_cursor.getLong(_cursorIndexOfLocationWebId));
                _item.setDeadline(_cursor.getLong(_cursorIndexOfTenantWebId));
                _item.setRenewalDate(_cursor.getLong(_cursorIndexOfIrlId));
                _item.setNote(_cursor.getString(_cursorIndexOfGrantToken));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both cleanup calls run in finally, so the pooled query is returned even if reading a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
