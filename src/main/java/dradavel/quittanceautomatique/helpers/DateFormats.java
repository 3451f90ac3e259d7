/*
 * Converts dates between strings, Calendars and yyyyMMdd numbers, following the "date_format"
 * preference. Only the exact value "mm-dd-yyyy" selects month-first order; a missing key or any
 * other value gives day-first order. The yyyyMMdd long form goes through toDateNumber and
 * fromDateNumber, and formatDateNumber turns it into display text via getDateFormat.
 */
package dradavel.quittanceautomatique.helpers;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormats {

    /**
     * Joins the parts as given, with no padding or validation. For example, day "07" and month
     * "03" give "03-07-" plus the year in month-first mode, and "07-03-" plus the year otherwise.
     */
    public static String buildDateString(SharedPreferences sharedPref, String day, String month, String year) {
        if (sharedPref.getString("date_format", "dd-mm-yyyy").equals("mm-dd-yyyy")) {
            return month + "-" + day + "-" + year;
        } else {
            return day + "-" + month + "-" + year;
        }
    }

    public static SimpleDateFormat getDateFormat(SharedPreferences sharedPref) {
        SimpleDateFormat formatter;
        // The outer else and the inner else both fall back to day-first order.
        if (sharedPref.getString("date_format", "dd-mm-yyyy") != null) {
            if (sharedPref.getString("date_format", "dd-mm-yyyy").equals("mm-dd-yyyy")) {
                formatter = new SimpleDateFormat("MM-dd-yyyy");
            } else {
                formatter = new SimpleDateFormat("dd-MM-yyyy");
            }
        } else {
            formatter = new SimpleDateFormat("dd-MM-yyyy");
        }

        return formatter;
    }

    /**
     * Same choice of order as getDateFormat, with a 24-hour hour and minute appended after a
     * comma.
     */
    public static SimpleDateFormat getDateTimeFormat(SharedPreferences sharedPref) {
        SimpleDateFormat formatter;
        if (sharedPref.getString("date_format", "dd-mm-yyyy").equals("mm-dd-yyyy")) {
            formatter = new SimpleDateFormat("MM-dd-yyyy, HH:mm");
        } else {
            formatter = new SimpleDateFormat("dd-MM-yyyy, HH:mm");
        }

        return formatter;
    }

    /**
     * Each part is range-checked on its own: month 1–12 and day 1–31, both with an optional
     * leading zero, and year 1900–2099. The regex does not check whether the day exists in that
     * month.
     */
    public static String getDateRegex(SharedPreferences sharedPref) {
        if (sharedPref.getString("date_format", "dd-mm-yyyy").equals("mm-dd-yyyy")) {
            return "(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])-((19|20)\\d\\d)";
        } else {
            return "(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d)";
        }
    }

    //Parsing de date dd-mm-yyyy vers Calendar
    public static Calendar parseDate(SharedPreferences sharedPref, String dateString ) {
        // The Calendar keeps the current time of day; only year, month and day are replaced.
        // Calendar months are zero-based, hence the minus 1. The input needs three numeric parts
        // separated by "-", or Integer.valueOf or the array access throws.
        Calendar date = Calendar.getInstance();
        String[] args = dateString.split("-");
        if (sharedPref.getString("date_format", "dd-mm-yyyy").equals("mm-dd-yyyy")) {
            int year = Integer.valueOf(args[2]);
            int day = Integer.valueOf(args[1]);
            int month = Integer.valueOf(args[0]) - 1;
            date.set(year, month, day);
        } else {
            int year = Integer.valueOf(args[2]);
            int day = Integer.valueOf(args[0]);
            int month = Integer.valueOf(args[1]) - 1;
            date.set(year, month, day);
        }
        
        return date;
    }

    public static String toMonthLabel(Calendar date) {
        // "MMMM" gives the full month name in the default locale.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        return monthFormat.format(date.getTime());
    }

    /**
     * Produces year*10000 + month*100 + day. For example, the 4th day of month 3 in year Y gives
     * Y*10000 + 304, so numeric order matches date order.
     */
    public static long toDateNumber(Calendar date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        String formattedDate = null;
        if (date != null) {
            formattedDate = formatter.format(date.getTime());
        }

        return Long.parseLong(formattedDate);
    }

    /**
     * Reverses toDateNumber. The parsed time is midnight, because the pattern has no time fields.
     */
    public static Calendar fromDateNumber(long dateNumber) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date parsed = null;
        try {
            parsed = format.parse(String.valueOf(dateNumber));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar date = Calendar.getInstance();
        date.setTime(parsed);

        return date;
    }

    /**
     * Parses a yyyyMMdd number the same way as fromDateNumber, then formats the result in the
     * user's chosen order.
     */
    public static String formatDateNumber(SharedPreferences sharedPref, long dateNumber) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date parsed = null;
        try {
            parsed = format.parse(String.valueOf(dateNumber));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar date = Calendar.getInstance();
        date.setTime(parsed);

        return formatDate(sharedPref,date);
    }

    /**
     * Returns null when date is null.
     */
    public static String formatDate(SharedPreferences sharedPref, Calendar date) {
        SimpleDateFormat formatter = getDateFormat(sharedPref);

        String formattedDate = null;
        if (date != null) {
            formattedDate = formatter.format(date.getTime());
        }

        return formattedDate;
    }
}
