/*
 * Runs ReceiptGenerator.generateReceipts on a recurring expense and reads back the Expense rows it
 * writes, ordered by their date, to check one row per month on the expense's day.
 */
package dradavel.quittanceautomatique.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradavel.quittanceautomatique.TestLeases;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Lease2;

@RunWith(RobolectricTestRunner.class)
public class ReceiptGeneratorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    /**
     * A monthly expense added to the next receipt: one row a month on its day, each marked with
     * the following month (addToQuittance), none skipped or dated late.
     */
    @Test
    public void monthlyExpenseAddedToReceiptsGivesOneRowAMonthOnItsDay() {
        Lease2 expense = new Lease2();
        expense.setTitle("Assurance");
        expense.setCode("assurance");
        expense.setAmount(20f);
        // The slot is the day of the month: from 20230101 to 20230501 that gives 10 January to 10
        // April, and no May row since 10 May is after the end date.
        expense.setSlot(10);
        expense.setFrequency(1);
        expense.setRevision(1);
        expense.setStartDate(20230101);
        expense.setEndDate(20230501);
        DatabaseApp db = DatabaseApp.getInstance(context);

        ReceiptGenerator.generateReceipts(expense, db.getReceiptDao());

        List<String> rows = new ArrayList<>();
        try (Cursor c = db.query("SELECT dateValidated, addToQuittance FROM Expense ORDER BY dateValidated", null)) {
            while (c.moveToNext()) rows.add(c.getLong(0) + "/" + c.getLong(1));
        }
        // Each row's addToQuittance is the yyyyMM of the next month, so 20230110 goes with 202302.
        assertEquals(Arrays.asList("20230110/202302", "20230210/202303", "20230310/202304", "20230410/202305"), rows);
    }

    /** An expense on the 31st falls on each month's last day, and is back on the 31st after a short month. */
    @Test
    public void expenseOnThe31stFallsOnTheLastDayOfShortMonths() {
        Lease2 expense = new Lease2();
        expense.setTitle("Assurance");
        expense.setCode("assurance");
        expense.setAmount(20f);
        // A slot of 31 must clamp to the month's length: 2023 is not a leap year, so February
        // gives 20230228 and April gives 20230430.
        expense.setSlot(31);
        expense.setFrequency(1);
        expense.setStartDate(20230101);
        expense.setEndDate(20230501);
        DatabaseApp db = DatabaseApp.getInstance(context);

        ReceiptGenerator.generateReceipts(expense, db.getReceiptDao());

        List<Long> days = new ArrayList<>();
        try (Cursor c = db.query("SELECT dateValidated FROM Expense ORDER BY dateValidated", null)) {
            while (c.moveToNext()) days.add(c.getLong(0));
        }
        // The March row is on the 31st again, so clamping in February does not carry over to the
        // months after it.
        assertEquals(Arrays.asList(20230131L, 20230228L, 20230331L, 20230430L), days);
    }
}
