/*
 * Holds one named rate with a start and end value kept as longs; the code attaches no unit or
 * format to those values. The four-argument constructor sets every field except id, which stays 0
 * until setId is called. The no-argument constructor leaves every field at 0 or null for the
 * setters to fill.
 */
package dradavel.quittanceautomatique.model;

public class Charge {
    private long id;
    private String name;
    private float rate;
    private long startDate;
    private long endDate;

    public Charge() {
    }

    public String getName() {
        return name;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getId() {
        return id;
    }

    public long getStartDate() {
        return startDate;
    }

    public float getRate() {
        return rate;
    }

    public Charge(String name, float rate, long startDate, long endDate) {
        this.name = name;
        this.rate = rate;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
