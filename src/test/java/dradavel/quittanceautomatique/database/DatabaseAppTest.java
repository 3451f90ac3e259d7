/*
 * Checks the app's Room database under Robolectric: it opens at schema version 55 with its tables,
 * a property and a lease with its rent read back through the DAOs as stored, the pending-receipt
 * count follows whether a rent is validated, and a file marked as version 54 is migrated when
 * opened. Every test takes the shared instance from DatabaseApp.getInstance, and the @After closes
 * it, which is also what lets the migration test reopen the file on its own.
 */
package dradavel.quittanceautomatique.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradavel.quittanceautomatique.TestLeases;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.model.Property;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** DatabaseApp keeps one instance per process; each test starts from a closed one. */
    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    @Test
    public void opensAtVersion55WithItsSeventeenTables() {
        DatabaseApp db = DatabaseApp.getInstance(context);
        // getVersion reads SQLite's user_version, which Room sets to the schema version it opened
        // with.
        assertEquals(55, db.getOpenHelper().getReadableDatabase().getVersion());
        Set<String> tables = new HashSet<>();
        // sqlite_master also lists tables that are not part of this list, such as Room's own
        // bookkeeping table, so the check below is containment and not equality.
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (String t : new String[] {"Bien", "Location", "Income", "Expense", "NotificationSave", "Abonnement",
                "RecurrentExpense", "Proprietaire", "Document", "Piece", "Equipement", "NewsFeed", "Colocataire",
                "GroupBien", "Artisan", "Travaux", "Irl"}) {
            // The table name is the failure message, so a failing run names the missing table.
            assertTrue(t, tables.contains(t));
        }
    }

    @Test
    public void savingAPropertySavesItAndDeletingDeletesIt() {
        DatabaseApp db = DatabaseApp.getInstance(context);
        // The fourth argument, 200, is what getUpdatedAt must still return after both saves below.
        Property property = new Property("Studio", "1 rue du Port", 3L, 200L);
        property.setName("Studio");
        property.setKind(1);
        db.getLeaseDao().save(property);
        property.setTitle("2 rue du Port");
        // Saving the same object a second time must update its row, not add another: getAllLeases
        // has exactly one entry afterwards.
        db.getLeaseDao().save(property);

        Property stored = db.getLeaseDao().findByName("Studio");
        assertEquals("2 rue du Port", stored.getTitle());
        assertEquals(1, stored.getKind());
        // The updated-at value is left as given, so a save does not stamp its own time here.
        assertEquals(200L, stored.getUpdatedAt());
        assertEquals(1, db.getLeaseDao().getAllLeases().size());

        db.getLeaseDao().delete(stored);
        assertNull(db.getLeaseDao().findByName("Studio"));
    }

    @Test
    public void aLeaseAndItsRentReadBackAsStored() {
        DatabaseApp db = DatabaseApp.getInstance(context);
        // The Studio property exists before the lease, whose status field carries the same name.
        db.getLeaseDao().save(new Property("Studio", "1 rue du Port", 3L, 200L));
        Contract lease = new Contract();
        lease.setName("Martin");
        lease.setStatus("Studio");
        lease.setLoyer("500");
        // Dates are kept as yyyyMMdd longs, so 20240101 is the first of January 2024.
        lease.setStartDate(20240101L);
        long leaseId = db.getPropertyDao().insert(lease);

        Contract storedLease = db.getPropertyDao().getById(leaseId);
        assertEquals("Martin", storedLease.getName());
        assertEquals("500", storedLease.getLoyer());
        assertEquals(20240101L, storedLease.getStartDate());

        Calendar due = Calendar.getInstance();
        // Only the date matters: set leaves the time of day as it was, and the due date reads back
        // as 20240205.
        due.set(2024, Calendar.FEBRUARY, 5);
        Calendar end = (Calendar) due.clone();
        // A clone, so setting day 29 (a valid date in 2024, a leap year) does not move the due
        // date.
        end.set(Calendar.DAY_OF_MONTH, 29);
        long incomeId = db.getQuittanceDao().insertEntry(new Invoice(leaseId, "Loyer 02-2024", due, "rent", 500f, 40f, due, end));

        Invoice rent = db.getQuittanceDao().getById(incomeId);
        assertEquals("Loyer 02-2024", rent.getLabel());
        assertEquals(Long.valueOf(20240205L), rent.getDueDate());
        // A new rent is unvalidated, which reads back as a validated date of 0.
        assertEquals(Long.valueOf(0L), rent.getDateValidated());
        assertEquals(500f, rent.getSubtotal(), 0f);
        assertEquals(40f, rent.getCharges(), 0f);
        // getNumber returns the id of the lease the rent belongs to.
        assertEquals(leaseId, rent.getNumber());
        // The unpaid rent is the one pending receipt of the property's lease.
        assertEquals(1, db.getQuittanceDao().count());

        // Setting a validated date of 20240210 is what takes the rent out of the pending count.
        db.getQuittanceDao().updateValues(incomeId, 20240210L, 500f, 40f, 0, "", 0f);
        assertEquals(Long.valueOf(20240210L), db.getQuittanceDao().getById(incomeId).getDateValidated());
        assertEquals(0, db.getQuittanceDao().count());
    }

    @Test
    public void aVersion54DatabaseMigratesAndOpens() throws Exception {
        // Opening the database for writing creates the file at version 55 before the test rewrites
        // it by hand.
        DatabaseApp.getInstance(context).getOpenHelper().getWritableDatabase();
        // The shared instance must be closed first so that the raw SQLiteDatabase has the file
        // alone and the next getInstance opens it afresh.
        closeDatabase();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("Database.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Proprietaire as it stood before 55 added iban and bic.
        old.execSQL("DROP TABLE Proprietaire");
        old.execSQL("CREATE TABLE Proprietaire (proprietaireId INTEGER NOT NULL, fullName TEXT, address TEXT, phoneNumber TEXT, emailAddress TEXT, proprietaireWebId INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(proprietaireId))");
        old.execSQL("INSERT INTO Proprietaire (proprietaireId, fullName) VALUES (?, ?)", new Object[] {7, "Durand"});
        // With user_version at 54, the next open runs Room's migration to 55 instead of trusting
        // the schema.
        old.setVersion(54);
        old.close();

        DatabaseApp db = DatabaseApp.getInstance(context);
        assertEquals(55, db.getOpenHelper().getReadableDatabase().getVersion());
        Owner2 owner = db.getOwnerDao().getById(7);
        assertEquals("Durand", owner.getName());
        // The row from before the migration keeps its name, and the iban column it gained is null
        // for that row.
        assertNull(owner.getIban());
    }
}
