/*
 * Login holder whose constructor sets only username and password; identifier, token and customerId
 * start null.
 */
package app.database.model;

/**
 * The stored login (table Login).
 */
public class LoginCredentials {
    public String username;
    public String password;
    public String identifier;
    public String token;
    public String customerId;

    public LoginCredentials(String userName, String password) {
        this.username = userName;
        this.password = password;
    }
}
