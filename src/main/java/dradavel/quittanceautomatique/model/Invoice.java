/*
 * Holds a record whose due, validation and period days are stored as yyyyMMdd digits in longs, so
 * a stored day equals year*10000 + month*100 + day. The constructor and setDateValidated(Calendar)
 * reach that form through formatDate(Calendar). getDateDueCalendar, formatDateDue,
 * formatPeriodStart and formatPeriodEnd go back through parseDate; the format methods then print
 * the day with formatDate(Calendar, SharedPreferences), whose pattern DateFormats picks from the
 * preferences passed in. Amounts are floats except total and number, which are longs.
 */
package dradavel.quittanceautomatique.model;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dradavel.quittanceautomatique.helpers.DateFormats;

public class Invoice {
    private long tenantId;
    /**
     * dateValidated, dateDue, periodStart and periodEnd all hold yyyyMMdd digits. dateValidated
     * stays 0 until a setter runs, because the constructor does not set it.
     */
    private long dateValidated;
    private String status;
    private String reference;
    private int pages;
    private float tax;
    private long total;
    private long number;
    private String label;
    private long dateDue;
    private String note;
    private float subtotal;
    private float balance;
    private long periodStart;
    private long periodEnd;
    private float ratio;

    public Invoice() {
    }

    /**
     * Storage form, used by the constructor and by setDateValidated(Calendar). The two-argument overload
     * further down is the display form.
     */
    public String formatDate(Calendar date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        String formattedDate = null;

        if (date != null) {
            formattedDate = formatter.format(date.getTime());
        }

        return formattedDate;
    }

    /**
     * Works in two steps: parseDate rebuilds a Calendar from the stored digits, then the
     * two-argument formatDate prints it in the user's pattern. Because parseDate never returns
     * null, the result here is never null.
     */
    public String formatPeriodEnd(SharedPreferences sharedPreferences) {
        return formatDate(parseDate(String.valueOf(periodEnd)), sharedPreferences);
    }

    public Long getDueDate() {
        return dateDue;
    }

    public Calendar getDateDueCalendar() {
        return parseDate(String.valueOf(dateDue));
    }

    /**
     * Turns stored yyyyMMdd digits back into a Calendar at midnight in the default time zone.
     * A day that is not set (0) gives the current time, as Receipt2.parseDate does.
     */
    public Calendar parseDate(String date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

        Date inputDate = null;

        try {inputDate = dateFormatter.parse(date);}
        catch (ParseException e) {e.printStackTrace();}

        Calendar outputDate = Calendar.getInstance();
        if (inputDate != null) outputDate.setTime(inputDate);

        return outputDate;
    }

    public String getLabel() {
        return label;
    }

    public long getTenantId() {
        return tenantId;
    }

    public long getTotal() {
        return total;
    }

    public long getNumber() {
        return number;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public int getPages() {
        return pages;
    }

    public String getStatus() {
        return status;
    }

    public float getRatio() {
        return ratio;
    }

    public Long getPeriodEnd() {
        return periodEnd;
    }

    public Long getPeriodStart() {
        return periodStart;
    }

    public float getTax() {
        return tax;
    }

    public String getNote() {
        return note;
    }

    public String getComment() {
        return reference;
    }

    public Long getDateValidated() {
        return dateValidated;
    }

    public float getCharges() {
        return balance;
    }

    /**
     * periodStart and periodEnd must be non-null: formatDate returns null for them and
     * Long.parseLong(null) throws NumberFormatException. Only dateDue has a null path. tenantId,
     * dateValidated, status, reference, pages, tax and total keep their defaults.
     */
    public Invoice(long number, String label, Calendar dateDue, String note, float subtotal, float balance, Calendar periodStart, Calendar periodEnd) {
        this.number = number;
        this.label = label;
        // A null due date is stored as 0 instead of being parsed.
        if (dateDue != null) this.dateDue = Long.parseLong(formatDate(dateDue));
        else this.dateDue = 0;
        this.note = note;
        this.subtotal = subtotal;
        this.balance = balance;
        this.periodStart = Long.parseLong(formatDate(periodStart));
        this.periodEnd = Long.parseLong(formatDate(periodEnd));
        ratio = 0;
    }

    public void setCommentaires(String reference) {
        this.reference = reference;
    }

    public void setIncomeId(long tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Unboxes its argument, so null throws NullPointerException; the same holds for the other Long
     * setters.
     */
    public void setDateDue(Long dateDue) {
        this.dateDue = dateDue;
    }

    public void setModePaiement(int pages) {
        this.pages = pages;
    }

    public void setCharges(float balance) {
        this.balance = balance;
    }

    public void setDescription(String label) {
        this.label = label;
    }

    public void setLoyer(float subtotal) {
        this.subtotal = subtotal;
    }

    public void setIncomeWebId(long total) {
        this.total = total;
    }

    /**
     * Of the two overloads, this one stores the digits as given, and the Calendar one converts
     * with formatDate. With a null Calendar, formatDate returns null and parseLong throws
     * NumberFormatException.
     */
    public void setDateValidated(Long dateValidated) {
        this.dateValidated = dateValidated;
    }

    public void setDateValidated(Calendar dateValidated) { this.dateValidated = Long.parseLong(formatDate(dateValidated)); }

    public void setOrganismeName(String status) {
        this.status = status;
    }

    public void setLocationId(long number) {
        this.number = number;
    }

    public void setPeriodeEnd(Long periodEnd) {
        this.periodEnd = periodEnd;
    }

    public String formatPeriodStart(SharedPreferences sharedPreferences) {
        return formatDate(parseDate(String.valueOf(periodStart)), sharedPreferences);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setType(String note) {
        this.note = note;
    }

    public void setPeriodeStart(Long periodStart) {
        this.periodStart = periodStart;
    }

    public void setRestantDu(float tax) { this.tax = tax; }

    public String formatDateDue(SharedPreferences sharedPreferences) {
        return formatDate(parseDate(String.valueOf(dateDue)), sharedPreferences);
    }

    /**
     * Display form; a null date gives null. The format methods above never pass null, because
     * parseDate always returns a Calendar.
     */
    public String formatDate(Calendar date, SharedPreferences sharedPreferences) {
        SimpleDateFormat formatter = DateFormats.getDateFormat(sharedPreferences);

        String formattedDate = null;

        if (date != null) {
            formattedDate = formatter.format(date.getTime());
        }

        return formattedDate;
    }
}
