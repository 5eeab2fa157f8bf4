/*
 * Checks the screens that show server-supplied HTML or a URL in a WebView. answerPage serves a
 * static page by name and page reads back exactly what the screen handed to the WebView, so tests
 * compare the assembled HTML. Terms are reached from registration, privacy and disclaimer from the
 * drawer, while WebDisplayActivity and WebDeepLinkActivity are built directly from intents.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.velderen.LadyCash.NL.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The legal pages (terms, privacy, disclaimer) and the web page screens. */
public class LegalPagesTest extends AppTestBase {

    /**
     * Reads the data of the last loadDataWithBaseURL call, so it reflects only pages loaded that
     * way, not by URL.
     */
    private String page() {
        return shadowOf((WebView) app.current.findViewById(R.id.fragment_privacy_disclaimer_conditions_webview))
                .getLastLoadDataWithBaseURL().data;
    }

    private void answerPage(String name, String title, String content) throws Exception {
        // Title and content are put into the JSON unescaped, so callers must pass text without
        // double quotes.
        app.answer("/ce_service/static/pages/" + name,
                "{\"status\":\"Success\",\"data\":[{\"title\":\"" + title + "\",\"content\":\"" + content + "\"}]}");
    }

    private static Activity open(Intent intent) {
        // setup runs create, start and resume, so the extras have been read before any assertion
        // runs.
        return Robolectric.buildActivity(WebDisplayActivity.class, intent).setup().get();
    }

    @Test
    public void termsFromRegistrationAndLegalPagesFromTheDrawer() throws Exception {
        answerPage("terms&conditions", "Voorwaarden", "<p>Uitbetalen vanaf 10 euro.</p>");
        answerPage("privacy", "Privacy", "<p>Wij bewaren weinig.</p>");
        answerPage("disclaimer", "Disclaimer", "<p>Geen rechten.</p>");
        app.start(Registration.class);
        assertEquals(Privacy.class, app.click(R.id.tv_registration_terms).getClass());
        assertEquals(text(R.string.TERMS_CONDITIONS_SCREEN_TITLE),
                ((AppCompatActivity) app.current).getSupportActionBar().getTitle());
        // The page is built as the title in an h2, a newline, then the content.
        assertEquals("<h2>Voorwaarden</h2>\n<p>Uitbetalen vanaf 10 euro.</p>", page());

        knownUser();
        logIn("geheim123");
        app.click(R.id.nav_privacy);
        // startsWith leaves room for anything the screen appends after the content.
        assertTrue(page().startsWith("<h2>Privacy</h2>\n<p>Wij bewaren weinig."));
        app.click(R.id.nav_disclaimer);
        assertTrue(page().startsWith("<h2>Disclaimer</h2>\n<p>Geen rechten."));

        // An unrecognised Class extra must load no page and show the generic error toast instead.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), Privacy.class).putExtra("Class", "Onbekend");
        Robolectric.buildActivity(Privacy.class, unknown).setup();
        assertEquals(text(R.string.SOMETHING_WENT_WRONG_MSG), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageShowsItsUrlOrClosesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDisplayActivity.class)
                .putExtra("title", "WhatsApp");
        Activity page = open(new Intent(intent).putExtra("url", "https://shop.example/whatsapp"));
        assertEquals("WhatsApp", ((AppCompatActivity) page).getSupportActionBar().getTitle());
        assertEquals("https://shop.example/whatsapp",
                shadowOf((WebView) page.findViewById(R.id.wv_display_content)).getLastLoadedUrl());

        // The intent here has no url extra, so the screen must finish at once and show the error
        // dialog.
        assertTrue(open(intent).isFinishing());
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SOMETHING_WENT_WRONG_MSG)));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.abnamro.com/en/index.html"));
        // The manifest must route a VIEW of this https link to WebDeepLinkActivity; resolving does
        // not launch it, so it is then built explicitly with the same intent.
        assertEquals(WebDeepLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        link.setClass(RuntimeEnvironment.getApplication(), WebDeepLinkActivity.class);
        Activity deepLink = Robolectric.buildActivity(WebDeepLinkActivity.class, link).setup().get();
        assertEquals("https://www.abnamro.com/en/index.html",
                shadowOf((WebView) deepLink.findViewById(R.id.deep_llink_web_pages)).getLastLoadedUrl());
    }
}
