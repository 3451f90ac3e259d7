/*
 * Holds a reference, email and note together with a locationId long, all stored exactly as passed
 * in, with no checks.
 */
package dradavel.quittanceautomatique.model;

/**
 * Payment record. The four-field constructor leaves id
 * at 0 until setId is called.
 */
public class Payment {
    private long id;
    private String reference;
    private String email;
    private String note;
    /**
     * Set by the constructor and setLocationId without any check; 0 when built with the
     * no-argument constructor.
     */
    private long locationId;

    /**
     * Leaves every field at 0 or null, so each value must come from the setters.
     */
    public Payment() {
    }

    public long getId() {
        return id;
    }

    public long getLocationId() {
        return locationId;
    }

    public String getEmail() {
        return email;
    }

    public String getReference() {
        return reference;
    }

    public String getNote() {
        return note;
    }

    public Payment(String reference, String email, String note, long locationId) {
        this.reference = reference;
        this.email = email;
        this.note = note;
        this.locationId = locationId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
