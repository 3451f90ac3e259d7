package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;


import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Billing;

/** Expenses and recurring expenses. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseApp db;

    @Before
    public void openDatabase() {
        // MainActivity, the app's start, publishes the preferences that the screens read.
        MainActivity.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        db = DatabaseApp.getInstance(context);
    }

    @After
    public void closeDatabase() throws Exception {
        Field field = DatabaseApp.class.getDeclaredField("instance");
        field.setAccessible(true);
        db.close();
        field.set(null, null);
    }

    @Test
    public void anExpenseIsAddedAndEditedFromThePropertyAndAddedFromAGroup() {
        Activity add = saveExpense(new Intent(context, ExpenseActivity.class).putExtra("idBien", "Studio"), "Plombier", "120", 2);
        Billing saved = db.getReceiptDao().findById(1L);
        assertEquals("Studio", saved.getTitle());
        assertEquals("Plombier", saved.getCode());
        assertEquals(120f, saved.getAmount(), 0f);
        assertEquals(Long.valueOf(20240315L), saved.getStartDay());
        assertEquals("travaux", saved.getNote());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Studio", shadowOf(add).getResultIntent().getStringExtra("idBien"));

        // Edit: the form opens filled in, and saving rewrites the same row as a recoverable charge.
        Intent edit = new Intent(context, ExpenseActivity.class).putExtra("idBien", "Studio").putExtra("idIncome", "1");
        Activity editor = Robolectric.buildActivity(ExpenseActivity.class, edit).setup().get();
        assertEquals("Plombier", ((EditText) editor.findViewById(R.id.etDescription)).getText().toString());
        ((EditText) editor.findViewById(R.id.etValue)).setText("150");
        ((Spinner) editor.findViewById(R.id.spType)).setSelection(0);
        ((Spinner) editor.findViewById(R.id.spSubType)).setSelection(2);
        shadowOf(editor).clickMenuItem(R.id.action_menu_done);
        saved = db.getReceiptDao().findById(1L);
        assertEquals(150f, saved.getAmount(), 0f);
        assertEquals("Syndic: Arrêté - Charges récupérables", saved.getLabel());
        assertEquals("Locataire", saved.getCurrency());

        saveExpense(new Intent(context, ExpenseActivity.class).putExtra("idBien", "GROUP:3"), "Syndic", "80", 0);
        assertEquals("GROUP:3", db.getReceiptDao().findById(2L).getTitle());
        assertNull(db.getReceiptDao().findById(3L));
    }

    @Test
    public void aRecurringExpenseStartedInThePastCreatesOneExpensePerMonthEachInItsOwnMonth() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -3);
        start.set(Calendar.DAY_OF_MONTH, 1);
        Activity activity = Robolectric.buildActivity(RecurrentExpenseActivity.class,
                new Intent(context, RecurrentExpenseActivity.class).putExtra("idBien", "Studio")).setup().get();
        ((EditText) activity.findViewById(R.id.etDescription)).setText("Assurance");
        ((EditText) activity.findViewById(R.id.etValue)).setText("30");
        ((EditText) activity.findViewById(R.id.etJour)).setText("1");
        ((EditText) activity.findViewById(R.id.etRepeter)).setText("1");
        ((EditText) activity.findViewById(R.id.etDateStart)).setText(new SimpleDateFormat("dd-MM-yyyy").format(start.getTime()));
        // The first sub-type charges the owner; the tenant's share goes onto the next receipt.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) activity.findViewById(R.id.spinnerImputability)).setSelection(0);
        ((android.widget.CheckBox) activity.findViewById(R.id.cbAddToQuittance)).setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.action_menu_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Assurance", db.getRecurrentExpenseDao().getAllRecurrentExpenses().get(0).getCode());
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        try (Cursor c = db.query("SELECT dateValidated, addToQuittance, bienId, value FROM Expense ORDER BY dateValidated", null)) {
            // Start month, the two after it, and this month: each on the 1st, each added to the next month's receipt.
            assertEquals(4, c.getCount());
            while (c.moveToNext()) {
                assertEquals(Long.parseLong(month.format(start.getTime()) + "01"), c.getLong(0));
                start.add(Calendar.MONTH, 1);
                assertEquals(Long.parseLong(month.format(start.getTime())), c.getLong(1));
                assertEquals("Studio", c.getString(2));
                assertEquals(30f, c.getFloat(3), 0f);
            }
        }
        assertTrue(activity.isFinishing());
    }

    private Activity saveExpense(Intent intent, String description, String amount, int type) {
        Activity activity = Robolectric.buildActivity(ExpenseActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etDescription)).setText(description);
        ((EditText) activity.findViewById(R.id.etValue)).setText(amount);
        ((EditText) activity.findViewById(R.id.etDatePaiement)).setText("15-03-2024");
        ((Spinner) activity.findViewById(R.id.spType)).setSelection(type);
        shadowOf(activity).clickMenuItem(R.id.action_menu_done);
        return activity;
    }
}
