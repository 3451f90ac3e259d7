/*
 * Expands a lease into Billing records, one every getFrequency() months, each placed on the
 * lease's slot day. Records are made until the end date, or until now when the end date is 0.
 * generateReceipts starts at the lease start and inserts through ReceiptDao. generateReceiptsInto
 * resumes one period after the latest stored billing and saves through ExpenseViewModel. Both
 * build each record with buildReceipt.
 */
package dradavel.quittanceautomatique.helpers;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import dradavel.quittanceautomatique.database.dao.ReceiptDao;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Lease2;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;

public class ReceiptGenerator {

    public static void generateReceipts(Lease2 lease, ReceiptDao receiptDao) {
        Calendar expenseDate = lease.getStartCalendar();

        // For a lease with no end, today is the limit, so only billings dated before now are
        // created.
        Calendar toDate = Calendar.getInstance();
        setSlotDay(expenseDate, lease.getSlot());

        //Le bail n'est pas à durée indéterminée
        if (lease.getEndDate() != 0){
            toDate = (Calendar) lease.getEndCalendar().clone();
            Log.d("DateEnd", "date end: "+lease.getEndDate());
        }

        // before() is strict, so nothing is created at toDate's exact instant. getFrequency() must
        // be positive, or the date never moves forward.
        while (expenseDate.before(toDate)){

            Billing expense = buildReceipt(lease, expenseDate);

            receiptDao.insert(expense);

            expenseDate.add(Calendar.MONTH,lease.getFrequency());
            // The slot day is set again after each step because Calendar.add clamps the day of
            // month. For example, slot 31 moves from day 31 to day 28 in a 28-day month; without
            // this reset the next month would stay at 28 instead of returning to 31.
            setSlotDay(expenseDate, lease.getSlot());
        }
    }


    /** Puts the date on the slot day, or on the month's last day when the month is shorter. */
    private static void setSlotDay(Calendar date, int slot) {
        // A slot of 0 or below becomes day 1.
        date.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(slot, date.getActualMaximum(Calendar.DAY_OF_MONTH))));
    }

    public static Billing buildReceipt(Lease2 lease, Calendar expenseDate) {
        long revisionDate = 0;
        // The revision date is the month after the billing, as yyyyMM. For example, a billing in
        // month 12 of year Y gives (Y+1)*100 + 1. When getRevision() is 0 it stays 0.
        if (lease.getRevision() != 0) {
            SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyyMM");
            Calendar revisionMonth = (Calendar) expenseDate.clone();
            revisionMonth.add(Calendar.MONTH, 1);
            String revisionDateStr = monthDateFormat.format(revisionMonth.getTime());
            revisionDate = Long.parseLong(revisionDateStr);
        }

        Billing expense = new Billing(lease.getTitle(), lease.getCode(), expenseDate, lease.getAddress(), lease.getAmount(), lease.getNote(), revisionDate);
        // The label is only overridden when the lease has a name.
        if (lease.getName() != null) {
            expense.setLabel(lease.getName());
        }

        return expense;
    }

    public static void generateReceiptsInto(Lease2 lease, ExpenseViewModel expenseViewModel) {
        Calendar expenseDate ;
        Calendar toDate = Calendar.getInstance();
        // The latest billing is looked up by the lease code and amount, and the result must not be
        // null. A start day of 0 makes generation begin at the lease start instead.
        Billing latestExpense = expenseViewModel.findExpenseByNameAndAmount(lease.getCode(), lease.getAmount());
        if (latestExpense.getStartDay() != 0) {
            expenseDate = latestExpense.getStartDate();
            // Resumes one period after the stored billing, so that billing is not created again.
            expenseDate.add(Calendar.MONTH, lease.getFrequency());
        } else {
            expenseDate = lease.getStartCalendar();
        }
        setSlotDay(expenseDate, lease.getSlot());

        //Le bail n'est pas à durée indéterminée
        if (lease.getEndDate() != 0){
            toDate = (Calendar) lease.getEndCalendar().clone();
        }

        while (expenseDate.before(toDate)){

            Billing expense = buildReceipt(lease, expenseDate);

            expenseViewModel.saveExpense(expense);

            expenseDate.add(Calendar.MONTH,lease.getFrequency());
            setSlotDay(expenseDate, lease.getSlot());
        }
    }

}
