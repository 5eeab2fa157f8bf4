/*
 * Tests the daily deals list, the chooser that filters it by city or holiday, and a deal's detail
 * page, against stub answers set before openDailyDeals signs in. Deal JSON is built by deal and
 * wrapped with the base class's list. Robolectric does not pass one activity's result to another,
 * so choose finishes the chooser and hands its result code and intent to home itself, then makes
 * home current again.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.velderen.LadyCash.NL.R;
import com.velderen.right_menu.daily_deals.activities.DailyDealsCategoryActivity;
import com.velderen.right_menu.daily_deals.activities.WelriMexDetail;

import org.junit.Test;

import java.util.Arrays;

import stubserver.StubServer;

/** The daily deals list, choosing a city or holiday for it, and a daily deal's page. */
public class DailyDealsTest extends AppTestBase {

    /**
     * The city, holiday and city-deal paths are built on this base path.
     */
    static final String ACTIONS = "/ce_service/actions";

    /**
     * One deal with its id repeated in the store name, the urlKey and both links; storeId is id
     * plus 100, so 601 gives 701. Prices 19.50 and 35.00 show on screen as 19,50 and 35,00.
     */
    static String deal(int id, String title) {
        return "{\"voucherId\":" + id + ",\"title\":\"" + title + "\",\"name\":\"Winkel " + id + "\",\"storeId\":" + (id + 100)
                + ",\"newPrice\":\"19.50\",\"oldPrice\":\"35.00\",\"cashback\":4.5,\"cashbackType\":\"percent\","
                + "\"imageUrl\":\"\",\"storeImage\":\"\",\"urlKey\":\"winkel-" + id + "\",\"details\":\"<p>Alleen vandaag</p>\","
                + "\"storeUserLink\":\"https://deal.example/" + id + "\",\"storeLink\":\"https://deal.example/s" + id + "\"}";
    }

    Activity openDailyDeals() {
        // knownUser throws a checked exception; it is rethrown unchecked so this helper needs no
        // throws clause.
        try {
            knownUser();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        logIn("geheim123");
        return app.click(R.id.nav_daily_deals);
    }

    RecyclerView deals(Activity home) {
        return (RecyclerView) home.findViewById(R.id.rv_daily_deal);
    }

    /** Picks row `row` of the chooser's page `page` and hands the chooser's answer back to home. */
    void choose(Activity home, int page, int row) {
        Activity chooser = app.click(R.id.btn_daily_deal_more);
        assertEquals(DailyDealsCategoryActivity.class, chooser.getClass());
        ViewPager pager = (ViewPager) chooser.findViewById(R.id.pager_fragment_daily_deals);
        // instantiateItem returns the fragment for that page, whose view must already exist for
        // the list lookup.
        ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView()
                .findViewById(R.id.option_list_view);
        // Builds the row view from the adapter and clicks it at the same position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(chooser.isFinishing());
        // A new intent naming the chooser's class is passed as the request, with the result the
        // chooser set.
        shadowOf(home).receiveResult(new Intent(home, DailyDealsCategoryActivity.class),
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        app.current = home;
        app.settle();
    }

    @Test
    public void listShowsTheDealsAndMoreAtTheEnd() throws Exception {
        // Twelve deals, more than the first screen shows, so the end-of-list load can be seen.
        String[] all = new String[12];
        for (int i = 0; i < 12; i++) {
            all[i] = deal(600 + i, "Dagdeal " + (i + 1));
        }
        app.answer(ACTIONS, list(all));
        Activity home = openDailyDeals();

        StubServer.RecordedRequest request = app.server.lastRequest(ACTIONS);
        // The first load asks from offset 0 with a limit of 100, sent as headers.
        assertEquals("0", request.headers.getFirst("offset"));
        assertEquals("100", request.headers.getFirst("limit"));
        RecyclerView list = deals(home);
        assertEquals("Dagdeal 1", ShopsTest.titles(list, R.id.tvDealName).get(0));
        assertTrue(app.screenTexts().toString().contains("19,50"));
        int shown = list.getAdapter().getItemCount();
        assertTrue(shown < 12);
        // Scrolling far past the end reaches the last row, which must make the adapter show more.
        list.scrollBy(0, 100000);
        app.settle();
        assertTrue(list.getAdapter().getItemCount() > shown);
    }

    void cities() throws Exception {
        // Two cities: Amsterdam, id 31 and the default, then Utrecht, id 32, which is row 1 on the
        // city page.
        app.answer(ACTIONS + "/getcities", "{\"status\":\"Success\",\"data\":[{\"cityID\":31,\"cityName\":\"Amsterdam\","
                + "\"isDefaultCity\":1,\"cityNameLikes\":\"a\",\"nationWideCity\":0},{\"cityID\":32,\"cityName\":\"Utrecht\","
                + "\"isDefaultCity\":0,\"cityNameLikes\":\"u\",\"nationWideCity\":0}]}");
    }

    @Test
    public void cityAndHolidayChoicesFilterTheList() throws Exception {
        app.answer(ACTIONS, list(deal(601, "Dagdeal")));
        cities();
        app.answer(ACTIONS + "/holiday/deals/categories", list("{\"categoryId\":7,\"name\":\"Kerst\"}"));
        // Answered under 32, Utrecht's id, which the city-deals request carries in its general
        // header.
        app.answer(ACTIONS + "/getcitydeals@32", list(deal(711, "Domtoren beklimmen")));
        app.answer(ACTIONS + "/holiday/deals/7", list(deal(801, "Kerstpakket")));
        Activity home = openDailyDeals();

        Activity chooser = app.click(R.id.btn_daily_deal_more);
        TabLayout tabs = (TabLayout) chooser.findViewById(R.id.tablayout_fragment_daily_deals);
        assertEquals("Stad", tabs.getTabAt(0).getText().toString());
        assertEquals("Feestdag", tabs.getTabAt(1).getText().toString());
        assertTrue(app.screenTexts().containsAll(Arrays.asList("Amsterdam", "Utrecht")));
        // Closed without a choice, so only the tabs and city names are checked here.
        chooser.finish();
        app.current = home;

        // Page 0 row 1 is Utrecht; page 1 row 0 is the only holiday category, Kerst with id 7.
        choose(home, 0, 1);
        assertEquals("32", app.server.lastRequest(ACTIONS + "/getcitydeals").headers.getFirst("general"));
        assertEquals(Arrays.asList("Domtoren beklimmen"), ShopsTest.titles(deals(home), R.id.tvDealName));

        choose(home, 1, 0);
        assertEquals(Arrays.asList("Kerstpakket"), ShopsTest.titles(deals(home), R.id.tvDealName));
    }

    @Test
    public void aChosenCityShowsAllItsDealsAlsoWhenScrolledOrWhenTheListOpenedOffline() throws Exception {
        String[] utrecht = new String[12];
        for (int i = 0; i < 12; i++) {
            utrecht[i] = deal(700 + i, "Utrecht " + (i + 1));
        }
        app.answer(ACTIONS, list(deal(601, "Dagdeal")));
        cities();
        app.answer(ACTIONS + "/getcitydeals@32", list(utrecht));
        Activity home = openDailyDeals();
        choose(home, 0, 1);
        // After scrolling, all 12 city deals must be in the list, not only the first screen.
        deals(home).scrollBy(0, 100000);
        app.settle();
        assertEquals(12, deals(home).getAdapter().getItemCount());

        // The list is reopened while offline, then the city is chosen online; the city's deals
        // must still load from the first one.
        online(false);
        home = app.click(R.id.nav_daily_deals);
        online(true);
        choose(home, 0, 1);
        assertEquals("Utrecht 1", ShopsTest.titles(deals(home), R.id.tvDealName).get(0));
    }

    @Test
    public void withoutHolidayCategoriesOnlyTheCityListStays() throws Exception {
        // An empty category list must hide the tabs and leave a single page.
        app.answer(ACTIONS + "/holiday/deals/categories", list());
        openDailyDeals();
        Activity chooser = app.click(R.id.btn_daily_deal_more);
        assertEquals(View.GONE, chooser.findViewById(R.id.tablayout_fragment_daily_deals).getVisibility());
        assertEquals(1, ((ViewPager) chooser.findViewById(R.id.pager_fragment_daily_deals)).getAdapter().getCount());
    }

    @Test
    public void detailShowsTheDealClaimsAndShares() throws Exception {
        app.answer(ACTIONS, list(deal(601, "Wellness dag")));
        openDailyDeals();
        Activity detail = app.click(R.id.daily_deal_row);
        assertEquals(WelriMexDetail.class, detail.getClass());
        // Formatted amounts can contain no-break spaces; replacing them lets the expected strings
        // use plain spaces.
        String texts = app.screenTexts().toString().replace('\u00a0', ' ');
        for (String shown : new String[]{"19,50 €", "35,00 €", "Pak de deal:  4,50% cashback", "Alleen vandaag"}) {
            assertTrue(texts, texts.contains(shown));
        }

        // Claiming records a click with type pfdailydeals and the voucher id, then opens the
        // deal's storeUserLink outside the app.
        app.click(R.id.daily_deal_complete_detail_button_ganaar);
        StubServer.RecordedRequest click = app.server.lastRequest("/ce_service/user/save/channel/click");
        assertEquals("pfdailydeals", click.param("type"));
        assertEquals("601", click.param("voucherid"));
        assertEquals("https://deal.example/601", app.outside.get(app.outside.size() - 1).getDataString());

        app.click(R.id.fab_share_email);
        // The share goes out as a chooser whose EXTRA_INTENT is the mail intent.
        Intent mail = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("http://deals-portal.example/u/25005"));

        // Offline, a share button must show the no-internet message instead of sharing.
        online(false);
        app.click(R.id.fab_google_plus);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.INTERNET_NOT_FOUND_MSG)));
    }
}
