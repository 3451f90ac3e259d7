/*
 * Holds a name set by the constructor and an id; getType returns the name.
 */
package dradavel.quittanceautomatique.model;

public class Tenant {
    private long id;
    private String name;

    public Tenant(String name) {
        this.name = name;
    }

    public long getEndTimestampMS() {
        return id;
    }

    public String getType() {
        return name;
    }
}
