/*
 * Holds a record whose start and end days are kept as yyyyMMdd digits in a long, so a stored day
 * equals year*10000 + month*100 + day. The constructor reaches that form through
 * formatCompactDate. getStartDate and getEndDate go back through parseDate, and getEndDate then
 * prints the day with the pattern DateFormats picks from MainActivity.sharedPreferences.
 */
package dradavel.quittanceautomatique.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.helpers.DateFormats;

public class Billing {
    private long serial;
    private String label;
    private long lastPaid;
    private long nextDue;
    private int period;
    private String title;
    private String code;
    private long startDay;
    private long endDay;
    private String note;
    private float amount;
    private String currency;
    private long version;

    public Billing() {
    }

    /**
     * Reads the static MainActivity.sharedPreferences on every call, so a changed preference
     * applies from the next call on; a null date gives null.
     */
    public String formatDate(Calendar date) {
        SimpleDateFormat formatter = DateFormats.getDateFormat(MainActivity.sharedPreferences);

        String formattedDate = null;

        if (date != null) {
            formattedDate = formatter.format(date.getTime());
        }

        return formattedDate;
    }

    /**
     * Storage form. A null date gives null, which makes the constructor's Long.parseLong throw
     * NumberFormatException.
     */
    public String formatCompactDate(Calendar date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        String formattedDate = null;

        if (date != null) {
            formattedDate = formatter.format(date.getTime());
        }

        return formattedDate;
    }

    public Long getStartDay() {
        return startDay;
    }

    public Calendar getStartDate() {
        return parseDate(String.valueOf(startDay));
    }

    public Long getNextDue() {
        return nextDue;
    }

    /**
     * Unlike Contract.parseDate, a failed parse is not swallowed: it is rethrown as
     * IllegalArgumentException carrying the text. The formatter is lenient by default, so
     * out-of-range digits roll over rather than fail.
     */
    public Calendar parseDate(String date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

        Date inputDate = null;

        try {inputDate = dateFormatter.parse(date);}
        catch (ParseException e) {throw new IllegalArgumentException("Unparseable date: " + date, e);}

        Calendar outputDate = Calendar.getInstance();
        outputDate.setTime(inputDate);

        return outputDate;
    }

    public Long getEndDay() {
        return endDay;
    }

    /**
     * Returns display text rather than a Calendar. An endDay the parser rejects throws
     * IllegalArgumentException.
     */
    public String getEndDate() {
        return formatDate(parseDate(String.valueOf(endDay)));
    }

    public String getCode() {
        return code;
    }

    public int getPeriod() {
        return period;
    }

    public String getCurrency() {
        return currency;
    }

    public long getSerial() {
        return serial;
    }

    public String getLabel() {
        return label;
    }

    public String getNote() {
        return note;
    }

    public float getAmount() {
        return amount;
    }

    public Long getLastPaid() {
        return lastPaid;
    }

    public long getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    /**
     * endDay starts equal to startDay. serial, label, lastPaid, nextDue and period keep their
     * defaults of 0 or null.
     */
    public Billing(String title, String code, Calendar startDate, String note, float amount, String currency, long version) {
        this.title = title;
        this.code = code;
        this.startDay = Long.parseLong(formatCompactDate(startDate));
        this.endDay = Long.parseLong(formatCompactDate(startDate));
        this.note = note;
        this.amount = amount;
        this.currency = currency;
        this.version = version;
    }

    /**
     * This and the other Long setters unbox their argument, so null throws NullPointerException.
     */
    public void setLastPaid(Long lastPaid) {
        this.lastPaid = lastPaid;
    }

    public void setEndDay(Long endDay) {
        this.endDay = endDay;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setStartDay(Long startDay) {
        this.startDay = startDay;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setNextDue(Long nextDue) {
        this.nextDue = nextDue;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
