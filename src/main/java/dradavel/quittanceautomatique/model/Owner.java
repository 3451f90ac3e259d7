/*
 * Holds a name and an id. The one-argument constructor sets only the name, leaving id at 0 until
 * setId is called.
 */
package dradavel.quittanceautomatique.model;

public class Owner {
    private long id;
    private String name;

    public Owner() {
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public Owner(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
