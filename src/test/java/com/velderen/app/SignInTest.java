/*
 * Checks where the app routes on start and how logging in, logging out and asking for a new
 * password behave. Each test drives the screens through AppDriver, then reads back the stub
 * server's recorded requests and the account stored by DatabaseManager. countRequests counts
 * requests to one exact path, and signedIn treats a missing stored user as signed out. knownUser()
 * and logIn() leave HomeActivity current for the tests that need a session.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.auth.LoginTask;
import app.database.DatabaseManager;
import app.database.model.UserAccount;

import com.velderen.LadyCash.NL.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Start and routing, logging in and out, and the forgotten-password request. */
public class SignInTest extends AppTestBase {

    /**
     * Counts exact path matches only, so a path that merely starts the same way is not counted.
     */
    private int countRequests(String path) {
        int count = 0;
        for (StubServer.RecordedRequest request : app.server.requests()) {
            count += request.path.equals(path) ? 1 : 0;
        }
        return count;
    }

    /**
     * A missing stored user counts as signed out instead of failing on null.
     */
    private boolean signedIn() {
        UserAccount user = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getSignedUser();
        return user != null && user.isSignedIn();
    }

    @Test
    public void firstLaunchRegistersThenLaterLaunchesLogIn() {
        // Both launches run in one test: the first routes to Registration and the later one to
        // Login, so the first launch leaves state that the second reads.
        assertEquals(Registration.class, app.start(SplashScreen.class).getClass());
        assertEquals(Login.class, app.start(SplashScreen.class).getClass());
    }

    @Test
    public void signedInUserIsCheckedThenHome() throws Exception {
        knownUser();
        logIn("geheim123");
        // With a signed-in user, start checks the login again before home; that gives two login
        // requests, one from logIn and one from start, and the check sends Basic authorization.
        assertEquals(HomeActivity.class, app.start(SplashScreen.class).getClass());
        assertEquals(2, countRequests(LOGIN_PATH));
        assertTrue(app.server.lastRequest(LOGIN_PATH).headers.getFirst("Authorization").startsWith("Basic "));
    }

    @Test
    public void failedDeviceCheckLogsOut() throws Exception {
        knownUser();
        logIn("geheim123");
        // A FAILURE answer to that start-up check sends the user to Login and clears the signed-in
        // state.
        app.answer(LOGIN_PATH, "{\"status\":\"FAILURE\",\"message\":\"Ander toestel\"}");
        assertEquals(Login.class, app.start(SplashScreen.class).getClass());
        assertFalse(signedIn());
    }

    @Test
    public void logInStoresUserAndOpensHome() throws Exception {
        knownUser();
        // The account answer is given for this user only. The user-info request must reuse the
        // login's Authorization with userid 1001 in its headers, and the stored user takes its
        // city from that answer.
        accountOnlyForTheUser("{\"city\":\"Utrecht\"}");
        logIn("geheim123");
        assertEquals(HomeActivity.class, app.current.getClass());
        StubServer.RecordedRequest account = app.server.lastRequest(USER_INFO_PATH);
        assertEquals("1001", account.headers.getFirst("userid"));
        assertEquals(app.server.lastRequest(LOGIN_PATH).headers.getFirst("Authorization"), account.headers.getFirst("Authorization"));
        DatabaseManager database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1001, database.getSignedUser().getUserId());
        assertEquals("Utrecht", database.getSignedUser().city);
        assertEquals("geheim123", database.getLogin().password);
    }

    @Test
    public void serverRefusalShowsItsMessageAndStays() throws Exception {
        // A refusal keeps the Login screen and shows the server's own message.
        app.answer(LOGIN_PATH, "{\"status\":\"FAILURE\",\"message\":\"Onbekend wachtwoord\"}");
        logIn("geheim123");
        assertEquals(Login.class, app.current.getClass());
        assertTrue(AppDriver.dialogTexts().contains("Onbekend wachtwoord"));
    }

    @Test
    public void unreachableServerClosesTheProgressWithAnError() throws Exception {
        // With the server stopped, the static progress dialog must close and the generic error
        // must show instead.
        app.server.stop();
        logIn("geheim123");
        assertEquals(Login.class, app.current.getClass());
        assertFalse(LoginTask.progressDialog.isShowing());
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SOMETHING_WENT_WRONG_MSG)));
    }

    @Test
    public void inputMistakesShowTheirOwnErrors() {
        app.start(Login.class);
        // Each input fix moves the error to the next rule, and no login request goes out: an empty
        // email first, then a 5-character password, then an address that ends at the @ sign.
        app.click(R.id.btn_loginbuttonsignin_activity_login);
        assertEquals(text(R.string.ENTER_USERNAME_STRING), error(R.id.et_logintextfieldemail_activity_login).toString());

        app.type(R.id.et_logintextfieldemail_activity_login, EMAIL);
        app.type(R.id.et_logintextfieldpassword_activity_login, "12345");
        app.click(R.id.btn_loginbuttonsignin_activity_login);
        assertEquals(text(R.string.PASSWORD_LENGTH_STRING), error(R.id.et_logintextfieldpassword_activity_login).toString());

        app.type(R.id.et_logintextfieldemail_activity_login, "demo@");
        app.type(R.id.et_logintextfieldpassword_activity_login, "123456");
        app.click(R.id.btn_loginbuttonsignin_activity_login);
        assertEquals(text(R.string.INVALID_USERNAME_STRING), error(R.id.et_logintextfieldemail_activity_login).toString());
        assertNull(app.server.lastRequest(LOGIN_PATH));
    }

    @Test
    public void forgottenPasswordIsRequestedForTheEmail() throws Exception {
        app.answer("/ce_service/users/forgot/password", "{\"status\":\"SUCCESS\"}");
        app.start(Login.class);
        app.click(R.id.btn_forgetpasswordbuttonsignin_activity_login);
        // Without an email, only the field error appears and nothing is requested.
        assertEquals(text(R.string.ENTER_USERNAME_STRING), error(R.id.et_logintextfieldemail_activity_login).toString());
        assertNull(app.server.lastRequest("/ce_service/users/forgot/password"));

        app.type(R.id.et_logintextfieldemail_activity_login, EMAIL);
        app.click(R.id.btn_forgetpasswordbuttonsignin_activity_login);
        assertEquals(EMAIL, app.server.lastRequest("/ce_service/users/forgot/password").param("email"));
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.PASSWORD_REQUEST_SENT)));
    }

    @Test
    public void logOutFromTheLeftDrawer() throws Exception {
        knownUser();
        logIn("geheim123");
        assertEquals(Login.class, app.click(R.id.nav_logout).getClass());
        assertFalse(signedIn());
    }
}
