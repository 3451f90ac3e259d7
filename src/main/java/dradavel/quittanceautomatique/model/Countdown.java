/*
 * Holds a deadline as epoch milliseconds, which getRemainingMillis measures against the current
 * time, plus an int id and status stored as given.
 */
package dradavel.quittanceautomatique.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Countdown {
    private int id;
    private long deadline;
    private int status;

    public Countdown() {
    }

    /**
     * Clamped at zero. With the deadline 5000 ms ahead this returns 5000, and once it has passed
     * it returns 0, never a negative value.
     */
    public long getRemainingMillis() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        long millis = deadline - now;
        if (millis < 0) millis = 0;

        return millis;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long deadline
     * is printed in the default time zone.
     */
    public String formatDeadline() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return format.format(deadline);
    }

    public long getDeadline() {
        return deadline;
    }

    public Countdown(int id, long deadline, int status) {
        this.id = id;
        this.deadline = deadline;
        this.status = status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
