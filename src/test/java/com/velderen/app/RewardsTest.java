/*
 * Exercises the signed-in reward screens (lotteries, jackpot winners, competition questions,
 * testimonials, referral sharing, WhatsApp alerts and notifications) against stubbed server
 * answers. signedInWithSampleData loads a JSON file for every path, logs in and keeps the home
 * activity in home. Tests then click through the screens, override single answers with app.answer
 * when they need other data, and return with backHome. They assert on visible texts, dialogs,
 * toasts, started intents and the parameters of recorded requests. pick and pickShops stand in for
 * the file chooser and the shop list by handing results back to the waiting screen.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.database.model.UserAccount;

import com.velderen.LadyCash.NL.R;
import com.velderen.right_menu.jackpot.JacpotWinnerActivity;
import com.velderen.right_menu.lottery.LotteryActiveDetail;
import com.velderen.right_menu.lottery.LotteryCompleteDetail;
import com.velderen.right_menu.more.activities.TestimonialActivity;
import com.velderen.right_menu.more.activities.TestimonialAddStoresActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubserver.StubServer;

/** Lottery, jackpot winners, competition, testimonials, referral, WhatsApp alerts, notifications. */
public class RewardsTest extends AppTestBase {

    /**
     * Paths whose recorded requests or answers the tests look at directly.
     */
    static final String ADD_LOTTERY = "/ce_service/add/user/lottery";
    static final String ADD_TESTIMONIAL = "/ce_service/add/user/testimonial";
    static final String WHATSAPP_POST = "/api/mobile-apps/v/whatsapp/postWhatsAppUser";
    static final String JACKPOT = "/ce_service/user/jackpot/winners/1001";
    static final String ADD_ANSWER = "/ce_service/add/competition/answer";

    /**
     * The activity reached right after login; backHome makes it current again so a second
     * navigation starts from the same place.
     */
    private Activity home;

    /**
     * Must run before any navigation, because every answer is registered before logIn. Each answer
     * body is read from "stubs/data" plus the path plus ".json", so
     * "/ce_service/user/lottery/1001" reads "stubs/data/ce_service/user/lottery/1001.json",
     * relative to the working directory.
     */
    private void signedInWithSampleData() throws Exception {
        knownUser();
        for (String path : new String[]{"/ce_service/user/lottery/1001", "/ce_service/user/winner/lottery/1001",
                ADD_LOTTERY, JACKPOT, "/ce_service/competition/1001", "/ce_service/languages/langvar",
                "/ce_service/languages/langvar@testimonial", "/ce_service/languages/langvar@cashboost",
                "/ce_service/users/testimonials", ADD_TESTIMONIAL, "/api/profile_image.php",
                "/ce_service/stores/showfavstore/userid/1001", "/api/mobile-apps/v/whatsapp/getWhatsAppStatus",
                WHATSAPP_POST, "/ce_service/users/push/notifications/userid/1001"}) {
            // A missing file makes readAllBytes throw, which fails the test before login.
            app.answer(path, new String(Files.readAllBytes(Paths.get("stubs/data" + path + ".json")), "UTF-8"));
        }
        logIn("geheim123");
        home = app.current;
    }

    /**
     * Exact match against one visible text, not a substring search.
     */
    private boolean shows(String text) {
        return app.screenTexts().contains(text);
    }

    /**
     * Clicks the row with a null view and uses the position as its id, then returns whatever
     * activity is current after settling, which may be a newly started detail screen.
     */
    private Activity clickRow(int listId, int position) {
        ((ListView) app.current.findViewById(listId)).performItemClick(null, position, position);
        return app.settle();
    }

    /**
     * Settling after the swap lets the next click act on the home screen again.
     */
    private void backHome() {
        app.current = home;
        app.settle();
    }

    @Test
    public void lotteryShowsTheActiveAndTheClosedLotteriesLatestFirst() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_lottery);
        assertTrue(shows("Zomerloterij"));
        // The spring lottery must come after at least one other text and before the winter one, so
        // the closed lotteries are listed with the latest first.
        int spring = app.screenTexts().indexOf("Lenteloterij");
        assertTrue(spring > 0 && spring < app.screenTexts().indexOf("Winterloterij"));
    }

    @Test
    public void buyingLotsPostsTheChosenCountWithinTheRemainingLots() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_lottery);
        assertEquals(LotteryActiveDetail.class, clickRow(R.id.lottery_listview_active, 0).getClass());
        assertTrue(shows("Lot 1: 48213"));
        assertTrue(shows(text(R.string.reward_key_competition_label_string) + " 1: 500 Cashcoins"));
        View plus = app.current.findViewById(R.id.fragment_lottery_image_positive);
        View minus = app.current.findViewById(R.id.fragment_lottery_image_negative);
        // Six presses stop at 4, which shows the count cannot go past the lots still available.
        for (int i = 0; i < 6; i++) {
            plus.performClick();
        }
        assertEquals("4", ((TextView) app.current.findViewById(R.id.fragment_lottery_number_of_lots_value)).getText().toString());
        // Six presses down and one press up give a posted count of 2, so the count does not drop
        // below 1.
        for (int i = 0; i < 6; i++) {
            minus.performClick();
        }
        plus.performClick();
        app.click(R.id.fragment_lottery_submit_button);
        StubServer.RecordedRequest sent = app.server.lastRequest(ADD_LOTTERY);
        assertEquals("7", sent.param("lotteryid"));
        assertEquals("2", sent.param("count"));
        assertTrue(AppDriver.dialogTexts().contains("Je loten zijn gekocht. Veel succes!"));

        // With the stored balance set to 0, a second purchase must be refused before any request
        // goes out.
        DatabaseManager database = DatabaseManager.getInstance(home);
        UserAccount user = database.getSignedUser();
        user.setBalance(0);
        database.saveUserData(user);
        backHome();
        clickRow(R.id.lottery_listview_active, 0);
        app.click(R.id.fragment_lottery_submit_button);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING)));
        // Exactly one purchase request overall: the refused attempt posted nothing.
        assertEquals(1, app.server.requests().stream().filter(r -> r.path.equals(ADD_LOTTERY)).count());
    }

    @Test
    public void aClosedLotteryShowsItsWinners() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_lottery);
        assertEquals(LotteryCompleteDetail.class, clickRow(R.id.lottery_listview_complete, 0).getClass());
        assertTrue(shows("1. Petra K.: 500 Cashcoins"));
        assertTrue(shows("2. Anouk B.: Cadeaubon van 25 euro"));
    }

    @Test
    public void jackpotWinnersAreListedOrTheEmptyTextShows() throws Exception {
        signedInWithSampleData();
        assertEquals(JacpotWinnerActivity.class, app.click(R.id.nav_jackpot_winners).getClass());
        // The amount is matched with a decimal comma, the way the screen formats it.
        assertTrue(app.screenTexts().stream().anyMatch(t -> t.startsWith("Linda V.") && t.contains("125,5")));
        // An empty data list makes the winners screen show the no-result text.
        app.answer(JACKPOT, "{\"status\":\"Success\",\"data\":[]}");
        backHome();
        app.click(R.id.nav_jackpot_winners);
        assertTrue(shows(text(R.string.NO_RESULT_LABEL_STRING)));
    }

    @Test
    public void competitionShowsTheQuestionsInTheirSections() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_competition);
        assertTrue(shows("Zomerprijsvraag"));
        assertTrue(shows("Bij welke winkel shop je het liefst?"));
        assertTrue(shows("Bol.com"));
        // With questions present, the competition explanation text is not shown.
        assertFalse(shows(text(R.string.COMPETITION_EXPLANATION_STRING)));

        // New answer for the competition path: a second visit must show the replaced questions and
        // not the empty-list text.
        app.answer("/ce_service/competition/1001", list("{\"compId\":1,\"type\":\"header\",\"title\":\"Herfstprijsvraag\",\"answer\":\"\"}",
                "{\"compId\":4,\"type\":\"question\",\"title\":\"Wat is je favoriete winkel?\",\"answer\":\"\"}"));
        app.click(R.id.nav_competition);
        assertTrue(shows("Wat is je favoriete winkel?"));
        assertFalse(shows(text(R.string.LADENACTIES_EMPTY_STRING)));
    }

    @Test
    public void answeringAQuestionSendsTheAnswerWithItsProofAndTheRowShowsIt() throws Exception {
        signedInWithSampleData();
        // One header and one paid question; the paid question's fields must come back unchanged in
        // the answer request.
        app.answer("/ce_service/competition/1001", list("{\"compId\":1,\"type\":\"header\",\"title\":\"Zomerprijsvraag\",\"answer\":\"\"}",
                "{\"compId\":3,\"type\":\"question\",\"title\":\"Wat is je favoriete vakantieland?\",\"answer\":\"\","
                        + "\"joinType\":\"paid\",\"joinFee\":2.5,\"itemType\":\"StoreTransaction\",\"storeId\":12}"));
        app.answer("/ce_service/competition/questions/3", list("{\"categoryId\":31,\"name\":\"Welk land?\"}"));
        app.answer(ADD_ANSWER, "{\"status\":\"SUCCESS\",\"message\":\"Antwoord opgeslagen\"}");
        app.answer("/api/profile_image.php", "{\"status\":\"Success\",\"path\":\"uploads/competition/bon.pdf\"}");
        app.click(R.id.nav_competition);
        ((RecyclerView) app.current.findViewById(R.id.rv_competition)).findViewHolderForAdapterPosition(1).itemView.performClick();
        app.settle();
        Dialog answer = ShadowDialog.getLatestDialog();
        // The proof button label asks for a PDF.
        assertEquals("Upload een PDF-bestand", ((TextView) answer.findViewById(R.id.btn_competition_proof)).getText().toString());

        // Sending with an empty answer only sets an error on the field.
        answer.findViewById(R.id.btn_competition_send).performClick();
        assertEquals(text(R.string.COMPETITION_ANSWER_EMPTY_STRING), ((EditText) answer.findViewById(R.id.et_competition_answer)).getError().toString());
        ((EditText) answer.findViewById(R.id.et_competition_answer)).setText("Italie");
        // An answer without a proof file is refused with a dialog.
        answer.findViewById(R.id.btn_competition_send).performClick();
        assertTrue(AppDriver.dialogTexts().contains("Kies eerst een bestand."));
        File image = folder.newFile("bon.png");
        Files.write(image.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/user.png")));
        // A PNG picked as proof is rejected, and nothing is uploaded.
        pick(answer, image);
        assertTrue(AppDriver.dialogTexts().contains("Alleen PDF-bestanden zijn toegestaan."));
        assertNull(app.server.lastRequest("/api/profile_image.php"));

        File pdf = folder.newFile("bon.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 bon".getBytes("UTF-8"));
        // Picking a PDF uploads it at once, before send is pressed; the upload answer's path is
        // what the answer request later carries as uploadedFilePath.
        pick(answer, pdf);
        assertTrue(app.server.lastRequest("/api/profile_image.php").body.contains("%PDF-1.4 bon"));
        answer.findViewById(R.id.btn_competition_send).performClick();
        app.settle();
        StubServer.RecordedRequest sent = app.server.lastRequest(ADD_ANSWER);
        // Checks the eight posted fields in order: question id 3, category id 31 from the
        // questions answer, the typed text, and joinType, joinFee, itemType and storeId from the
        // question row.
        assertEquals(Arrays.asList("3", "31", "Italie", "paid", "2.5", "StoreTransaction", "12", "uploads/competition/bon.pdf"),
                Arrays.asList(sent.param("compid"), sent.param("questionid"), sent.param("answer"), sent.param("join_type"),
                        sent.param("join_fee"), sent.param("type"), sent.param("typeid"), sent.param("uploadedFilePath")));
        assertTrue(AppDriver.dialogTexts().contains("Antwoord opgeslagen"));
        // The row shows the saved answer, and the earlier refused sends posted nothing.
        assertTrue(shows("Italie"));
        assertEquals(1, app.server.requests().stream().filter(r -> r.path.equals(ADD_ANSWER)).count());
    }

    /** The user presses the dialog's proof button and picks the file. */
    private void pick(Dialog answer, File file) {
        // The proof button starts a chooser; the shadow hands it back with RESULT_OK and the
        // file's Uri, as if the user had picked that file.
        answer.findViewById(R.id.btn_competition_proof).performClick();
        Intent chooser = shadowOf(app.current).getNextStartedActivity();
        shadowOf(app.current).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.settle();
    }

    @Test
    public void testimonialsShowTheirTextsAndShops() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_testimonials);
        assertTrue(shows("Al 80 euro terug"));
        assertTrue(shows("Bol.com, Zalando"));
        assertTrue(shows("No Store"));
        assertTrue(shows("Beoordeling"));
    }

    @Test
    public void testimonialShopsKeepTheirSpacingWhenScrolledBackTo() throws Exception {
        signedInWithSampleData();
        // Ten rows, enough for the list to recycle its rows when scrolled to the end and back.
        String[] rows = new String[10];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "{\"testId\":" + (i + 1) + ",\"name\":\"Lid " + i + "\",\"title\":\"Titel\",\"review\":\"Goed\","
                    + "\"rating\":8,\"imageUrl\":\"\",\"store\":\"Bol.com,Zalando\"}";
        }
        app.answer("/ce_service/users/testimonials", list(rows));
        app.click(R.id.nav_testimonials);
        RecyclerView list = (RecyclerView) app.current.findViewById(R.id.rv_fragment_testimonial_recyclerview);
        list.scrollBy(0, 100000);
        app.settle();
        list.scrollBy(0, -100000);
        app.settle();
        // The data holds "Bol.com,Zalando" without a space; the first row must still show it with
        // ", " after its view is bound again.
        assertEquals("Bol.com, Zalando", ((TextView) list.getChildAt(0).findViewById(R.id.viewtestimonial_fav_shop1)).getText().toString());
    }

    @Test
    public void writingATestimonialChecksTheFormAndPostsIt() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_testimonials);
        TestimonialActivity form = (TestimonialActivity) app.click(R.id.btn_fab_add_testimonial);
        // A two-letter name is refused with the name error.
        app.type(R.id.testimonialtextfieldname, "Sa");
        app.click(R.id.testimonialbutton);
        assertEquals(text(R.string.TESTIMONIAL_NAME_ERROR), error(R.id.testimonialtextfieldname).toString());

        app.type(R.id.testimonialtextfieldname, "Sanne");
        File photo = folder.newFile("foto.png");
        Files.write(photo.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/user.png")));
        app.click(R.id.testimonialchooseimagelayout);
        // Request code 11 is passed straight to the form, standing in for the picked photo.
        form.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.type(R.id.testimonialtitlefield, "Al veel gespaard");
        app.type(R.id.testimonialbespaardfield, "80");
        // A short review is refused; a 210-character one passes this check.
        app.type(R.id.testimonialreviewfield, "Te kort");
        app.click(R.id.testimonialbutton);
        assertEquals(text(R.string.TESTIMONIAL_REVIEW_ERROR), error(R.id.testimonialreviewfield).toString());

        char[] review = new char[210];
        Arrays.fill(review, 'x');
        app.type(R.id.testimonialreviewfield, new String(review));
        app.click(R.id.testimonialbutton);
        // Without a favourite shop the form shows a toast and posts nothing, both before and after
        // an empty pick.
        assertEquals(text(R.string.TESTIMONIAL_FAVOURITE_SHOPS_MINIMUM_STRING), ShadowToast.getTextOfLatestToast());
        app.click(R.id.container_testimonialfavoritefield);
        pickShops(form, false);
        app.click(R.id.testimonialbutton);
        assertEquals(text(R.string.TESTIMONIAL_FAVOURITE_SHOPS_MINIMUM_STRING), ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest(ADD_TESTIMONIAL));

        // Tapping the shop field starts the shop list screen; picking its first row shows
        // "Bol.com" in the form.
        assertEquals(TestimonialAddStoresActivity.class, app.click(R.id.container_testimonialfavoritefield).getClass());
        pickShops(form, true);
        assertEquals("Bol.com", ((TextView) form.findViewById(R.id.testimonialfavoritefield)).getText().toString());
        app.click(R.id.testimonialbutton);

        StubServer.RecordedRequest sent = app.server.lastRequest(ADD_TESTIMONIAL);
        assertEquals("Sanne", sent.param("name"));
        // The first shop is sent as store id 11. The rating and image path are checked as posted.
        assertEquals("11", sent.param("storeids"));
        assertEquals("2.0", sent.param("rating"));
        assertEquals("avatars/1001.jpg", sent.param("testimonial_image"));
        assertTrue(AppDriver.dialogTexts().contains("Sanne" + text(R.string.TESTIMONIAL_SUCCESS_MESSAGE)));
    }

    @Test
    public void shopsChosenBeforeAnyPhotoShowInTheForm() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_testimonials);
        TestimonialActivity form = (TestimonialActivity) app.click(R.id.btn_fab_add_testimonial);
        app.click(R.id.container_testimonialfavoritefield);
        pickShops(form, true);
        assertEquals("Bol.com", ((TextView) form.findViewById(R.id.testimonialfavoritefield)).getText().toString());
    }

    /** Ticks the first favourite shop or none, presses done and hands the choice back to the form. */
    private void pickShops(TestimonialActivity form, boolean first) {
        // The shop list activity must be current when this is called; its result code and intent
        // are passed to the form with request code 2, and app.current is pointed back at the form
        // for the clicks that follow.
        Activity stores = app.current;
        ((ListView) stores.findViewById(R.id.testimonial_stores_list)).setItemChecked(0, first);
        app.click(R.id.btn_testimonial_stores_done);
        form.onActivityResult(2, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        app.current = form;
    }

    @Test
    public void invitingFriendsSharesTheReferralLink() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_referral);
        assertTrue(shows("Nodig je vriendinnen uit"));
        // The link ends in (user id 1001 + 4000) × 5 = 25025.
        String link = "http://shopbonus.example/u/" + (1001 + 4000) * 5;

        // With no launchable WhatsApp package, the button shows the WhatsApp error dialog.
        app.click(R.id.refferelwhatsappbutton);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.WHATS_APP_ERROR)));
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Main";
        // Registers a launcher activity for the WhatsApp package, so the second press finds it and
        // opens a chooser.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsApp);
        app.click(R.id.refferelwhatsappbutton);
        // Each share is recorded in app.outside in order; the chooser wraps the real intent in
        // EXTRA_INTENT.
        Intent shared = app.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", shared.getPackage());
        // The shared text is the link with two leading spaces.
        assertEquals("  " + link, shared.getStringExtra(Intent.EXTRA_TEXT));

        app.click(R.id.refferelemailbutton);
        Intent mail = app.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(R.string.EMAIL_REFERRAL_SUBJECT_STRING), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        app.click(R.id.reffereltwitterbutton);
        assertTrue(app.outside.get(2).getData().toString().startsWith("https://twitter.com/intent/tweet"));
        // Clears earlier dialogs so the empty check covers only the Facebook press, which starts
        // nothing and shows no dialog.
        ShadowDialog.reset();
        app.click(R.id.refferelfaceboookbutton);
        assertEquals(3, app.outside.size());
        assertTrue(AppDriver.dialogTexts().isEmpty());
    }

    @Test
    public void whatsAppAlertsShowTheStatusAndSignUpAValidNumber() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_whatsapp);
        assertTrue(shows("Je ontvangt nog geen WhatsApp-alerts. Vul je nummer in om je aan te melden."));
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText number = (EditText) popup.findViewById(R.id.edit_mob_no);
        // A blank number gives the required error, and seven digits give the 8 to 15 digit error;
        // neither is posted.
        number.setText(" ");
        popup.findViewById(R.id.btn_send).performClick();
        assertEquals("Vul je telefoonnummer in.", number.getError().toString());
        number.setText("1234567");
        popup.findViewById(R.id.btn_send).performClick();
        assertEquals("Een telefoonnummer heeft 8 tot 15 cijfers.", number.getError().toString());
        assertNull(app.server.lastRequest(WHATSAPP_POST));

        // Ten digits pass and are posted unchanged as phone.
        number.setText("0612345678");
        popup.findViewById(R.id.btn_send).performClick();
        app.settle();
        assertEquals("0612345678", app.server.lastRequest(WHATSAPP_POST).param("phone"));
        assertTrue(AppDriver.dialogTexts().contains("Je bent aangemeld voor WhatsApp-alerts."));
    }

    @Test
    public void whatsAppPageLinkOpensInTheWebScreenUnderTheEntryTitle() throws Exception {
        signedInWithSampleData();
        // An HTML answer with one link, standing in for the WhatsApp status page.
        app.answer("/api/mobile-apps/v/whatsapp/getWhatsAppStatus", "<html><body><a href=\"https://wa.example/voorwaarden\">Voorwaarden</a></body></html>");
        app.click(R.id.nav_whatsapp);
        WebView page = (WebView) app.current.findViewById(R.id.wtsp_webview_id);
        // Calling the client directly stands in for tapping the link in the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://wa.example/voorwaarden");
        Activity web = app.settle();
        assertEquals(WebDisplayActivity.class, web.getClass());
        assertEquals("https://wa.example/voorwaarden", web.getIntent().getStringExtra("url"));
        // The web screen gets the link as url and the WhatsApp entry title as title.
        assertEquals(text(R.string.WHATSAPP_STRING), web.getIntent().getStringExtra("title"));
    }

    @Test
    public void notificationsShowTenAndMoreAtTheEnd() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_notifications);
        assertTrue(shows("Melding 1: nieuwe cashbackacties"));
        RecyclerView list = (RecyclerView) app.current.findViewById(R.id.rv_fragment_noti_refreshing_list);
        // The first load shows ten notifications; scrolling to the end loads the rest, giving
        // twelve.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        app.settle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void notificationListDraggedAtItsTopKeepsPullToRefresh() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_notifications);
        // Dragging down while the list is at its top must leave the swipe-refresh layout enabled.
        app.pullDown(app.current.findViewById(R.id.rv_fragment_noti_refreshing_list));
        assertTrue(app.current.findViewById(R.id.lySwipeRefresh_noti_list).isEnabled());
    }
}
