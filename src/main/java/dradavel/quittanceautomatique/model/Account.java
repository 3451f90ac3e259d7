package dradavel.quittanceautomatique.model;

/**
 * Stores the username and password exactly as passed in. id stays 0 until setId is called.
 */
public class Account {
    private long id;
    private String username;
    private String password;

    public Account() {
    }

    public String getUsername() {
        return username;
    }

    public long getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public Account(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
