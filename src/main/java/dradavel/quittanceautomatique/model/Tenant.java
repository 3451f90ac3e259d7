package dradavel.quittanceautomatique.model;

/**
 * Holds only a name; id stays 0 because nothing here assigns it.
 */
public class Tenant {
    private long id;
    private String name;

    public Tenant(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
