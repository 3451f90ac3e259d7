package dradavel.quittanceautomatique.model;

/**
 * Payment record. This class does not fix the unit of date. The four-field constructor leaves id
 * at 0 until setId is called.
 */
public class Payment {
    private long id;
    private String reference;
    private String payer;
    private String note;
    private long date;

    public Payment() {
    }

    public long getId() {
        return id;
    }

    public long getLocationId() {
        return date;
    }

    public String getEmail() {
        return payer;
    }

    public String getReference() {
        return reference;
    }

    public String getNote() {
        return note;
    }

    public Payment(String reference, String payer, String note, long date) {
        this.reference = reference;
        this.payer = payer;
        this.note = note;
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocationId(long date) {
        this.date = date;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEmail(String payer) {
        this.payer = payer;
    }
}
