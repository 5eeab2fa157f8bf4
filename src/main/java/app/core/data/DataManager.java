package app.core.data;

import android.content.Context;

import app.database.DatabaseManager;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;

/**
 * DatabaseManager under the cart screens' name.
 */
public class DataManager {
    private final DatabaseManager database;

    private DataManager(DatabaseManager database) {
        this.database = database;
    }

    public static DataManager getInstance(Context ctx) {
        return new DataManager(DatabaseManager.getInstance(ctx));
    }

    public LoginCredentials getLogin() {
        return database.getLogin();
    }

    public UserAccount getSignedUser() {
        return database.getSignedUser();
    }

    public boolean saveUserData(UserAccount user) {
        return database.saveUserData(user);
    }
}
