/*
 * Logs in through the Facebook and Google buttons of Login, with the services' sign-in driven by
 * static state that the tests set. That state is a profile for GraphRequest, a delivered
 * LoginResult, a last signed-in Google account and activity results sent back through the
 * Robolectric shadow. Each test answers the app's own sign-in path with SIGNED_IN or a broken
 * answer, then checks the screen reached, the parameters sent and the account stored.
 * signOutOfServices clears the static state after every test, so one test's sign-in does not carry
 * into the next.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.database.DatabaseManager;
import app.login.GoogleLoginTask;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.velderen.LadyCash.NL.R;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Logging in with Facebook and with Google through the Login screen. */
public class SocialLoginTest extends AppTestBase {

    static final String FACEBOOK_PATH = "/ce_service/users/fbregister";
    static final String GOOGLE_PATH = "/ce_service/users/google/signin";
    /**
     * The sign-in answer: one user with id 1001, the shared EMAIL and a Saldo of "12.50", which is
     * stored as the balance 12.5.
     */
    static final String SIGNED_IN = "{\"status\":\"SUCCESS\",\"data\":[{\"userName\":\"sannedv\",\"dbPassword\":\"\","
            + "\"uniqueCode\":\"LC1001\",\"userid\":1001,\"Saldo\":\"12.50\",\"Avatar\":\"no_photo.jpg\","
            + "\"registerKey\":\"RK1001\",\"eMail\":\"" + EMAIL + "\"}]}";

    @After
    public void signOutOfServices() {
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.meProfile = null;
        GoogleSignIn.setLastSignedInAccount(null);
    }

    @Test
    public void facebookCancelStaysThenResultLogsIn() throws Exception {
        knownUser();
        app.answer(FACEBOOK_PATH, SIGNED_IN);
        app.start(Login.class);
        // With no profile set, the first click ends without a sign-in: Login stays, the user is
        // not signed in and nothing is sent.
        app.click(R.id.btn_loginbuttonfacebook_activity_login);
        assertEquals(Login.class, app.current.getClass());
        assertFalse(DatabaseManager.getInstance(app.current).getSignedUser().isSignedIn());
        assertNull(app.server.lastRequest(FACEBOOK_PATH));

        GraphRequest.meProfile = new JSONObject("{\"id\":\"fb77\",\"name\":\"Sanne de Vries\",\"email\":\"" + EMAIL
                + "\",\"first_name\":\"Sanne\",\"last_name\":\"de Vries\"}");
        app.click(R.id.btn_loginbuttonfacebook_activity_login);
        // The click starts the Facebook login, and the test completes it by delivering a result
        // with a token; the profile id fb77 then goes out as fbid.
        LoginManager.getInstance().deliverLoginResult(new LoginResult(new AccessToken("fb-token")));
        assertEquals(HomeActivity.class, app.settle().getClass());
        assertEquals("fb77", app.server.lastRequest(FACEBOOK_PATH).param("fbid"));
        DatabaseManager database = DatabaseManager.getInstance(app.current);
        assertEquals(1001, database.getSignedUser().getUserId());
        assertEquals("Utrecht", database.getSignedUser().city);
        assertTrue(database.hasSignViaFacebook());
    }

    @Test
    public void googleAccountLogsInLocksAType3DealForAnInactiveAccountAndLogOutSignsOut() throws Exception {
        knownUser();
        // activeState 0 marks the account inactive, which later locks the type 3 deal.
        accountOnlyForTheUser("{\"city\":\"Utrecht\",\"activeState\":0,\"registrationDate\":\"01-01-2020\"}");
        app.answer(DealsTest.VOUCHERS + "/602", DealsTest.detail(602, "Boeken", "deal", 3));
        app.answer(GOOGLE_PATH, SIGNED_IN);
        app.start(Login.class);
        app.click(R.id.btn_loginbuttongoogle_activity_login);
        ShadowActivity login = shadowOf(app.current);
        // A cancelled Google result must leave Login current with no request sent; the same shadow
        // is used again because Login stays current.
        login.receiveResult(login.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Login.class, app.settle().getClass());
        assertNull(app.server.lastRequest(GOOGLE_PATH));

        // Once an account is set, an OK result signs in; googleid and first_name come from that
        // account, and the balance is read from SIGNED_IN.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g55", EMAIL, "Sanne de Vries", null));
        app.click(R.id.btn_loginbuttongoogle_activity_login);
        login.receiveResult(login.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(HomeActivity.class, app.settle().getClass());
        assertEquals("g55", app.server.lastRequest(GOOGLE_PATH).param("googleid"));
        assertEquals("Sanne", app.server.lastRequest(GOOGLE_PATH).param("first_name"));
        DatabaseManager database = DatabaseManager.getInstance(app.current);
        assertEquals(1001, database.getSignedUser().getUserId());
        assertEquals(12.5f, database.getSignedUser().getBalance(), 0);
        assertTrue(database.getSignedUser().isSignedIn());
        assertTrue(database.hasSignViaGoogle());

        // A type 3 deal for an inactive account shows a lock, and tapping go-to shows an error and
        // sends nothing, checked by the request count staying the same.
        Activity home = app.current;
        Intent deal = new Intent(home, DealDetailActivity.class).putExtra("VoucherId", 602);
        app.current = Robolectric.buildActivity(DealDetailActivity.class, deal).setup().get();
        app.settle();
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.lock_deal_image).getVisibility());
        int requests = app.server.requests().size();
        app.click(R.id.deal_detail_button_ganaar);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SOMETHING_WENT_WRONG_MSG)));
        assertEquals(requests, app.server.requests().size());

        // Returning to the saved home activity lets logout run from its drawer, and logout must
        // also clear the Google account.
        app.current = home;
        assertEquals(Login.class, app.click(R.id.nav_logout).getClass());
        assertNull(GoogleSignIn.getLastSignedInAccount(app.current));
    }

    @Test
    public void googleAnswerThatIsNoJsonLacksItsFieldsOrHasNoAccountClosesTheProgressWithAnError() throws Exception {
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("g55", EMAIL, "Sanne de Vries", null));
        app.start(Login.class);
        ShadowActivity login = shadowOf(app.current);
        // Each of three answers must end in the error: text that is not JSON, a success without
        // the account fields, and the full answer, which fails here because knownUser() was never
        // called.
        for (String answer : new String[]{"Service Unavailable", "{\"status\":\"SUCCESS\",\"data\":[{\"userName\":\"sannedv\"}]}", SIGNED_IN}) {
            app.answer(GOOGLE_PATH, answer);
            app.click(R.id.btn_loginbuttongoogle_activity_login);
            login.receiveResult(login.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            assertEquals(Login.class, app.settle().getClass());
            // The progress dialog is a static field of GoogleLoginTask, so each round checks again
            // that it is closed.
            assertFalse(GoogleLoginTask.progressDialog.isShowing());
            assertTrue(AppDriver.dialogTexts().contains(text(R.string.SOMETHING_WENT_WRONG_MSG)));
        }
    }
}
