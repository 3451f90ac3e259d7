/*
 * Holds a record whose start and end days are stored as yyyyMMdd digits in longs, so a stored day
 * reads as year*10000 + month*100 + day. The Calendar-taking constructor and setters reach that
 * form through formatDate. getStartCalendar and getEndCalendar go back through parseDate, and
 * formatStartDate and formatEndDate turn the digits into display text with the pattern DateFormats
 * picks from the SharedPreferences passed in. The remaining fields, such as loyer and charges as
 * Strings and caution, allocation and tva as floats, are stored as given.
 */
package dradavel.quittanceautomatique.model;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dradavel.quittanceautomatique.helpers.DateFormats;

public class Contract {
    private long id;
    private float tva;
    private String nomOrganisme;
    private float allocation;
    private long endDate;
    private long durationDays;
    private long deadline;
    private long renewalDate;
    private String note;
    private String loyer;
    private String charges;
    private String name;
    private String locataireEmail;
    private String status;
    private long startDate;
    private String phone;
    private float caution;
    private String periodicite;

    public Contract() {
    }

    /**
     * Storage form, used by the constructor and the Calendar setters. A null date gives null,
     * which those callers pass to Long.parseLong, so they throw NumberFormatException.
     */
    public String formatDate(Calendar date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        String formattedDate = null;

        if (date != null) {
            formattedDate = formatter.format(date.getTime());
        }

        return formattedDate;
    }

    public String getCharges() {
        return charges;
    }

    public Calendar getStartCalendar() {
        return parseDate(String.valueOf(startDate));
    }

    /**
     * endDate is 0 until a setEndDate overload runs, because no constructor sets it.
     */
    public Calendar getEndCalendar() {
        return parseDate(String.valueOf(endDate));
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getNote() {
        return note;
    }

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Display text for startDate. When the digits do not parse, formatDateString hands back the
     * raw digit string instead of failing.
     */
    public String formatStartDate(SharedPreferences sharedPreferences) {
        return formatDateString(String.valueOf(startDate), sharedPreferences);
    }

    public String formatEndDate(SharedPreferences sharedPreferences) {
        return formatDateString(String.valueOf(endDate), sharedPreferences);
    }

    /**
     * Turns stored yyyyMMdd digits back into a Calendar at midnight in the default time zone.
     * A day that is not set (0) gives the current time, as Receipt2.parseDate does.
     */
    public Calendar parseDate(String date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

        Date inputDate = null;

        // Swallowing the exception is what leaves inputDate null, so the next step skips setTime.
        try {inputDate = dateFormatter.parse(date);}
        catch (ParseException e) {e.printStackTrace();}

        Calendar outputDate = Calendar.getInstance();
        if (inputDate != null) outputDate.setTime(inputDate);

        return outputDate;
    }

    public String getEmail() {
        return locataireEmail;
    }

    public String getName() {
        return name;
    }

    public long getDurationDays() {
        return durationDays;
    }

    public String getLoyer() {
        return loyer;
    }

    public String getNomOrganisme() {
        return nomOrganisme;
    }

    public float getAllocation() {
        return allocation;
    }

    public String getPeriode() {
        return periodicite;
    }

    public String getPhone() {
        return phone;
    }

    public long getDeadline() {
        return deadline;
    }

    public float getTva() {
        return tva;
    }

    public long getRenewalDate() {
        return renewalDate;
    }

    public float getCaution() {
        return caution;
    }

    /**
     * startDate must be non-null (see formatDate). id, tva, nomOrganisme, allocation, endDate,
     * durationDays, deadline, renewalDate and note are left at 0 or null.
     */
    public Contract(String loyer, String charges, String name, String locataireEmail, String status, Calendar startDate, String phone, float caution, String periodicite) {
        this.loyer = loyer;
        this.charges = charges;
        this.name = name;
        this.locataireEmail = locataireEmail;
        this.status = status;
        this.startDate = Long.parseLong(formatDate(startDate));
        this.phone = phone;
        this.caution = caution;
        this.periodicite = periodicite;
    }

    /**
     * Parses the yyyyMMdd text into a Calendar, then prints it with the user's chosen pattern. On
     * a ParseException the trace is printed, calendar stays null and the input string is returned
     * unchanged, so unparseable input still yields text. The parser is lenient by default, so
     * out-of-range digits roll over instead of failing.
     */
    public String formatDateString(String date, SharedPreferences sharedPreferences) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

        Date fixDate = null;

        try {
            fixDate = dateFormatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = null;
        if (fixDate != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(fixDate);
        }

        SimpleDateFormat formatter = DateFormats.getDateFormat(sharedPreferences);

        String formattedDate = date;
        if (calendar != null) {
            formattedDate = formatter.format(calendar.getTime());
        }

        return formattedDate;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    /**
     * Of the two overloads, this one stores the digits as given and unboxes, so null throws
     * NullPointerException. The Calendar overload converts through formatDate and also needs a
     * non-null argument.
     */
    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setStartDate(Calendar startDate) { this.startDate = Long.parseLong(formatDate(startDate)); }

    public void setEndDate(Calendar endDate) { this.endDate = Long.parseLong(formatDate(endDate)); }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public void setCaution(float caution) {
        this.caution = caution;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAllocation(float allocation) {
        this.allocation = allocation;
    }

    public void setRenewalDate(long renewalDate) {
        this.renewalDate = renewalDate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTva(float tva) {
        this.tva = tva;
    }

    public void setDurationDays(long durationDays) {
        this.durationDays = durationDays;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setEmail(String locataireEmail) {
        this.locataireEmail = locataireEmail;
    }

    public void setNomOrganisme(String nomOrganisme) {
        this.nomOrganisme = nomOrganisme;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLoyer(String loyer) {
        this.loyer = loyer;
    }

    public void setPeriode(String periodicite) {
        this.periodicite = periodicite;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
