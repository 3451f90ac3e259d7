/*
 * Holds a name, phone and email as given, with no checking or formatting. The three-argument
 * constructor leaves id at 0 until setId is called, and the no-argument one leaves every field at
 * 0 or null for the setters.
 */
package dradavel.quittanceautomatique.model;

public class Contact {
    private long id;
    private String name;
    private String phone;
    private String email;

    public Contact() {
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Contact(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
