/*
 * Holds an entry's description, income and expense amounts and a validation day, and turns that
 * day into display text. The stored day is kept as yyyyMMdd digits in a long. formatStoredDate
 * passes its decimal string to formatDate, which parses it and reprints it with the pattern
 * DateFormats picks from the given SharedPreferences.
 */
package dradavel.quittanceautomatique.model;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dradavel.quittanceautomatique.helpers.DateFormats;

/**
 * Display values for a date. incomeId and dateValidated are separate fields, each with its own
 * setter.
 */
public class DateDisplay {
    private long incomeId;
    private String description;
    private float income;
    private float expense;
    /**
     * Day as yyyyMMdd digits, equal to year*10000 + month*100 + day; 0 until setDateValidated is
     * called.
     */
    private long dateValidated;
    private String bienId;
    public void setType(String tag) {
    }

    /**
     * An unparseable string is returned unchanged after its stack trace is printed, so display
     * code shows the raw digits rather than failing. A parsed string is reprinted in the user's
     * pattern.
     */
    public String formatDate(String date, SharedPreferences sharedPreferences) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

        Date fixDate = null;

        try {
            fixDate = dateFormatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fixDate);

        SimpleDateFormat formatter = DateFormats.getDateFormat(sharedPreferences);

        String formattedDate = date;
        if (calendar != null) {
            formattedDate = formatter.format(calendar.getTime());
        }

        return formattedDate;
    }

    public String getLabel() {
        return description;
    }

    public float getHeight() {
        return expense;
    }

    public float getWidth() {
        return income;
    }

    public long getDay() {
        return incomeId;
    }

    public void setIncomeId(long incomeId) {
        this.incomeId = incomeId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    /**
     * Formats the dateValidated field, not incomeId, so it must hold yyyyMMdd digits.
     */
    public String formatStoredDate(SharedPreferences sharedPreferences) {
        return formatDate(String.valueOf(dateValidated), sharedPreferences);
    }

    public String getPattern() {
        return bienId;
    }

    public void setExpense(float expense) {
        this.expense = expense;
    }

    public void setDateValidated(long dateValidated) {
        this.dateValidated = dateValidated;
    }

    public void setBienId(String bienId) {
        this.bienId = bienId;
    }
}
