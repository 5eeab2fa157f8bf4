/*
 * Drives the balance, cash-out and payout-status screens under Robolectric against a stub server,
 * signed in as the demo user with the sample answers copied from stubs/data. Each test moves
 * through app, and the private helpers always read from app.current, so a test that goes back to
 * an earlier screen must set app.current again before it calls option or row. Stub answers are
 * replaced with app.answer before the screen that fetches them opens. Outcomes are checked through
 * the server's recorded requests, the texts on screen and the texts of shown dialogs.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.database.model.UserAccount;

import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.velderen.LadyCash.NL.R;
import com.velderen.left_menu.account.activities.CashbackDetail;
import com.velderen.left_menu.account.activities.CashoutCardActivity;
import com.velderen.left_menu.account.activities.CashoutGiftActivity;
import com.velderen.left_menu.account.activities.UpdateUserProfileActivity;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;
import com.velderen.left_menu.account.fragments.MasterCardActivity;
import com.velderen.left_menu.account.fragments.PaypalDetailActivity;
import com.velderen.left_menu.account.fragments.UpdateCashoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import stubserver.StubServer;

/** Balance, cash-out (bank, gifts, MasterCard, PayPal) and payout status, signed in as the demo user. */
public class CashoutTest extends AppTestBase {

    /**
     * The bank and card cash-out request goes to this path; a null lastRequest for it means the
     * app never sent one.
     */
    static final String CASHOUT_PATH = "/ce_service/stats/requestcashout";
    /**
     * The settings answer carries the option titles and limits; tests edit the sample file's text
     * and answer it under this path.
     */
    static final String SETTINGS_PATH = "/ce_service/app/settings/values";

    /** The sample data of stubs/data on the test's server, then signed in. */
    private void signedInWithSampleData() throws Exception {
        // The copy must come first; the gift-order test calls the two steps itself so it can
        // change the user-info answer in between.
        sampleData();
        logIn("geheim123");
    }

    /**
     * Copies the stubs/data tree into the temporary folder's root, keeping each entry's path
     * relative to stubs/data. Files.walk yields a directory before its contents, so each target
     * directory exists before a file is copied into it. REPLACE_EXISTING lets a copy overwrite a
     * file that is already there instead of failing.
     */
    private void sampleData() throws Exception {
        Path from = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // For example, stubs/data/x/y.json gives x/y.json, which lands at root/x/y.json;
                // resolving the string form keeps the target on the folder's file system.
                Path to = folder.getRoot().toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Opens the screen again with the intent it was opened with. */
    private Activity reopen(Activity screen) {
        // setup() takes the new instance through create, start, resume and visible, and storing it
        // in app.current makes later clicks and lookups act on it instead of the old screen.
        app.current = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get();
        return app.settle();
    }

    private UserAccount storedUser() {
        // Reads the signed-in user from the app's database, not from the screen, so the check sees
        // what was stored after the upload.
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getSignedUser();
    }

    private boolean shows(String text) {
        // Matches substrings, so "45,50" is found inside a longer formatted text; an empty screen
        // gives false.
        for (String shown : app.screenTexts()) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private boolean dialogShows(String text) {
        // dialogTexts is static on AppDriver, so this looks at dialogs whichever activity
        // app.current holds.
        for (String shown : AppDriver.dialogTexts()) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the cash-out option in the given row of the options list. */
    private Activity option(int row) {
        // Rows are the container's children in display order; the tests' asserted screens show 0
        // bank, 1 gifts, 2 gift cards, 3 card and 4 PayPal.
        ViewGroup options = (ViewGroup) app.current.findViewById(R.id.ll_cashout_options_container);
        options.getChildAt(row).performClick();
        return app.settle();
    }

    /** Types the password into the confirmation dialog and presses OK. */
    private void confirmPassword(String password) {
        // Takes the most recently shown dialog, so it must run right after the step that opens the
        // password dialog, before anything else shows a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_confirm_dialog_password)).setText(password);
        dialog.findViewById(R.id.btn_confirm_dialog_ok).performClick();
        app.settle();
    }

    private View row(int id, int position) {
        RecyclerView list = (RecyclerView) app.current.findViewById(id);
        // A list that was never laid out has no view holders; measuring it and laying it out at
        // 1080 by 1920 binds the rows that fit, so a holder exists for the first positions. A
        // position beyond that still gives null and the next line would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The balance lists earning lines with their amounts and a total of 45,50; tapping the second
     * line opens its transactions, and the details request must carry the identifier and isvalue
     * headers.
     */
    @Test
    public void balanceShowsLinesAndTotalsAndALineOpensItsTransactions() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_balance);
        assertTrue(app.screenTexts().toString(), shows("Winkelaankopen") && shows("32,75") && shows("Vrienden uitgenodigd"));
        assertTrue(((TextView) app.current.findViewById(R.id.txt_fragment_balance_totalbalance)).getText().toString().contains("45,50"));

        ListView list = (ListView) app.current.findViewById(R.id.lv_fragment_balance_list);
        // Position 1 and id 1 pick the second line; no row view is passed.
        list.performItemClick(null, 1, 1);
        assertEquals(CashbackDetail.class, app.settle().getClass());
        assertTrue(shows("Bol.com") && shows("Zalando"));
        StubServer.RecordedRequest request = app.server.lastRequest("/ce_service/stats/cashback/details/1001");
        assertEquals("store", request.headers.getFirst("identifier"));
        assertEquals("cashback", request.headers.getFirst("isvalue"));
    }

    /**
     * The photo goes through a source dialog and then an ACTION_CHOOSER intent; the picked file
     * must be uploaded and its stored avatar path set on the user.
     */
    @Test
    public void aPhotoChosenOnTheBalanceScreenIsUploadedAndBecomesTheAvatar() throws Exception {
        signedInWithSampleData();
        Activity home = app.click(R.id.nav_balance);
        app.click(R.id.txt_fragment_balance_imagechange);
        android.support.v7.app.AlertDialog chooser = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click queued on the main looper before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());

        // A real 600 by 600 PNG, so the app can decode the file the returned Uri points at.
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes to home, the activity that started the chooser, with the file's Uri as
        // the data.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.settle();

        StubServer.RecordedRequest upload = app.server.lastRequest("/api/profile_image.php");
        assertNotNull(upload);
        assertTrue(upload.body.contains("profile"));
        assertEquals("avatars/1001.jpg", storedUser().getAvatar());
    }

    /**
     * The gift limit is raised from 15 to 60, above the 45,50 balance; tapping that option then
     * keeps HomeActivity on screen and gives the balance field an animated background instead of
     * opening a screen.
     */
    @Test
    public void cashOutOptionsShowTheirLimitsAndOneAboveTheBalanceBlinks() throws Exception {
        signedInWithSampleData();
        // The file is read as UTF-8 and edited as text, so the replaced string must match its
        // spacing exactly.
        app.answer(SETTINGS_PATH, new String(Files.readAllBytes(Paths.get("stubs/data" + SETTINGS_PATH + ".json")), "UTF-8")
                .replace("\"giftLimit\": 15", "\"giftLimit\": 60"));
        app.click(R.id.nav_cashout);
        assertTrue(app.screenTexts().toString(), shows("Beschikbaar saldo") && shows("45,50") && shows("Naar je bankrekening") && shows("60,00"));

        Activity home = option(1);
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(home.findViewById(R.id.txt_cashout_total_saldo).getBackground() instanceof AnimationDrawable);
    }

    /**
     * The stored account is shown first; new details are typed, and after the password the request
     * carries the typed IBAN, the amount, the user id and payType bank, followed by a success
     * dialog.
     */
    @Test
    public void bankCashOutWithConfirmedPasswordIsRequested() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_cashout);
        assertEquals(UpdateCashoutActivity.class, option(0).getClass());
        assertTrue(shows("NL21VBNK0123456789"));
        app.type(R.id.et_fragment_update_cashout_name, "S. de Vries");
        app.type(R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164300");
        app.type(R.id.et_fragment_update_cashout_city, "Utrecht");
        app.click(R.id.btn_fragment_update_cashout_submit);
        confirmPassword("geheim123");

        StubServer.RecordedRequest request = app.server.lastRequest(CASHOUT_PATH);
        assertEquals("NL91ABNA0417164300", request.param("iban"));
        assertEquals("10.0", request.param("amount"));
        assertEquals("1001", request.param("userid"));
        assertEquals("bank", request.param("payType"));
        assertTrue(AppDriver.dialogTexts().contains("Je uitbetaling is aangevraagd"));
    }

    /**
     * Non-JSON answers to the bank request and to the gift order must close the progress dialog
     * and show the generic error, on the bank, gift-card and gift routes alike.
     */
    @Test
    public void cashOutAnswersThatAreNoJsonCloseTheProgressAndSaySoForBankGiftCardsAndGifts() throws Exception {
        signedInWithSampleData();
        app.answer(CASHOUT_PATH, "Service Unavailable");
        app.answer("/ce_service/add/cadeaus", "Service Unavailable");
        String wrong = RuntimeEnvironment.getApplication().getString(R.string.SOMETHING_WENT_WRONG_MSG);
        Activity home = app.click(R.id.nav_cashout);
        option(0);
        app.type(R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164300");
        app.click(R.id.btn_fragment_update_cashout_submit);
        confirmPassword("geheim123");
        assertFalse(AppDriver.progressShowing());
        assertTrue(dialogShows(wrong));

        // Runs gift cards (2) and then gifts (1); app.current goes back to home each time because
        // option reads the container from it, and the two order screens use different button ids,
        // chosen by kind.
        for (int kind = 2; kind >= 1; kind--) {
            app.current = home;
            option(kind);
            row(R.id.rv_fragment_cashout_card_gift_list_recyclerview, 0).findViewById(R.id.btn_item_cashout_pick_add).performClick();
            app.click(R.id.btn_fragment_cashout_card_gift_list_ordre_button);
            app.click(kind == 2 ? R.id.btn_activity_cashout_card_gift_order_list_button : R.id.btn_activity_cashout_gift_order_list_button);
            confirmPassword("geheim123");
            assertFalse(AppDriver.progressShowing());
            assertTrue(dialogShows(wrong));
        }
    }

    /**
     * An option title containing a comma, and an empty gifts title, must still open the bank
     * screen and the gift picker.
     */
    @Test
    public void optionTitlesWithACommaOrNoneOpenTheirScreen() throws Exception {
        signedInWithSampleData();
        app.answer(SETTINGS_PATH, new String(Files.readAllBytes(Paths.get("stubs/data" + SETTINGS_PATH + ".json")), "UTF-8")
                .replace("\"Naar je bankrekening\"", "\"Naar je rekening, binnen 5 dagen\"").replace("\"Cadeaus\"", "\"\""));
        Activity home = app.click(R.id.nav_cashout);
        assertEquals(UpdateCashoutActivity.class, option(0).getClass());
        assertTrue(shows("Naar je rekening, binnen 5 dagen"));
        app.current = home;
        assertEquals(CashoutCardGiftActivity.class, option(1).getClass());
    }

    /**
     * Checks run in order: a two-letter name is refused, then an IBAN that differs from the
     * accepted one only in its last digit, then a wrong password; none of them lets a cash-out
     * request reach the server.
     */
    @Test
    public void bankCashOutRefusesBadNameIbanAndPassword() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_cashout);
        option(0);
        app.type(R.id.et_fragment_update_cashout_city, "Utrecht");
        app.type(R.id.et_fragment_update_cashout_name, "Jo");
        app.type(R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164300");
        app.click(R.id.btn_fragment_update_cashout_submit);
        assertEquals(text(R.string.INVALID_ACCOUNT_NAME_STRING), error(R.id.et_fragment_update_cashout_name));

        app.type(R.id.et_fragment_update_cashout_name, "S. de Vries");
        app.type(R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164301");
        app.click(R.id.btn_fragment_update_cashout_submit);
        assertEquals(text(R.string.INVALID_ACCOUNT_NUMBER_STRING), error(R.id.et_fragment_update_cashout_iban));

        app.type(R.id.et_fragment_update_cashout_iban, "NL91ABNA0417164300");
        app.click(R.id.btn_fragment_update_cashout_submit);
        confirmPassword("fout");
        assertTrue(dialogShows(text(R.string.err_wrong_current_password)));
        assertEquals(null, app.server.lastRequest(CASHOUT_PATH));
    }

    /**
     * Picks the second gift, orders it, and checks the amount, shipping-tier bonus, type and item
     * code in the order request.
     */
    @Test
    public void giftsArePickedAndOrderedWithTheShippingTierBonus() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_cashout);
        assertEquals(CashoutCardGiftActivity.class, option(1).getClass());
        assertTrue(shows("Boeket bloemen") && shows("Wellnessbon"));
        row(R.id.rv_fragment_cashout_card_gift_list_recyclerview, 1).findViewById(R.id.btn_item_cashout_pick_add).performClick();
        assertEquals(CashoutGiftActivity.class, app.click(R.id.btn_fragment_cashout_card_gift_list_ordre_button).getClass());
        assertTrue(shows("Wellnessbon") && shows(text(R.string.SHIPPING_TIER_LABEL_STRING)));

        app.click(R.id.btn_activity_cashout_gift_order_list_button);
        confirmPassword("geheim123");
        StubServer.RecordedRequest order = app.server.lastRequest("/ce_service/add/cadeaus");
        assertEquals("30.0", order.param("amount"));
        assertEquals("2.5", order.param("bonus"));
        assertEquals("cadeaus", order.param("type"));
        assertTrue(order.param("items").contains("GIFT-02"));
        assertTrue(AppDriver.dialogTexts().contains("Je bestelling is geplaatst"));
    }

    /**
     * The order screen is resumed without visible(), so the shipping tiers have not arrived; a tap
     * on order must open no dialog until they have, after which the order goes through.
     */
    @Test
    public void giftOrderTappedBeforeTheShippingTiersCameWaitsForThem() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_cashout);
        option(1);
        row(R.id.rv_fragment_cashout_card_gift_list_recyclerview, 1).findViewById(R.id.btn_item_cashout_pick_add).performClick();
        app.current.findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button).performClick();
        // The picker starts the order screen by intent; taking it lets the test build that
        // activity step by step.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // On screen, with the tier request still unanswered (visible() lets the answers in).
        ActivityController<CashoutGiftActivity> gift = Robolectric.buildActivity(CashoutGiftActivity.class, order)
                .create().start().postCreate(null).resume();
        Dialog shown = ShadowDialog.getLatestDialog();
        gift.get().findViewById(R.id.btn_activity_cashout_gift_order_list_button).performClick();
        // The latest dialog is still the one from before the tap, so no password dialog was
        // opened.
        assertSame(shown, ShadowDialog.getLatestDialog());

        // Finishing the lifecycle and settling delivers the tier answers before the second tap.
        app.current = gift.visible().get();
        app.settle();
        app.click(R.id.btn_activity_cashout_gift_order_list_button);
        confirmPassword("geheim123");
        assertEquals("30.0", app.server.lastRequest("/ce_service/add/cadeaus").param("amount"));
    }

    /**
     * Ordering the first gift card sends the card's code both as the type and among the items.
     */
    @Test
    public void giftCardOrderReachesThePasswordAndIsSent() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_cashout);
        assertEquals(CashoutCardGiftActivity.class, option(2).getClass());
        row(R.id.rv_fragment_cashout_card_gift_list_recyclerview, 0).findViewById(R.id.btn_item_cashout_pick_add).performClick();
        assertEquals(CashoutCardActivity.class, app.click(R.id.btn_fragment_cashout_card_gift_list_ordre_button).getClass());
        app.click(R.id.btn_activity_cashout_card_gift_order_list_button);
        confirmPassword("geheim123");
        StubServer.RecordedRequest order = app.server.lastRequest("/ce_service/add/cadeaus");
        assertEquals("CARD-25", order.param("type"));
        assertTrue(order.param("items").contains("CARD-25"));
        assertTrue(AppDriver.dialogTexts().contains("Je bestelling is geplaatst"));
    }

    /**
     * With the street blanked in the user info, two gifts together exceed the 45,50 balance and
     * give the exceeding message; one gift alone fits, but the missing address opens the profile
     * screen, and no order is sent either time.
     */
    @Test
    public void giftOrderAboveTheBalanceIsRefusedAndAMissingAddressOpensTheProfile() throws Exception {
        sampleData();
        // Must be answered before logIn, which is why sampleData and logIn are called separately
        // here.
        app.answer(USER_INFO_PATH, new String(Files.readAllBytes(Paths.get("stubs/data" + USER_INFO_PATH + ".json")), "UTF-8")
                .replace("\"street\": \"Dorpsstraat\"", "\"street\": \"\""));
        logIn("geheim123");
        app.click(R.id.nav_cashout);
        Activity picker = option(1);
        row(R.id.rv_fragment_cashout_card_gift_list_recyclerview, 0).findViewById(R.id.btn_item_cashout_pick_add).performClick();
        row(R.id.rv_fragment_cashout_card_gift_list_recyclerview, 1).findViewById(R.id.btn_item_cashout_pick_add).performClick();
        app.click(R.id.btn_fragment_cashout_card_gift_list_ordre_button);
        app.click(R.id.btn_activity_cashout_gift_order_list_button);
        assertTrue(dialogShows(text(R.string.CADEAUS_CASHOUT_AMOUNT_EXCEEDING_STRING)));

        // Reopening the picker with its first intent starts a fresh screen, so the earlier two
        // picks are gone.
        reopen(picker);
        row(R.id.rv_fragment_cashout_card_gift_list_recyclerview, 0).findViewById(R.id.btn_item_cashout_pick_add).performClick();
        app.click(R.id.btn_fragment_cashout_card_gift_list_ordre_button);
        assertEquals(UpdateUserProfileActivity.class, app.click(R.id.btn_activity_cashout_gift_order_list_button).getClass());
        assertEquals(null, app.server.lastRequest("/ce_service/add/cadeaus"));
    }

    /**
     * The card option shows the linked card number, and an amount of 25 within the limit is sent
     * with payType mastercard.
     */
    @Test
    public void masterCardCashOutWithinTheLimitIsRequested() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_cashout);
        assertEquals(MasterCardActivity.class, option(3).getClass());
        assertTrue(shows("5412 7500 0000 1234"));
        app.type(R.id.et_master_card_amount, "25");
        app.click(R.id.btn_master_card_submit);
        confirmPassword("geheim123");
        StubServer.RecordedRequest request = app.server.lastRequest(CASHOUT_PATH);
        assertEquals("mastercard", request.param("payType"));
        assertEquals("25", request.param("amount"));
        assertTrue(AppDriver.dialogTexts().contains("Je uitbetaling is aangevraagd"));
    }

    /**
     * An amount of 5 gives the minimum message, 100 is above the 45,50 balance; then a user
     * without card data sees the no-card text on screen and in a dialog, and nothing is sent.
     */
    @Test
    public void masterCardRefusesAmountsOutsideLimitAndBalanceAndSaysWhenNoCardIsLinked() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_cashout);
        option(3);
        app.type(R.id.et_master_card_amount, "5");
        app.click(R.id.btn_master_card_submit);
        assertTrue(dialogShows("Minimaal uit te betalen"));
        app.type(R.id.et_master_card_amount, "100");
        app.click(R.id.btn_master_card_submit);
        assertTrue(dialogShows(text(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING)));

        // A user-info answer holding only a city has no card data; reopening the screen fetches
        // it.
        app.answer(USER_INFO_PATH, "{\"status\":\"Success\",\"data\":[{\"city\":\"Utrecht\"}]}");
        reopen(app.current);
        assertTrue(shows(text(R.string.NO_MASTER_CARD_STRING)));
        app.click(R.id.btn_master_card_submit);
        assertTrue(dialogShows(text(R.string.NO_MASTER_CARD_STRING)));
        assertEquals(null, app.server.lastRequest(CASHOUT_PATH));
    }

    /**
     * The consent screen's own result leaves PayPal unconnected; only a result carrying an
     * authorisation leads to the token exchange, the account's email on screen and a cash-out
     * request with it.
     */
    @Test
    public void payPalIsNotAuthorisedUntilAnAuthorisationComesAndThenCashesOut() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_cashout);
        Activity paypal = option(4);
        assertEquals(PaypalDetailActivity.class, paypal.getClass());
        Activity consent = app.click(R.id.btn_paypal_connect);
        assertEquals(PayPalFuturePaymentActivity.class, consent.getClass());
        // receiveResult needs the request intent; a new one naming the consent activity's class is
        // passed.
        Intent request = new Intent(paypal, PayPalFuturePaymentActivity.class);
        // The consent activity's result code and intent, which hold no authorisation, are
        // delivered first and must give the not-connected message.
        shadowOf(paypal).receiveResult(request, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        app.current = paypal;
        app.settle();
        assertTrue(dialogShows(text(R.string.PAYPAL_NOT_CONNECTED_STRING)));

        Intent authorised = new Intent().putExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION,
                new PayPalAuthorization("demo-code"));
        // The same request intent, now with RESULT_OK and an authorisation code that the token
        // request must carry.
        shadowOf(paypal).receiveResult(request, Activity.RESULT_OK, authorised);
        app.settle();
        assertTrue(app.server.lastRequest("/v1/oauth2/token").body.contains("code=demo-code"));
        assertTrue(shows("sanne@paypal.example"));

        app.type(R.id.et_paypal_amount, "15");
        app.click(R.id.btn_paypal_submit);
        confirmPassword("geheim123");
        StubServer.RecordedRequest cashout = app.server.lastRequest("/ce_service/stats/paypal/cashout");
        assertEquals("15", cashout.param("amount"));
        assertEquals("sanne@paypal.example", cashout.param("paypal_email"));
        assertTrue(AppDriver.dialogTexts().contains("Je PayPal-uitbetaling is aangevraagd"));
    }

    /**
     * First occurrences of the pending and paid labels belong to the bank section and last
     * occurrences to the gifts section, so these checks also need bank to come before gifts on
     * screen; each date must sit under its label, and year headers appear.
     */
    @Test
    public void payoutStatusGroupsBankPaidAndPendingGiftsSentAndUnsentAndYears() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_payout_status);
        List<String> texts = app.screenTexts();
        String pending = text(R.string.BANK_PAYMENT_PENDING_LABEL_STRING);
        String paid = text(R.string.BANK_PAYMENT_PAID_LABEL_STRING);
        int bankPending = texts.indexOf(pending);
        int bankPaid = texts.indexOf(paid);
        assertTrue(bankPending < texts.indexOf("02-04-2024") && texts.indexOf("02-04-2024") < bankPaid
                && bankPaid < texts.indexOf("01-03-2024"));
        int giftUnsent = texts.lastIndexOf(pending);
        int giftSent = texts.lastIndexOf(paid);
        assertTrue(giftUnsent < texts.indexOf("06-04-2024") && texts.indexOf("06-04-2024") < giftSent
                && giftSent < texts.indexOf("05-02-2024"));
        assertTrue(texts.contains("2023") && texts.contains("2024"));
    }

    @Test
    public void payoutPagesThatFailToLoadHideTheirSpinner() throws Exception {
        signedInWithSampleData();
        // The bank page gets a FAILURE status and the gifts page a non-JSON answer.
        app.answer("/ce_service/stats/cashout/detail/bank/1001", "{\"status\":\"FAILURE\",\"message\":\"Geen uitbetalingen\"}");
        app.answer("/ce_service/stats/cashout/details/cadeaus/1001", "Service Unavailable");
        app.click(R.id.nav_payout_status);
        ViewGroup pages = (ViewGroup) app.current.findViewById(R.id.pager_fragment_payout_status);
        // Checks each created page; a page without the container counts as hidden.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View spinner = pages.getChildAt(i).findViewById(R.id.fragment_payout_status_detail_progress_container);
            assertTrue(spinner == null || spinner.getVisibility() == View.GONE);
        }
    }
}
