package app.database.model;

/**
 * The stored login (table Login). The login name is read both as username and as email.
 */
public class LoginCredentials {
    public String username;
    public String email;
    public String password;
    public String identifier;
    public String token;
    public String customerId;

    public LoginCredentials(String userName, String password) {
        this.username = userName;
        this.email = userName;
        this.password = password;
    }
}
