package dradavel.quittanceautomatique.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Countdown {
    private int hours;
    private long deadline;
    private int minutes;

    public Countdown() {
    }

    /**
     * Milliseconds from now until the deadline, clamped to 0 once it has passed, so callers never
     * see a negative value.
     */
    public long getRemainingMillis() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        long millis = deadline - now;
        if (millis < 0) millis = 0;

        return millis;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public String formatDeadline() {
        // format(Object) reads the long as epoch milliseconds and renders it in the device's
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return format.format(deadline);
    }

    public long getDeadline() {
        return deadline;
    }

    public Countdown(int hours, long deadline, int minutes) {
        this.hours = hours;
        this.deadline = deadline;
        this.minutes = minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
