/*
 * Drives the sign-up and e-mail confirmation screens against stubbed server answers and checks
 * where each answer leads. signUp fills in the registration form and submits it; each test first
 * sets the register or user-info answer, then asserts the resulting screen, dialog or request.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velderen.LadyCash.NL.R;

import org.junit.Test;

/** Signing up and confirming the e-mail address. */
public class RegistrationTest extends AppTestBase {

    static final String REGISTER_PATH = "/ce_service/users/login/newuser/register";

    /**
     * Opens the registration screen and submits the given e-mail with a fixed password; the answer
     * for REGISTER_PATH must already be set.
     */
    private void signUp(String email) {
        app.start(Registration.class);
        app.type(R.id.et_registration_email, email);
        app.type(R.id.et_registration_password, "geheim123");
        app.click(R.id.btn_registration_signup);
    }

    @Test
    public void newEmailGoesOnToConfirmation() throws Exception {
        app.answer(REGISTER_PATH, "{\"status\":\"SUCCESS\",\"data\":[{\"userName\":\"nieuw\",\"userid\":1002,"
                + "\"eMail\":\"nieuw@ladycash.example\",\"OS\":\"android\"}]}");
        signUp("nieuw@ladycash.example");
        assertEquals(RegistrationConfirmation.class, app.current.getClass());
        assertEquals("nieuw@ladycash.example", app.server.lastRequest(REGISTER_PATH).param("email"));
    }

    @Test
    public void knownEmailIsLoggedInAndRoutedHome() throws Exception {
        // The register request and the later user-info request must carry the same Authorization
        // header.
        knownUser();
        app.answer(REGISTER_PATH, "{\"status\":\"SUCCESS\",\"data\":[{\"userName\":\"sanne\",\"userid\":1001,"
                + "\"eMail\":\"" + EMAIL + "\"}]}");
        signUp(EMAIL);
        assertEquals(HomeActivity.class, app.current.getClass());
        assertEquals(app.server.lastRequest(REGISTER_PATH).headers.getFirst("Authorization"),
                app.server.lastRequest(USER_INFO_PATH).headers.getFirst("Authorization"));
    }

    @Test
    public void unknownAnswerShowsAnErrorAndStays() throws Exception {
        // A status other than the ones the screen handles leaves the user on the form with the
        // generic error.
        app.answer(REGISTER_PATH, "{\"status\":\"PENDING\"}");
        signUp("nieuw@ladycash.example");
        assertEquals(Registration.class, app.current.getClass());
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SOMETHING_WENT_WRONG_MSG)));
    }

    @Test
    public void confirmationShowsTheAccountStatus() throws Exception {
        // A failure answer's message is shown as is in the confirmation text view.
        app.answer(USER_INFO_PATH, "{\"status\":\"Failure\",\"message\":\"Je e-mailadres is nog niet bevestigd\"}");
        app.start(RegistrationConfirmation.class);
        app.click(R.id.check_for_conformation);
        assertEquals("Je e-mailadres is nog niet bevestigd",
                ((TextView) app.current.findViewById(R.id.tv_registration_conformation)).getText().toString());

        // Once the user is known, the same button shows the registration dialog instead.
        knownUser();
        app.click(R.id.check_for_conformation);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.ACCOUNT_REGISTRATION_STRING)));
    }
}
