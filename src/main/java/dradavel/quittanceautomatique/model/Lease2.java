/*
 * Holds a lease and keeps its start and end dates as longs whose decimal digits read yyyyMMdd.
 * Dates entered as text are parsed with the user's preferred format, packed by compactDateValue,
 * and later unpacked by parseCalendar and shown again through formatDate. Input that fails to
 * parse is stored as 0. The name field is set only through setSubType, and revision holds the
 * constructor's countryId.
 */
package dradavel.quittanceautomatique.model;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.helpers.DateFormats;

/**
 * Lease record. The constructor's name goes into title, not name.
 */
public class Lease2 {
    private String title;

    private String code;

    private String name;
    private String address;
    private float amount;
    private String  note;

    private int frequency;

    private  long revision;

    private long id;

    private int slot;

    private int position;

    private long startDate;
    private long endDate;

    public Lease2() {}

    /**
     * Reads the preferences on every call, so a format change applies from the next call on. A
     * null Calendar gives null.
     */
    public String formatDate(Calendar cal) {
        SharedPreferences sharedPrefs = MainActivity.getPreferences();
        SimpleDateFormat dateFormat = DateFormats.getDateFormat(sharedPrefs);

        if(cal != null) return dateFormat.format(cal.getTime());
        return null;
    }

    public String formatCompactDate(Calendar cal) {
        // Month and day are zero-padded, so any four-digit year gives eight digits that
        // parseCalendar reads back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        if(cal != null) return dateFormat.format(cal.getTime());
        return null;
    }

    public long getEndDate() {
        return endDate;
    }

    public Calendar getEndCalendar() {
        // endDate stays 0 until one of the end-date setters runs.
        return parseCalendar(String.valueOf(endDate));
    }

    public long getStartDate() {
        return startDate;
    }

    public Calendar getStartCalendar() {
        return parseCalendar(String.valueOf(startDate));
    }

    public int getSlot() {
        return this.slot;
    }

    /**
     * Expects the yyyyMMdd digits of a stored long. A ParseException is logged and gives null.
     */
    public Calendar parseCalendar(String input) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
        Date dateTime = null;
        try {
            dateTime = inputFormat.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dateTime == null) return null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        return cal;
    }

    public int getPosition() {
        return this.position;
    }

    public String getNote() {
        return this.note;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public String formatEndDate() {
        // Goes through parseCalendar and then formatDate, so a value that does not parse gives
        // null.
        return formatDate(parseCalendar(String.valueOf(endDate)));
    }

    public String formatStartDate() {
        return formatDate(parseCalendar(String.valueOf(startDate)));
    }

    public long getId() {
        return id;
    }

    public String getName() { return this.name; }

    public String getAddress() { return this.address; }

    public float getAmount() {
        return this.amount;
    }

    public Lease2(
            String name,
            String code,
            String address,
            float rent,
            String note,
            int slot,
            int frequency,
            String start,
            long countryId) {
        this.title = name;
        this.code = code;
        this.address = address;
        this.amount = rent;
        this.note = note;
        this.frequency = frequency;
        this.slot = slot;
        // Start text goes from the user's localized format to a Calendar, then to yyyyMMdd, then
        // to a long. The stored value is therefore those eight digits, not a timestamp. countryId
        // is stored in revision, which getRevision returns.
        this.startDate = compactDateValue(parseLocalizedDate(start));
        this.revision = countryId;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Text that fails to parse stores 0.
     */
    public void setEndDateFromString(String dateText) {
        this.endDate = compactDateValue(parseLocalizedDate(dateText));
    }

    /**
     * A null Calendar, as when the text did not parse, becomes 0; otherwise the eight-digit string
     * fits easily in a long.
     */
    private long compactDateValue(Calendar cal) {
        return cal != null ? Long.parseLong(formatCompactDate(cal)) : 0;
    }

    /**
     * Sets name, which the constructor does not fill.
     */
    public void setSubType(String name) { this.name = name; }

    public void setAddress(String address) { this.address = address; }

    /**
     * Reverse of formatDate: parses with the format the user chose in
     * MainActivity.getPreferences(). A ParseException is logged and gives null.
     */
    public Calendar parseLocalizedDate(String input) {
        SimpleDateFormat inputFormat = DateFormats.getDateFormat(MainActivity.getPreferences());
        Date dateTime = null;
        try {
            dateTime = inputFormat.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dateTime == null) return null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        return cal;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Callers must pass yyyyMMdd digits as a long, since getStartCalendar and formatStartDate
     * parse the value that way.
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * The constructor does not set position, so it stays 0 until this runs.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The same yyyyMMdd-digit rule as setStartDate applies; setEndDateFromString builds such a
     * value from localized text.
     */
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getCode() {
        return code;
    }

    public long getRevision() {
        return this.revision;
    }

    /**
     * Writes slot, the same field the constructor fills from its slot argument.
     */
    public void setSlot(int countryId) {
        this.slot = countryId;
    }

    public void setAmount(float rent) {
        this.amount = rent;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
