/*
 * Stores Tenant objects as rows of the Abonnement table, whose queries use the type string as the
 * lookup key, and implements EquipementDao by hand with Room's statement classes. The constructor
 * prepares an INSERT OR REPLACE adapter and a shared delete statement. insert and deleteByBienId
 * each wrap their write in a transaction, while countByBienId runs a pooled one-off query. Each
 * method that takes a type binds a null type as SQL NULL.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import dradavel.quittanceautomatique.model.Tenant;

public final class SubscriptionDaoImpl implements EquipementDao {
    private final RoomDatabase __db;

    /**
     * Writes type and endTimestampMS. With OR REPLACE, an entry whose type clashes with a unique
     * or primary key replaces the old row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTenantEntry;

    /**
     * Shared compiled delete by type, lent out by acquire and returned by release in
     * deleteByBienId.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

    public SubscriptionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTenantEntry = new EntityInsertionAdapter<Tenant>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Abonnement`(`type`,`endTimestampMS`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Tenant value) {
                if (value.getType() == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, value.getType());
                // The end timestamp is bound with no null branch, so it must always yield a
                // number.
                stmt.bindLong(2, value.getEndTimestampMS());
            }
        };
        // deletion and update adapters are built but never used
        new EntityDeletionOrUpdateAdapter<Tenant>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Abonnement` WHERE `type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          Tenant value) {
                if (value.getType() == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, value.getType());
            }
        };
        new EntityDeletionOrUpdateAdapter<Tenant>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Abonnement` SET `type` = ?,`endTimestampMS` = ? WHERE `type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          Tenant value) {
                if (value.getType() == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, value.getType());
                stmt.bindLong(2, value.getEndTimestampMS());
                if (value.getType() == null)
                    stmt.bindNull(3);
                else
                    stmt.bindString(3, value.getType());
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM Abonnement WHERE type = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Tenant entry) {
        // Unlike the owner insert, this calls insert rather than insertAndReturnId, so no row id
        // reaches the caller. A throw skips setTransactionSuccessful, and the finally block rolls
        // the write back.
        this.__db.beginTransaction();
        try {
            __insertionAdapterOfTenantEntry.insert(entry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int countByBienId(final String type) {
        // Counts the rows for one type. The aggregate always returns one row, so the 0 branch is
        // only a fallback.
        final String _sql = "SELECT COUNT(type) FROM Abonnement WHERE type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null type binds NULL, and type = NULL matches no row, so the count is 0.
        if (type == null)
            _statement.bindNull(_argIndex);
        else
            _statement.bindString(_argIndex, type);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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
    public void deleteByBienId(final String type) {
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement is returned even on failure.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByType.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            if (type == null)
                _stmt.bindNull(_argIndex);
            else
                _stmt.bindString(_argIndex, type);
            // Removes all rows with this type. A type with no rows, or a null type, deletes
            // nothing and raises no error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByType.release(_stmt);
        }
    }
}
