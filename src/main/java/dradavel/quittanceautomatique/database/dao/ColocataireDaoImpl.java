/*
 * Persists Payment objects in the Colocataire table through Room. insert writes one row and
 * returns its row id, deleteById removes a row by key, and getByLocation reads every row for one
 * idLocation back into new Payment objects. Payment fields map onto differently named columns:
 * reference to locataireName, email to locataireEmail, note to locatairePhone and locationId to
 * idLocation. Writes run inside a database transaction that is rolled back if a step throws, and
 * reads close their cursor before returning. The statements are set up once in the constructor and
 * reused through the shared RoomDatabase.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.model.Payment;

public final class ColocataireDaoImpl implements ColocataireDao {
    private final RoomDatabase __db;

    /**
     * Compiled once in the constructor; insert reuses it and binds one Payment per call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPayment;

    /**
     * Holds one reusable compiled DELETE that deleteById must acquire before use and release
     * afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public ColocataireDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPayment = new EntityInsertionAdapter<Payment>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a Payment whose id is still 0 is written
                // as a new row instead of overwriting a row with key 0. A nonzero id that matches
                // a stored key replaces that row.
                return "INSERT OR REPLACE INTO `Colocataire`(`id`,`locataireName`,`locataireEmail`,`locatairePhone`,`idLocation`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Payment value) {
                stmt.bindLong(1, value.getId());
                if (value.getReference() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getReference());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmail());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNote());
                }
                stmt.bindLong(5, value.getLocationId());
            }
        };
        new EntityDeletionOrUpdateAdapter<Payment>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Colocataire` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Payment value) {
                stmt.bindLong(1, value.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<Payment>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Colocataire` SET `id` = ?,`locataireName` = ?,`locataireEmail` = ?,`locatairePhone` = ?,`idLocation` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Payment value) {
                stmt.bindLong(1, value.getId());
                if (value.getReference() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getReference());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmail());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNote());
                }
                stmt.bindLong(5, value.getLocationId());
                stmt.bindLong(6, value.getId());
            }
        };
        // Shares one compiled DELETE between calls, so the SQL is not recompiled for each
        // deleteById.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Colocataire WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(Payment payment) {
        // The transaction makes the insert atomic. setTransactionSuccessful is reached only after
        // insertAndReturnId returns, so a thrown exception leaves the transaction unmarked and
        // endTransaction rolls it back.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfPayment.insertAndReturnId(payment);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Payment> getByLocation(long idLocation) {
        final String _sql = "SELECT * FROM Colocataire WHERE idLocation = ?";
        // Takes a pooled query object with one argument slot. It has to be released after the
        // cursor is closed, which the finally block does in that order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idLocation);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop, and
            // getColumnIndexOrThrow fails at once if the table lacks one of these columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLocataireName = _cursor.getColumnIndexOrThrow("locataireName");
            final int _cursorIndexOfLocataireEmail = _cursor.getColumnIndexOrThrow("locataireEmail");
            final int _cursorIndexOfLocatairePhone = _cursor.getColumnIndexOrThrow("locatairePhone");
            final int _cursorIndexOfIdLocation = _cursor.getColumnIndexOrThrow("idLocation");
            // getCount only sets the list's starting size. With no matching rows the loop never
            // runs, and an empty list, not null, is returned.
            final List<Payment> _result = new ArrayList<Payment>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Payment _item;
                _item = new Payment();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpLocataireName;
                _tmpLocataireName = _cursor.getString(_cursorIndexOfLocataireName);
                _item.setReference(_tmpLocataireName);
                final String _tmpLocataireEmail;
                _tmpLocataireEmail = _cursor.getString(_cursorIndexOfLocataireEmail);
                _item.setEmail(_tmpLocataireEmail);
                final String _tmpLocatairePhone;
                _tmpLocatairePhone = _cursor.getString(_cursorIndexOfLocatairePhone);
                _item.setNote(_tmpLocatairePhone);
                final long _tmpIdLocation;
                _tmpIdLocation = _cursor.getLong(_cursorIndexOfIdLocation);
                _item.setLocationId(_tmpIdLocation);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteById(long id) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared slot even when the delete throws. An id
        // with no row deletes nothing and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }
}
