/*
 * Works through the details screens of the left drawer for the user in the sample data, which is
 * copied from stubs/data into the test folder before signing in. Each test fills a form, first
 * with values that must be refused, checks that UPDATE_PATH received nothing, then with valid
 * values, and finally reads the posted parameters from the stub server and the stored user from
 * DatabaseManager. pick, laidOut and the date helpers make dialogs and lists usable in the
 * headless run; picked pause dates come from the current clock, so expectations are built with the
 * same helpers rather than fixed.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.database.model.UserAccount;

import com.velderen.LadyCash.NL.R;
import com.velderen.left_menu.account.activities.UpdateUserProfileActivity;
import com.velderen.left_menu.details.Order_Master_Card;
import com.velderen.left_menu.details.activities.MasterCardTermsAndConditions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.stream.Stream;

import stubserver.StubServer;

/** Personal details of the demo user, signed in on the sample data: each screen of the left drawer's details. */
public class PersonalDetailsTest extends AppTestBase {

    /**
     * Carries the sample user's id, 1001, the same id the posted forms send as userid.
     */
    static final String UPDATE_PATH = "/ce_service/users/update/userid/1001";

    private void signedIn() throws Exception {
        // Copied before logIn so the sign-in already finds the sample user's files.
        sampleData();
        logIn("geheim123");
    }

    private void sampleData() throws Exception {
        Path from = Paths.get("stubs/data");
        // Files.walk must be closed to release directory handles, hence try-with-resources; it
        // visits a directory before its contents, so each folder exists before files are copied
        // into it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The relative path is turned into a string and resolved against the test folder's
                // root, keeping the same layout there.
                Path to = folder.getRoot().toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    // REPLACE_EXISTING lets a second copy in the same run overwrite files instead
                    // of throwing FileAlreadyExistsException.
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Signs in with the sample data, the stored birth date replaced by the given text. */
    private void signedInWithBirthDate(String birthDate) throws Exception {
        sampleData();
        // Reads the sample reply for USER_INFO_PATH and registers it with only the birth date text
        // swapped, so every other field matches what signedIn gives.
        app.answer(USER_INFO_PATH, new String(Files.readAllBytes(Paths.get("stubs/data" + USER_INFO_PATH + ".json")),
                StandardCharsets.UTF_8).replace("14-05-1990", birthDate));
        logIn("geheim123");
    }

    private DatabaseManager database() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private String field(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    private String errorText(int id) {
        CharSequence error = error(id);
        // error gives null when the field shows no error; this keeps null instead of turning it
        // into the text "null".
        return error == null ? null : error.toString();
    }

    private boolean dialogShows(String text) {
        return AppDriver.dialogTexts().contains(text);
    }

    /** Opens the date picker of a field, sets the date and presses OK. */
    private void pick(int fieldId, Calendar date) {
        app.click(fieldId);
        // The field must open a DatePickerDialog as the latest dialog, or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as DatePicker expects, so the month passes through
        // unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button fires the date-set callback; settle then lets the field
        // update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    private static Calendar daysFromNow(int days) {
        Calendar date = Calendar.getInstance();
        // add rolls the month and year over, so 20 days from late in a month lands in the next
        // one.
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    private static String monthFirst(Calendar date) {
        // MONTH is zero-based, so 1 is added; parts are not zero-padded, so month index 2 and day
        // 5 begin the text with "3-5-".
        return (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH) + "-" + date.get(Calendar.YEAR);
    }

    /** Lays a list out so that its rows and footer are on screen. */
    private ListView laidOut(int id) {
        ListView list = (ListView) app.current.findViewById(id);
        // A ListView has no child views until it is measured and laid out; an exact 1080 by 4000
        // box is tall enough for every row and the footer, so getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void personalDataWithTheBirthDateFromThePickerIsPostedAndStored() throws Exception {
        signedIn();
        app.click(R.id.nav_personal_data);
        assertEquals("Sanne", field(R.id.et_fragment_update_user_profile_fname));
        assertEquals("14-05-1990", field(R.id.txt_fragment_update_user_profile_dob));

        // A single space must count as empty and raise the first-name error.
        app.type(R.id.et_fragment_update_user_profile_fname, " ");
        app.click(R.id.btn_fragment_update_user_profile_submit);
        assertEquals(text(R.string.ENTER_FIRST_NAME_STRING), errorText(R.id.et_fragment_update_user_profile_fname));
        app.type(R.id.et_fragment_update_user_profile_fname, "Sanna");
        // Three characters is too short for a postcode.
        app.type(R.id.et_fragment_update_user_profile_pstcode, "351");
        app.click(R.id.btn_fragment_update_user_profile_submit);
        assertEquals(text(R.string.POST_CODE_LENGTH_STRING), errorText(R.id.et_fragment_update_user_profile_pstcode));
        app.type(R.id.et_fragment_update_user_profile_pstcode, "3512 CD");
        // Sixteen digits exceeds the allowed phone length.
        app.type(R.id.et_fragment_update_user_profile_mobile, "0612345678901234");
        app.click(R.id.btn_fragment_update_user_profile_submit);
        assertEquals(text(R.string.PHONE_NUMBER_LENGTH_STRING), errorText(R.id.et_fragment_update_user_profile_mobile));
        // None of the refused submits may reach the server.
        assertEquals(null, app.server.lastRequest(UPDATE_PATH));

        app.type(R.id.et_fragment_update_user_profile_mobile, "0687654321");
        Calendar birthDay = Calendar.getInstance();
        birthDay.set(1991, Calendar.JULY, 3);
        pick(R.id.txt_fragment_update_user_profile_dob, birthDay);
        // The field shows day-month-year with dashes and two-digit day and month.
        assertEquals("03-07-1991", field(R.id.txt_fragment_update_user_profile_dob));
        app.click(R.id.rb_fragment_update_user_profile_male);
        app.click(R.id.btn_fragment_update_user_profile_submit);

        StubServer.RecordedRequest request = app.server.lastRequest(UPDATE_PATH);
        assertEquals("personal_info", request.param("info_type"));
        assertEquals("Sanna", request.param("first_name"));
        // The same date is posted as year-month-day.
        assertEquals("1991-07-03", request.param("dob"));
        assertEquals("0687654321", request.param("phone"));
        assertEquals("male", request.param("gender"));
        UserAccount stored = database().getSignedUser();
        assertEquals("Sanna", stored.getFirstName());
        // The postcode typed before the last submit is stored as typed.
        assertEquals("3512 CD", stored.postcode);
        assertEquals("03-07-1991", stored.dateOfBirth);
        assertTrue(dialogShows(text(R.string.ACCOUNT_UPDATE_STRING)));
    }

    @Test
    public void birthDateInAnotherFormOpensThePickerAndAReplyThatIsNotJsonShowsAnError() throws Exception {
        // The stored birth date is the literal text "null", which the screen shows unchanged.
        signedInWithBirthDate("null");
        app.click(R.id.nav_personal_data);
        assertEquals("null", field(R.id.txt_fragment_update_user_profile_dob));
        Calendar birthDay = Calendar.getInstance();
        birthDay.set(1991, Calendar.JULY, 3);
        pick(R.id.txt_fragment_update_user_profile_dob, birthDay);
        // Picking a date replaces it with the dashed form.
        assertEquals("03-07-1991", field(R.id.txt_fragment_update_user_profile_dob));

        // A plain-text reply cannot be parsed, so the screen must show the generic error.
        app.answer(UPDATE_PATH, "Serverfout");
        app.click(R.id.btn_fragment_update_user_profile_submit);
        assertTrue(dialogShows(text(R.string.SOMETHING_WENT_WRONG_MSG)));
    }

    @Test
    public void profileScreenOfTheCashOutPathPostsAndStoresTheAddress() throws Exception {
        signedIn();
        // Started directly instead of from the drawer; it uses the same form fields and the same
        // update path.
        app.start(UpdateUserProfileActivity.class);
        app.type(R.id.et_fragment_update_user_profile_street, "Kerk");
        app.click(R.id.btn_fragment_update_user_profile_submit);
        // Four letters is too short for a street.
        assertEquals(text(R.string.STREET_LENGTH_STRING), errorText(R.id.et_fragment_update_user_profile_street));
        app.type(R.id.et_fragment_update_user_profile_street, "Kerkstraat");
        app.click(R.id.btn_fragment_update_user_profile_submit);
        StubServer.RecordedRequest request = app.server.lastRequest(UPDATE_PATH);
        assertEquals("personal_info", request.param("info_type"));
        assertEquals("Kerkstraat", request.param("street1"));
        // The street posted as street1 is stored in address.
        assertEquals("Kerkstraat", database().getSignedUser().address);
        assertTrue(dialogShows(text(R.string.ACCOUNT_UPDATE_STRING)));
    }

    @Test
    public void profileScreenTakesABirthDateInAnotherFormAndAnAnswerThatIsNoJson() throws Exception {
        signedInWithBirthDate("14/05/1990");
        app.start(UpdateUserProfileActivity.class);
        // A slash-separated birth date is shown as received.
        assertEquals("14/05/1990", field(R.id.txt_fragment_update_user_profile_dob));
        Calendar birthDay = Calendar.getInstance();
        birthDay.set(1990, Calendar.MAY, 14);
        pick(R.id.txt_fragment_update_user_profile_dob, birthDay);
        // After picking, it is rewritten with dashes.
        assertEquals("14-05-1990", field(R.id.txt_fragment_update_user_profile_dob));

        app.answer(UPDATE_PATH, "Service Unavailable");
        app.click(R.id.btn_fragment_update_user_profile_submit);
        // The date is posted in year-month-day form even though the reply then fails.
        assertEquals("1990-05-14", app.server.lastRequest(UPDATE_PATH).param("dob"));
        // The progress indicator must be dismissed on the failed reply too.
        assertFalse(AppDriver.progressShowing());
        assertTrue(dialogShows(text(R.string.SOMETHING_WENT_WRONG_MSG)));
    }

    @Test
    public void bankAccountWithAValidIbanIsPostedAndStored() throws Exception {
        signedIn();
        app.click(R.id.nav_bank_details);
        assertEquals("NL21VBNK0123456789", field(R.id.et_fragment_update_cashout_iban));

        // Two letters is too short for an account name; this form reports errors in a dialog, not
        // on the field.
        app.type(R.id.et_fragment_update_cashout_name, "Jo");
        app.click(R.id.btn_fragment_update_cashout_submit);
        assertTrue(dialogShows(text(R.string.INVALID_ACCOUNT_NAME_STRING)));
        app.type(R.id.et_fragment_update_cashout_name, "Sanne de Vries");
        // This number differs from the one accepted later only in its two check digits, so it must
        // be refused by the check-digit test.
        app.type(R.id.et_fragment_update_cashout_iban, "NL20ABNA0417164300");
        app.click(R.id.btn_fragment_update_cashout_submit);
        assertTrue(dialogShows(text(R.string.INVALID_ACCOUNT_NUMBER_STRING)));
        assertEquals(null, app.server.lastRequest(UPDATE_PATH));

        app.type(R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164300");
        app.type(R.id.et_fragment_update_cashout_city, "Amersfoort");
        app.click(R.id.btn_fragment_update_cashout_submit);
        StubServer.RecordedRequest request = app.server.lastRequest(UPDATE_PATH);
        assertEquals("updatebank", request.param("info_type"));
        assertEquals("Sanne de Vries", request.param("bacs_acc_name"));
        // Only the last ten characters of the 18-character number are posted as the account
        // number, while the full number is stored.
        assertEquals("0417164300", request.param("bacs_acc_number"));
        assertEquals("Amersfoort", request.param("woonplaats"));
        UserAccount stored = database().getSignedUser();
        assertEquals("NL91ABNA0417164300", stored.accountNumber);
        assertEquals("Sanne de Vries", stored.accountTitle);
        assertEquals("Amersfoort", stored.bankCity);
        assertTrue(dialogShows("Je gegevens zijn opgeslagen"));
    }

    @Test
    public void masterCardNumberIsLinked() throws Exception {
        signedIn();
        app.click(R.id.nav_bank_details);
        ((TabLayout) app.current.findViewById(R.id.tablayout_fragment_update_bank_detail)).getTabAt(1).select();
        app.settle();
        assertEquals("S. de Vries", field(R.id.et_fragment_update_master_card_name));

        // Eight digits is too short for a card number; the sixteen-digit one below is accepted.
        app.type(R.id.et_fragment_update_master_card_number, "54127500");
        app.click(R.id.btn_fragment_master_card_submit);
        assertTrue(dialogShows(text(R.string.INVALID_ACCOUNT_NUMBER_STRING)));
        assertEquals(null, app.server.lastRequest(UPDATE_PATH));

        app.type(R.id.et_fragment_update_master_card_number, "5412750000009876");
        app.click(R.id.btn_fragment_master_card_submit);
        StubServer.RecordedRequest request = app.server.lastRequest(UPDATE_PATH);
        assertEquals("mastercard", request.param("info_type"));
        assertEquals("5412750000009876", request.param("mastercard_number"));
        assertTrue(dialogShows(text(R.string.ACCOUNT_UPDATE_STRING)));
    }

    @Test
    public void masterCardOrderWithTheTermsAcceptedIsPosted() throws Exception {
        signedIn();
        app.click(R.id.nav_bank_details);
        // The apply button opens the order form; form is kept because opening the terms later
        // replaces app.current.
        Activity form = app.click(R.id.btn_fragment_master_card_apply);
        assertEquals(Order_Master_Card.class, form.getClass());
        assertEquals("Dorpsstraat", field(R.id.et_activity_order_master_card_street));

        // Two letters is too short for a first name.
        app.type(R.id.et_activity_order_master_card_fname, "Sa");
        app.click(R.id.btn_activity_order_master_card_submit);
        assertEquals(text(R.string.FIRST_NAME_LENGTH_STRING), errorText(R.id.et_activity_order_master_card_fname));
        app.type(R.id.et_activity_order_master_card_fname, "Sanne");
        // Seven digits is too short; ten are accepted.
        app.type(R.id.et_activity_order_master_card_mobile, "0612345");
        app.click(R.id.btn_activity_order_master_card_submit);
        assertEquals(text(R.string.PHONE_NUMBER_LENGTH_STRING), errorText(R.id.et_activity_order_master_card_mobile));
        app.type(R.id.et_activity_order_master_card_mobile, "0612345678");
        // An address with no dot after the @ is refused.
        app.type(R.id.et_activity_order_master_card_email, "demo@ladycash");
        app.click(R.id.btn_activity_order_master_card_submit);
        assertEquals(text(R.string.INVALID_EMAIL_STRING), errorText(R.id.et_activity_order_master_card_email));
        app.type(R.id.et_activity_order_master_card_email, EMAIL);
        app.type(R.id.et_activity_order_master_card_name_on_card, "S de Vries");
        // With every field valid but the terms box unchecked, a dialog asks to agree and nothing
        // is posted.
        app.click(R.id.btn_activity_order_master_card_submit);
        assertTrue(dialogShows(text(R.string.mastercard_agree_license_string)));
        assertEquals(null, app.server.lastRequest("/ce_service/user/order/mastercard"));

        Activity terms = app.click(R.id.txt_mastercard_termsandcondition_activity_order_master_card_text);
        assertEquals(MasterCardTermsAndConditions.class, terms.getClass());
        assertTrue(app.screenTexts().toString().contains("De prepaid MasterCard is persoonlijk"));
        // Points the driver back at the form so the next click targets its button, not the terms
        // screen.
        app.current = form;
        ((CheckBox) form.findViewById(R.id.cb_mastercard_termsandcondition_activity_order_master_card)).setChecked(true);
        app.click(R.id.btn_activity_order_master_card_submit);
        StubServer.RecordedRequest request = app.server.lastRequest("/ce_service/user/order/mastercard");
        assertEquals("1001", request.param("userid"));
        // Street and house number are joined with no space between them.
        assertEquals("Dorpsstraat12", request.param("address1"));
        // The birth date from the sample data is posted as year-month-day.
        assertEquals("1990-05-14", request.param("dob"));
        assertEquals("NL", request.param("country_code"));
        assertEquals("S de Vries", request.param("name_on_card"));
        assertTrue(dialogShows("Je MasterCard is aangevraagd"));
    }

    @Test
    public void emailChangeConfirmedWithThePasswordAndPasswordChangeAreStored() throws Exception {
        signedIn();
        app.click(R.id.nav_email_password);
        assertEquals(EMAIL, field(R.id.et_fragment_update_password_email_currentemail));

        app.type(R.id.et_fragment_update_password_email_newemail, "nieuw@ladycash.example");
        // New address and confirmation differ, so the dialog must report the mismatch.
        app.type(R.id.et_fragment_update_password_email_confirmnewemail, "nieuw@ladycash.nl");
        app.click(R.id.btn_fragment_update_email_submit);
        assertTrue(dialogShows(text(R.string.INVALID_NEW_EMAIL_RETYPE_STRING)));
        app.type(R.id.et_fragment_update_password_email_confirmnewemail, "nieuw@ladycash.example");
        app.click(R.id.btn_fragment_update_email_submit);
        // A matching pair opens a password dialog before anything is posted.
        Dialog security = ShadowDialog.getLatestDialog();
        ((TextView) security.findViewById(R.id.et_confirm_dialog_password)).setText("fout");
        security.findViewById(R.id.btn_confirm_dialog_ok).performClick();
        // A wrong password stops the change with an error and nothing is posted.
        assertTrue(dialogShows(text(R.string.err_wrong_current_password)));
        assertEquals(null, app.server.lastRequest(UPDATE_PATH));
        ((TextView) security.findViewById(R.id.et_confirm_dialog_password)).setText("geheim123");
        security.findViewById(R.id.btn_confirm_dialog_ok).performClick();
        app.settle();
        StubServer.RecordedRequest request = app.server.lastRequest(UPDATE_PATH);
        assertEquals("newemail", request.param("info_type"));
        assertEquals("nieuw@ladycash.example", request.param("email"));
        // After success the stored login takes the new address as its username.
        assertEquals("nieuw@ladycash.example", database().getLogin().username);
        assertTrue(dialogShows(text(R.string.ACCOUNT_UPDATE_STRING)));

        // The current-address field must now hold the new address for the password change.
        app.type(R.id.et_fragment_update_password_email_currentemail, "nieuw@ladycash.example");
        app.type(R.id.et_fragment_update_password_email_oldpassword, "geheim");
        app.type(R.id.et_fragment_update_password_email_newpassword, "nieuw123");
        app.click(R.id.btn_fragment_update_pasword_submit);
        // An old password that does not match the stored one is refused on its field.
        assertEquals(text(R.string.INVALID_OLD_PASSWORD_STRING), errorText(R.id.et_fragment_update_password_email_oldpassword));
        app.type(R.id.et_fragment_update_password_email_oldpassword, "geheim123");
        // Four characters is too short for a new password.
        app.type(R.id.et_fragment_update_password_email_newpassword, "kort");
        app.click(R.id.btn_fragment_update_pasword_submit);
        assertEquals(text(R.string.PASSWORD_LENGTH_STRING), errorText(R.id.et_fragment_update_password_email_newpassword));
        app.type(R.id.et_fragment_update_password_email_newpassword, "nieuw123");
        app.click(R.id.btn_fragment_update_pasword_submit);
        request = app.server.lastRequest(UPDATE_PATH);
        // The password change posts with info_type update_email and the username, and the stored
        // login password is replaced.
        assertEquals("update_email", request.param("info_type"));
        assertEquals("nieuw@ladycash.example", request.param("username"));
        assertEquals("nieuw123", database().getLogin().password);
    }

    @Test
    public void passwordChangeAfterACancelledEmailChangeChangesThePassword() throws Exception {
        signedIn();
        app.click(R.id.nav_email_password);
        app.type(R.id.et_fragment_update_password_email_newemail, "nieuw@ladycash.example");
        app.type(R.id.et_fragment_update_password_email_confirmnewemail, "nieuw@ladycash.example");
        app.click(R.id.btn_fragment_update_email_submit);
        // Cancelling the dialog must leave the address unchanged and not block the password form.
        app.click(R.id.btn_confirm_dialog_cancel);
        app.type(R.id.et_fragment_update_password_email_oldpassword, "geheim123");
        app.type(R.id.et_fragment_update_password_email_newpassword, "nieuw123");
        app.click(R.id.btn_fragment_update_pasword_submit);
        assertEquals("update_email", app.server.lastRequest(UPDATE_PATH).param("info_type"));
        assertEquals(EMAIL, database().getLogin().username);
        assertEquals("nieuw123", database().getLogin().password);
    }

    @Test
    public void emailChangeWithoutAStoredLoginAsksForThePassword() throws Exception {
        signedIn();
        // Deleting the Login rows leaves nothing to compare the typed password with.
        DatabaseManager.openWritableDatabase(1).delete("Login", null, null);
        app.click(R.id.nav_email_password);
        app.type(R.id.et_fragment_update_password_email_currentemail, EMAIL);
        app.type(R.id.et_fragment_update_password_email_newemail, "nieuw@ladycash.example");
        app.type(R.id.et_fragment_update_password_email_confirmnewemail, "nieuw@ladycash.example");
        app.click(R.id.btn_fragment_update_email_submit);
        app.type(R.id.et_confirm_dialog_password, "geheim123");
        app.click(R.id.btn_confirm_dialog_ok);
        // Without a stored login even the sign-in password is reported wrong and nothing is
        // posted.
        assertTrue(dialogShows(text(R.string.err_wrong_current_password)));
        assertEquals(null, app.server.lastRequest(UPDATE_PATH));
    }

    @Test
    public void facebookAndGoogleUsersCannotChangeEmailOrPassword() throws Exception {
        signedIn();
        // With the login medium set to GoogleLogin the password section must be hidden.
        database().saveLoginMedium("GoogleLogin");
        app.click(R.id.nav_email_password);
        assertEquals(View.GONE, app.current.findViewById(R.id.rl_update_password_content_container).getVisibility());

        // Once marked as signed in via Facebook, the email submit shows a message instead of
        // posting.
        database().setSignViaFacebook(true);
        app.type(R.id.et_fragment_update_password_email_newemail, "nieuw@ladycash.example");
        app.type(R.id.et_fragment_update_password_email_confirmnewemail, "nieuw@ladycash.example");
        app.click(R.id.btn_fragment_update_email_submit);
        assertTrue(dialogShows(text(R.string.UPDATE_PASSWORD_VIA_FACEBOOK)));
        assertEquals(null, app.server.lastRequest(UPDATE_PATH));
    }

    @Test
    public void mailPreferencesAndAPausePeriodArePosted() throws Exception {
        signedIn();
        app.click(R.id.nav_mail_preferences);
        ListView list = laidOut(R.id.lv_email_preferences);
        // Child 0 is a CheckBox row whose text and checked state come from the sample data.
        CheckBox daily = (CheckBox) list.getChildAt(0);
        assertEquals("Dagelijkse cashmail", daily.getText().toString());
        assertTrue(daily.isChecked());
        assertFalse(((CheckBox) list.getChildAt(1)).isChecked());
        ((CheckBox) list.getChildAt(1)).setChecked(true);
        ((CheckBox) list.getChildAt(2)).setChecked(false);
        app.click(R.id.btn_fragment_informed_by_email_update_submit);
        StubServer.RecordedRequest request = app.server.lastRequest(UPDATE_PATH);
        assertEquals("mail_preference", request.param("info_type"));
        // After the toggles, the two checked entries are posted as their values joined by a dash.
        assertEquals("1-2", request.param("mail_preferences"));

        // Submitting the pause with no start date puts the error on the from field.
        app.click(R.id.btn_fragment_informed_by_email_duration_submit);
        assertEquals(text(R.string.INVALID_FROM_CASHMAIL_DATE_STRING), errorText(R.id.et_fragment_informed_by_email_from));
        Calendar from = daysFromNow(10);
        pick(R.id.et_fragment_informed_by_email_from, from);
        // An end date 5 days ahead falls before the start 10 days ahead and is refused with a
        // dialog.
        pick(R.id.et_fragment_informed_by_email_to, daysFromNow(5));
        app.click(R.id.btn_fragment_informed_by_email_duration_submit);
        assertTrue(dialogShows(text(R.string.INVALID_FROM_TO_CASHMAIL_DATE_STRING)));
        // The last request to UPDATE_PATH is still the preference submit, which carries no
        // block_from.
        assertEquals(null, app.server.lastRequest(UPDATE_PATH).param("block_from"));

        Calendar to = daysFromNow(20);
        pick(R.id.et_fragment_informed_by_email_to, to);
        assertEquals(monthFirst(to), field(R.id.et_fragment_informed_by_email_to));
        app.click(R.id.btn_fragment_informed_by_email_duration_submit);
        request = app.server.lastRequest(UPDATE_PATH);
        // Both dates are posted month first, as built by monthFirst.
        assertEquals(monthFirst(from), request.param("block_from"));
        assertEquals(monthFirst(to), request.param("block_to"));
        UserAccount stored = database().getSignedUser();
        assertEquals(monthFirst(from), stored.blockNotificationStart);
        assertEquals(monthFirst(to), stored.blockNotificationTo);
        assertTrue(dialogShows(text(R.string.ACCOUNT_UPDATE_STRING)));
    }

    @Test
    public void extraInformationIsPostedOnceEveryQuestionIsAnswered() throws Exception {
        signedIn();
        app.click(R.id.nav_extra_information);
        ListView list = laidOut(R.id.lv_fragment_extra_information_List);
        assertTrue(app.screenTexts().contains("Heb je huisdieren?"));
        app.click(R.id.btn_fragment_extra_information_submit);
        // With no question answered the submit is blocked by a dialog.
        assertTrue(dialogShows("Please Answer All Questions Before Submit"));
        assertEquals(null, app.server.lastRequest("/ce_service/add/profile/answers"));

        // Each row is a ViewGroup whose child 1 is the answer input, here a Spinner for the pets
        // question.
        Spinner pets = (Spinner) ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(1);
        pets.setSelection(1);
        // Laid out again so the rows reflect the new selection before the next child is read.
        laidOut(R.id.lv_fragment_extra_information_List);
        EditText shop = (EditText) ((android.view.ViewGroup) list.getChildAt(2)).getChildAt(1);
        shop.setText("Bol");
        app.click(R.id.btn_fragment_extra_information_submit);
        StubServer.RecordedRequest request = app.server.lastRequest("/ce_service/add/profile/answers");
        // Answers are posted as a JSON object keyed by question id; the answer keyed 1 is not set
        // in this test, so it comes from what the screen loaded.
        assertEquals("{\"1\":\"2\",\"2\":\"Ja\",\"3\":\"Bol\"}", request.param("answers"));
        assertEquals("1001", request.param("userid"));
        assertTrue(dialogShows(text(R.string.ACCOUNT_UPDATE_STRING)));
    }
}
