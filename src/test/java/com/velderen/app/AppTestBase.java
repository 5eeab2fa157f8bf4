/*
 * Base for app tests run with Robolectric. Before each test it clears the DatabaseManager static
 * fields and the signed-in state in AppState, starts an AppDriver on a new temporary folder, and
 * writes the language answer. Helpers write further server answers, drive sign-in and read what
 * the screen shows; the server is stopped after each test.
 */
package com.velderen.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.DatabaseManager;

import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Each test starts as a fresh install: a new stand-in server on a data folder the test writes,
 * no database, no signed-in session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String EMAIL = "demo@ladycash.example";
    /**
     * The sign-in request path ends in the email, so its answer file is written under that path.
     */
    static final String LOGIN_PATH = "/ce_service/users/login/users/" + EMAIL;
    static final String USER_INFO_PATH = "/ce_service/user/info";

    /**
     * A new folder per test, removed by JUnit afterwards, so answers never leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    AppDriver app;

    @Before
    public void freshInstall() throws Exception {
        // Nulls both static fields by reflection, so no database object from an earlier test is
        // reused.
        for (String name : new String[]{"instance", "helper"}) {
            Field field = DatabaseManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        AppState.userId = 0;
        AppState.authHeader = "";
        AppState.session = null;
        app = new AppDriver(folder.getRoot());
        // Answers the language-variables request with a single label.
        app.answer("/ce_service/languages/langvar", "{\"status\":\"Success\",\"data\":{\"lbl_plus\":\"plus\"}}");
    }

    @After
    public void stopServer() {
        app.server.stop();
    }

    /** The server knows the demo user: its sign-in answer and its account. */
    void knownUser() throws Exception {
        app.answer(LOGIN_PATH, "{\"status\":\"SUCCESS\",\"data\":[{\"userName\":\"sanne\",\"first_name\":\"Sanne\","
                + "\"last_name\":\"de Vries\",\"userid\":1001,\"Saldo\":\"12.50\",\"eMail\":\"" + EMAIL + "\"}]}");
        app.answer(USER_INFO_PATH, "{\"status\":\"Success\",\"data\":[{\"city\":\"Utrecht\",\"accountStatus\":\"active\"}]}");
    }

    /** The account details only for the request that names the demo user (userid 1001). */
    void accountOnlyForTheUser(String account) throws Exception {
        // The plain path answers with a failure; only the file with the "@1001" suffix carries the
        // account.
        app.answer(USER_INFO_PATH, "{\"status\":\"FAILURE\",\"message\":\"Onbekende gebruiker\"}");
        app.answer(USER_INFO_PATH + "@1001", list(account));
    }

    /** A server answer listing the given JSON rows. */
    static String list(String... items) {
        // Example: list("{\"a\":1}") gives {"status":"Success","data":[{"a":1}]}; no arguments
        // give an empty data array.
        return "{\"status\":\"Success\",\"data\":[" + String.join(",", items) + "]}";
    }

    /** Signs in the demo user through the Login screen. */
    void logIn(String password) {
        // Start, type and click run in that order; the click ends in settle, so the sign-in answer
        // has been handled when this returns.
        app.start(Login.class);
        app.type(com.velderen.LadyCash.NL.R.id.et_logintextfieldemail_activity_login, EMAIL);
        app.type(com.velderen.LadyCash.NL.R.id.et_logintextfieldpassword_activity_login, password);
        app.click(com.velderen.LadyCash.NL.R.id.btn_loginbuttonsignin_activity_login);
    }

    static String text(int id) {
        return GeneralUtils.getStringWithAppName(RuntimeEnvironment.getApplication(), id);
    }

    CharSequence error(int id) {
        return ((TextView) app.current.findViewById(id)).getError();
    }

    /** Sets the device offline (false) or back online (true). */
    static void online(boolean online) {
        // A null active network is how Robolectric reports no connection; online means a connected
        // Wi-Fi network.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Serves a small PNG at /img/NAME and returns its address (images load straight from it). */
    String image(String name) throws Exception {
        // Stored as NAME.json because the server maps every path to a .json file. The PNG is read
        // relative to the working directory, so tests must run from the module folder.
        File file = new File(app.data, "img/" + name + ".json");
        file.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable/ic_lock.png").toPath(), file.toPath());
        return app.server.url() + "/img/" + name;
    }

    /** Waits (at most 5 s) until the view shows a loaded image, not a resource such as its placeholder. */
    static void waitForImage(ImageView view) throws InterruptedException {
        // getCreatedFromResId is -1 when the drawable came from no resource. 250 rounds of 20 ms
        // give the 5 s limit, and the looper is idled each round so the loaded image can be set.
        for (int i = 0; i < 250 && shadowOf(view.getDrawable()).getCreatedFromResId() != -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
