/*
 * Holds a tenant name, address and note with start and end values kept as longs; nothing here
 * converts or checks them. The four-argument constructor sets startDate but not endDate, so
 * endDate stays 0 until setEndDate is called, and id stays 0 until setId is called.
 */
package dradavel.quittanceautomatique.model;

public class Lease {
    private long id;
    private long endDate;
    private String tenantName;
    private String address;
    private String note;
    private long startDate;

    public Lease() {
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getTenantName() {
        return tenantName;
    }

    public long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getNote() {
        return note;
    }

    public Lease(String tenantName, String address, String note, long startDate) {
        this.tenantName = tenantName;
        this.address = address;
        this.note = note;
        this.startDate= startDate;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
