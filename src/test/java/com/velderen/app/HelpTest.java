/*
 * Exercises the help screens for a signed-in user against a stub server: the contact form,
 * missed-cashback claims, the ticket list and the FAQ. signedInWithSampleData loads each canned
 * answer from a JSON file named after its endpoint, stubs the image upload, then logs in. Tests
 * that need different data override a single answer after that but before opening the screen. Each
 * test then types into fields and presses submit, checking field errors or dialogs for rejected
 * input and the parameters of the last recorded request for accepted input.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.velderen.LadyCash.NL.R;
import com.velderen.left_menu.help.activities.FAQAnswerActivity;
import com.velderen.left_menu.help.activities.FAQsCategoryQuestionsActivity;
import com.velderen.left_menu.help.activities.HelpTicketDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

import stubserver.StubServer;

/** Help: contact support, missed cashback claims, the ticket list, and the FAQ. */
public class HelpTest extends AppTestBase {

    /**
     * Endpoint for the list of contact topics; one test answers it with a failure to check that a
     * message is still sent.
     */
    static final String NATURES = "/ce_service/user/ticket/nature";
    /**
     * Endpoint that receives every new ticket, from both the contact form and missed-cashback
     * claims.
     */
    static final String ADD_TICKET = "/ce_service/user/add/ticket";

    private void signedInWithSampleData() throws Exception {
        knownUser();
        for (String path : new String[]{NATURES, ADD_TICKET, "/ce_service/user/ticket/details/1001",
                "/ce_service/stores/user/1001", "/ce_service/static/pages/faqs",
                "/ce_service/static/pages/faqs/categories", "/ce_service/static/pages/faqs/categories/2"}) {
            // The endpoint path is also the file path, so NATURES is read from
            // stubs/data/ce_service/user/ticket/nature.json relative to the working directory; a
            // missing file throws and fails the test before login.
            app.answer(path, new String(Files.readAllBytes(Paths.get("stubs/data" + path + ".json")), "UTF-8"));
        }
        // The path in this answer must come back as imagePath on the claim ticket, which ties the
        // upload to the ticket request.
        app.answer("/api/profile_image.php", "{\"status\":\"Success\",\"path\":\"uploads/tickets/1001-bevestiging.jpg\"}");
        logIn("geheim123");
    }

    /**
     * Returns length copies of 'a'; 501 is used to go over the message length limit.
     */
    private static char[] filled(int length) {
        char[] text = new char[length];
        Arrays.fill(text, 'a');
        return text;
    }

    @Test
    public void contactSupportSendsMessageOfTheChosenNature() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_help);
        // A very short message with surrounding spaces gets the length error on the field.
        app.type(R.id.fragment_help_contact_report_edit_text, "  hi ");
        app.click(R.id.fragment_help_contact_submit_button);
        assertEquals(text(R.string.CONTACT_US_MESSAGE_LENGTH_STRING), error(R.id.fragment_help_contact_report_edit_text).toString());
        app.type(R.id.fragment_help_contact_report_edit_text, new String(filled(501)));
        app.click(R.id.fragment_help_contact_submit_button);
        // The overlong message is rejected too, since no ticket request has been recorded.
        assertNull(app.server.lastRequest(ADD_TICKET));

        ((Spinner) app.current.findViewById(R.id.sp_fragment_help_contact_topic)).setSelection(1);
        app.type(R.id.fragment_help_contact_report_edit_text, "Waar blijft mijn uitbetaling?");
        app.click(R.id.fragment_help_contact_submit_button);
        StubServer.RecordedRequest sent = app.server.lastRequest(ADD_TICKET);
        // Spinner position 1 maps to natureId 2 through the natures stub data; email, name and
        // userid come from the known user.
        assertEquals("2", sent.param("natureId"));
        assertEquals("Waar blijft mijn uitbetaling?", sent.param("message"));
        assertEquals(EMAIL, sent.param("email"));
        assertEquals("Sanne de Vries", sent.param("name"));
        assertEquals("1001", sent.param("userid"));
        assertTrue(AppDriver.dialogTexts().contains("Bedankt! Je ticket is aangemaakt. We reageren binnen 2 werkdagen."));
    }

    @Test
    public void contactSupportSendsTheMessageWhenTheTopicsDidNotLoad() throws Exception {
        signedInWithSampleData();
        // Topics failing to load must not block sending: the ticket still goes out with the
        // message and email.
        app.answer(NATURES, "{\"status\":\"FAILURE\",\"message\":\"Onderwerpen niet beschikbaar\"}");
        app.click(R.id.nav_help);
        app.type(R.id.fragment_help_contact_report_edit_text, "Waar blijft mijn uitbetaling?");
        app.click(R.id.fragment_help_contact_submit_button);
        StubServer.RecordedRequest sent = app.server.lastRequest(ADD_TICKET);
        assertEquals("Waar blijft mijn uitbetaling?", sent.param("message"));
        assertEquals(EMAIL, sent.param("email"));
    }

    /** Picks a date in the purchase-date picker, the given number of days ago. */
    private void pickDate(int daysAgo) {
        app.current.findViewById(R.id.et_fragment_help_missed_check_in_date_of_purchase).performClick();
        // The click on the date field opened this picker, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Adding a negative number of days rolls back across month and year boundaries.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    @Test
    public void missedCashbackClaimUploadsProofThenPostsTicket() throws Exception {
        signedInWithSampleData();
        app.click(R.id.nav_help);
        app.click(R.id.btn_fragment_help_missed_check_in_submit);
        // Submitting before any date is picked shows the date error dialog.
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.INVALID_CLICK_DATE_ERROR_STRING)));

        // One day ago is too recent: the minimum-date error shows and the store list is never
        // requested.
        pickDate(1);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.INVALID_MINIMUM_CLICK_DATE_ERROR_STRING)));
        assertNull(app.server.lastRequest("/ce_service/stores/user/1001"));

        pickDate(10);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -10);
        // Expected date format: year, one-based month and day joined by "-" without zero padding,
        // so month index 0 becomes "1".
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        assertEquals(date, app.server.lastRequest("/ce_service/stores/user/1001").headers.getFirst("date"));
        assertTrue(app.screenTexts().contains("Bol.com"));

        // The checks run in order: order number, then a nonzero price ("0,00" fails), then the
        // proof image. None of these failures sends a ticket.
        app.click(R.id.btn_fragment_help_missed_check_in_submit);
        assertEquals(text(R.string.INVALID_ORDER_NUMBER_ERROR_STRING), error(R.id.et_fragment_help_missed_check_in_order_number).toString());
        app.type(R.id.et_fragment_help_missed_check_in_order_number, "BOL-778812");
        app.type(R.id.et_fragment_help_missed_check_in_total_purchase, "0,00");
        app.click(R.id.btn_fragment_help_missed_check_in_submit);
        assertEquals(text(R.string.INVALID_PURCHASE_PRICE_ERROR_STRING), error(R.id.et_fragment_help_missed_check_in_total_purchase).toString());
        app.type(R.id.et_fragment_help_missed_check_in_total_purchase, "49,95");
        app.type(R.id.et_fragment_help_missed_check_in_remarks, "Betaald met iDEAL");
        app.click(R.id.btn_fragment_help_missed_check_in_submit);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.INVALID_EMAIL_COPY_ERROR_STRING)));
        assertNull(app.server.lastRequest(ADD_TICKET));

        // The proof file is a temporary copy of the project's user.png drawable.
        File image = folder.newFile("bevestiging.png");
        Files.write(image.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/user.png")));
        Activity home = app.current;
        home.findViewById(R.id.img_fragment_help_missed_check_in).performClick();
        // Tapping the image starts a chooser; receiveResult returns the file's URI to the activity
        // as if the user had picked it.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        app.click(R.id.btn_fragment_help_missed_check_in_submit);

        // The upload runs before the ticket is posted. natureId 7 and storeId 12 come from the
        // stub data, and the amount is sent exactly as typed, with its comma.
        assertTrue(app.server.lastRequest("/api/profile_image.php").body.contains("ticket"));
        StubServer.RecordedRequest sent = app.server.lastRequest(ADD_TICKET);
        assertEquals("7", sent.param("natureId"));
        assertEquals("12", sent.param("storeId"));
        assertEquals(date, sent.param("purchaseDate"));
        assertEquals("BOL-778812", sent.param("orderNumber"));
        assertEquals("49,95", sent.param("amount"));
        assertEquals("uploads/tickets/1001-bevestiging.jpg", sent.param("imagePath"));
        assertTrue(AppDriver.dialogTexts().contains("Bedankt! Je ticket is aangemaakt. We reageren binnen 2 werkdagen."));
    }

    @Test
    public void ticketsAreGroupedByStatusAndOpenTheirDetail() throws Exception {
        signedInWithSampleData();
        // Five tickets with different statuses; the counts put three in group 0 and one in group
        // 1, so one ticket lands in neither of these groups.
        app.answer("/ce_service/user/ticket/details/1001", "{\"status\":\"Success\",\"data\":["
                + "{\"subject\":\"Cashback niet ontvangen\",\"status\":\"Open\",\"date\":\"02-03-2024\",\"lastUpdate\":\"04-03-2024\",\"message\":\"Geen cashback gezien.\"},"
                + "{\"subject\":\"Uitbetaling\",\"status\":\"beantwoord\",\"date\":\"20-02-2024\"},"
                + "{\"subject\":\"Nieuw wachtwoord\",\"status\":\"Nieuw\",\"date\":\"21-02-2024\"},"
                + "{\"subject\":\"Oud\",\"status\":\"Gesloten\",\"date\":\"10-01-2024\"},"
                + "{\"subject\":\"Vreemd\",\"status\":\"Onbekend\",\"date\":\"09-01-2024\"}]}");
        app.click(R.id.nav_help);
        ExpandableListView list = (ExpandableListView) app.current.findViewById(R.id.fragment_help_ticket_listview);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));

        list.expandGroup(0);
        // Once group 0 is expanded its header takes a flat position, so child 0 of group 0 must be
        // converted to its flat list position before clicking.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // settle returns the activity now in front, which must be the ticket detail.
        assertEquals(HelpTicketDetailActivity.class, app.settle().getClass());
        assertTrue(app.screenTexts().containsAll(Arrays.asList("Cashback niet ontvangen", "Status: Open",
                "Aangemaakt op: 02-03-2024", "Laatst bijgewerkt: 04-03-2024", "Geen cashback gezien.")));
    }

    /**
     * Builds the row with getView instead of reading a child, so the click works even if the list
     * has not laid out its rows.
     */
    private void clickRow(int listId, int position) {
        ListView list = (ListView) app.current.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        app.settle();
    }

    @Test
    public void faqShowsTopQuestionsAndCategoryQuestionsWithAnswers() throws Exception {
        signedInWithSampleData();
        Activity home = app.click(R.id.nav_faq);
        assertTrue(app.screenTexts().containsAll(Arrays.asList("Hoe werkt cashback?", "Cashback", "Mijn account")));
        // Top questions are requested with a limit header of 10.
        assertEquals("10", app.server.lastRequest("/ce_service/static/pages/faqs").headers.getFirst("limit"));

        clickRow(R.id.fragment_top_faqs_mainListView, 1);
        assertEquals(FAQAnswerActivity.class, app.current.getClass());
        assertTrue(app.screenTexts().containsAll(Arrays.asList(text(R.string.FAQ_MENU_STRING),
                "Wanneer wordt mijn cashback uitbetaald?", "Zodra je saldo goedgekeurd is, kun je het laten uitbetalen naar je bankrekening.")));

        // Opening the answer made it the current activity, so current is pointed back at home
        // before its category list is used.
        app.current = home;
        clickRow(R.id.fragment_faqs_categories_mainListView, 1);
        assertEquals(FAQsCategoryQuestionsActivity.class, app.current.getClass());
        assertTrue(app.screenTexts().contains("Hoe wijzig ik mijn gegevens?"));
        // Row 0 of the category's question list opens that question's answer screen.
        clickRow(R.id.lv_faq_category_questions, 0);
        assertEquals(FAQAnswerActivity.class, app.current.getClass());
        assertTrue(app.screenTexts().contains("Open het linkermenu en kies je accountgegevens."));
    }
}
