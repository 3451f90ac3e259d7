/*
 * Holds a label, address, city and note as given, with no checking. The four-argument constructor
 * leaves id at 0 until setId is called, and the no-argument constructor leaves every field at 0 or
 * null for the setters to fill.
 */
package dradavel.quittanceautomatique.model;

public class Receipt {
    private long id;
    private String label;
    private String address;
    private String city;
    private String note;

    public Receipt() {
    }

    public String getAddress() {
        return address;
    }

    public long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    public String getCity() {
        return city;
    }

    public Receipt(String label, String address, String city, String note) {
        this.label = label;
        this.address = address;
        this.city = city;
        this.note = note;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
