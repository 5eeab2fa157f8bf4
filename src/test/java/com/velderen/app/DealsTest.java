/*
 * Tests the deal tabs, a deal's detail page with its claim, code, share and locked states, search,
 * a notification and home deep links, all against stub answers. Lists are read through texts,
 * which idles the main looper and collects the rows currently laid out, and pages of a ViewPager
 * are reached through its adapter. Intents sent out of the app are read from the end of
 * app.outside, and request counts taken before a tap show that the tap sent nothing.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.velderen.LadyCash.NL.R;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.deals.activities.DealDetailActivity;
import com.velderen.right_menu.deals.activities.DealDiscountVoucher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import deals.list.ui.DealsListFragment;

/** Deal tabs, deal detail (claim, code, share, expired), search, and opening a notification. */
public class DealsTest extends AppTestBase {

    /**
     * Base path for deal lists and details; list answers are keyed per tab with an "@" suffix.
     */
    static final String VOUCHERS = "/ce_service/vouchers";
    /**
     * The claim click is recorded here; tests read voucherid and type from it.
     */
    static final String CLICK = "/ce_service/user/save/channel/click";

    /**
     * One list row with a discount code and a store link; voucherType tells a code deal from a
     * plain deal.
     */
    static String row(int id, String title, String voucherType) {
        return "{\"voucherId\":" + id + ",\"title\":\"" + title + "\",\"name\":\"Zalando\",\"cashback\":4.5,"
                + "\"cashbackType\":\"percent\",\"discountType\":\"percent\",\"expiryDate\":\"31-08-2026\",\"storeId\":12,"
                + "\"voucherType\":\"" + voucherType + "\",\"code\":\"ZOMER10\",\"storeUserLink\":\"https://zalando.example/?u=1001\"}";
    }

    /**
     * A detail answer wrapped by list; expired is passed through, and the tests use 0 for an open
     * deal and 3 for the type that can be locked.
     */
    static String detail(int id, String title, String voucherType, int expired) {
        return list("{\"voucherId\":" + id + ",\"title\":\"" + title + "\",\"shopName\":\"Zalando\",\"cashback\":4.5,"
                + "\"currency\":\"percent\",\"cashbackType\":\"percent\",\"validUntil\":\"31-08-2026\",\"expired\":" + expired
                + ",\"description\":\"Alleen op jurken\",\"voucherType\":\"" + voucherType + "\",\"storeId\":12,"
                + "\"originalUrlKey\":\"https://zalando.example/deal\"}");
    }

    void signIn() throws Exception {
        knownUser();
        // Answered with success before logIn, so claims in every test get a valid answer.
        app.answer(CLICK, "{\"status\":\"Success\"}");
        logIn("geheim123");
    }

    Fragment page(int pagerId, int position) {
        ViewPager pager = (ViewPager) app.current.findViewById(pagerId);
        // instantiateItem returns the fragment the adapter holds for that position, creating it if
        // needed.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The texts of one view (0: the row itself) in each row of a list, after the list has been laid out. */
    static List<String> texts(View list, int id) {
        // Idling 100 ms lets queued layout and adapter work run; only rows attached to the list
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            View row = ((android.view.ViewGroup) list).getChildAt(i);
            // With id 0 the row itself is the TextView, as in the search category list.
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    RecyclerView dealTab(int position) {
        return (RecyclerView) page(R.id.pager_fragment_deals_main, position).getView().findViewById(R.id.rv_fragment_deal_new_refreshable_list);
    }

    String shown(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    /**
     * Each tab lists its own vouchers, a tab with no answer shows its empty view, and a refresh
     * reloads the first tab with the new answer.
     */
    @Test
    public void dealTabsListTheirVouchersAndRefreshReloads() throws Exception {
        app.answer(VOUCHERS + "@tip", list(row(601, "Laptops", "deal")));
        app.answer(VOUCHERS + "@special", list(row(501, "Zomerjurken", "code"), row(502, "Verzending", "deal")));
        signIn();
        app.click(R.id.nav_deals);

        assertEquals(Arrays.asList("Laptops"), texts(dealTab(0), R.id.txt_lv_fragment_deals_title));
        ((TabLayout) app.current.findViewById(R.id.tablayout_fragment_deals_main)).getTabAt(3).select();
        app.settle();
        assertEquals(Arrays.asList("Zomerjurken", "Verzending"), texts(dealTab(3), R.id.txt_lv_fragment_deals_title));
        // Tab 4 has no answer, so its empty view must be visible.
        assertEquals(View.VISIBLE, page(R.id.pager_fragment_deals_main, 4).getView().findViewById(R.id.fragment_deal_new_empty_view).getVisibility());

        // a drag on the list at its top leaves pull-to-refresh on
        dealTab(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertTrue(page(R.id.pager_fragment_deals_main, 0).getView().findViewById(R.id.fragment_deal_new_lySwipeRefresh).isEnabled());
        app.answer(VOUCHERS + "@tip", list(row(601, "Laptops", "deal"), row(602, "Boeken", "deal")));
        ((DealsListFragment) page(R.id.pager_fragment_deals_main, 0)).onRefresh();
        app.settle();
        assertEquals(Arrays.asList("Laptops", "Boeken"), texts(dealTab(0), R.id.txt_lv_fragment_deals_title));
        // The header matches the "@tip" key the answers were set under.
        assertEquals("tip", app.server.lastRequest(VOUCHERS).headers.getFirst("dealtab"));
    }

    /**
     * A row opens the detail with title, shop, cashback, date and description; the code deal's
     * claim opens the voucher screen, which later records the click, opens the deal link and
     * finishes.
     */
    @Test
    public void dealRowOpensDetailWithShareAndCode() throws Exception {
        app.answer(VOUCHERS + "@tip", list(row(501, "Zomerjurken", "code")));
        app.answer(VOUCHERS + "/501", detail(501, "Zomerjurken", "code", 0));
        signIn();
        app.click(R.id.nav_deals);
        dealTab(0).getChildAt(0).performClick();
        app.settle();

        assertEquals(DealDetailActivity.class, app.current.getClass());
        assertEquals("Zomerjurken", shown(R.id.deal_detail_title));
        assertEquals("Zalando", shown(R.id.deal_shop_name));
        assertTrue(shown(R.id.deal_cash_coin).contains("4,50%"));
        assertEquals("Geldig tot: 31-08-2026", shown(R.id.deal_detail_date));
        // The description reaches the screen wrapped in an html document.
        assertTrue(app.screenTexts().contains("<html><body>Alleen op jurken</body></html>"));

        app.click(R.id.fab_share_email);
        Intent share = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        app.click(R.id.deal_detail_button_ganaar);
        assertEquals(DealDiscountVoucher.class, app.current.getClass());
        assertEquals("ZOMER10", shown(R.id.discountvoucher_code));

        // Six seconds on the voucher screen pass before the click is recorded and the link opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        app.settle();
        assertEquals("501", app.server.lastRequest(CLICK).param("voucherid"));
        assertEquals("https://zalando.example/deal", app.outside.get(app.outside.size() - 1).getDataString());
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void claimFillsInTheUserAndAfterARestartAType3DealIsLockedForAnInactiveAccount() throws Exception {
        // The placeholders in the deal link must be replaced with the user's street and birth date
        // when claimed.
        app.answer(VOUCHERS + "/601", detail(601, "Laptops", "deal", 0).replace("/deal\"", "/deal?straat=OBStreet&geboren=OBBirth\""));
        app.answer(VOUCHERS + "/602", detail(602, "Boeken", "deal", 3));
        accountOnlyForTheUser("{\"street\":\"Dorpsstraat\",\"postalCode\":\"3511 AB\",\"city\":\"Utrecht\","
                + "\"phoneNumber\":\"0612345678\",\"birthDate\":\"14-05-1990\",\"activeState\":0,\"registrationDate\":\"01-01-2020\"}");
        signIn();
        // Starting again from SplashScreen makes the app load the account state the answer set.
        app.start(SplashScreen.class);
        openDeal(601);
        app.click(R.id.deal_detail_button_ganaar);
        assertEquals("https://zalando.example/deal?straat=Dorpsstraat&geboren=14-05-1990", app.outside.get(app.outside.size() - 1).getDataString());
        assertEquals("601", app.server.lastRequest(CLICK).param("voucherid"));
        assertEquals("voucher", app.server.lastRequest(CLICK).param("type"));

        // type 3 deals are closed to members registered over three months ago who are not active
        openDeal(602);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.lock_deal_image).getVisibility());
        // Request count before the tap; the same count after shows the locked deal sent no claim.
        int clicks = app.server.requests().size();
        app.click(R.id.deal_detail_button_ganaar);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SOMETHING_WENT_WRONG_MSG)));
        assertEquals(clicks, app.server.requests().size());
    }

    @Test
    public void claimOfAMemberWithoutAnAddressStillCarriesTheMember() throws Exception {
        // Without an address the street placeholder becomes empty, and the sub placeholder is
        // replaced with the exact member value asserted below.
        app.answer(VOUCHERS + "/601", detail(601, "Laptops", "deal", 0).replace("/deal\"", "/deal?straat=OBStreet&sub=Guide\""));
        signIn();
        openDeal(601);
        app.click(R.id.deal_detail_button_ganaar);
        assertEquals("https://zalando.example/deal?straat=&sub=1001-12-69-69and", app.outside.get(app.outside.size() - 1).getDataString());
    }

    /**
     * Not signed in, sharing shows the sign-in message; signed in, mail opens a chooser and
     * offline sharing the no-internet message; a deal that did not load leaves claim and share
     * without effect.
     */
    @Test
    public void inlineShareButtonsShareAndButtonsWithoutADealDoNothing() throws Exception {
        app.answer(VOUCHERS + "/501", detail(501, "Zomerjurken", "code", 0));
        openDeal(501);
        app.click(R.id.deal_detail_button_google_plus);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SIGN_IN_EMAIL_STRING)));

        signIn();
        openDeal(501);
        app.click(R.id.deal_detail_button_mail);
        assertEquals(Intent.ACTION_CHOOSER, app.outside.get(app.outside.size() - 1).getAction());
        online(false);
        app.click(R.id.deal_detail_button_google_plus);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.INTERNET_NOT_FOUND_MSG)));
        online(true);

        // 502 has no detail answer, so the error container shows.
        openDeal(502);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.container_deal_error).getVisibility());
        int requests = app.server.requests().size();
        app.click(R.id.deal_detail_button_ganaar);
        app.click(R.id.deal_detail_button_fb);
        assertEquals(DealDetailActivity.class, app.current.getClass());
        assertEquals(requests, app.server.requests().size());
    }

    void openDeal(int id) {
        // The detail screen takes the deal from the VoucherId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class).putExtra("VoucherId", id);
        app.current = Robolectric.buildActivity(DealDetailActivity.class, intent).setup().get();
        app.settle();
    }

    /**
     * Search waits for a longer word, sends it with a limit of 1000, lists shops, deals and
     * categories on three tabs, and a deal row opens its detail.
     */
    @Test
    public void searchShowsShopsDealsAndCategoriesAndOpensADeal() throws Exception {
        app.answer("/ce_service/search/keyword/zomer", "{\"status\":\"Success\",\"data\":[{"
                + "\"stores\":[{\"storeId\":12,\"name\":\"Zalando\",\"cashBack\":4,\"activeDealsCount\":1,\"cashbackType\":\"percent\"}],"
                + "\"deals\":[" + row(501, "Zomerjurken", "code") + "],"
                + "\"categories\":[{\"categoryId\":21,\"name\":\"Dames\"}]}]}");
        app.answer(VOUCHERS + "/501", detail(501, "Zomerjurken", "code", 0));
        signIn();
        ((Toolbar) app.current.findViewById(R.id.top_main_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        app.settle();

        // Two letters send no search request.
        app.type(R.id.searchTextView, "zo");
        app.settle();
        assertNull(app.server.lastRequest("/ce_service/search/keyword/zo"));
        app.type(R.id.searchTextView, "zomer");
        ((TextView) app.current.findViewById(R.id.searchTextView)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();

        assertEquals("1000", app.server.lastRequest("/ce_service/search/keyword/zomer").headers.getFirst("limit"));
        assertEquals(Arrays.asList("Zalando"), texts(page(R.id.pager_registration, 0).getView().findViewById(R.id.rv_search_shops), R.id.fragment_shop_title));
        ((TabLayout) app.current.findViewById(R.id.tablayout_registration)).getTabAt(2).select();
        app.settle();
        // Category rows are TextViews themselves, hence id 0.
        assertEquals(Arrays.asList("Dames"), texts(page(R.id.pager_registration, 2).getView().findViewById(R.id.lv_search_shop_category), 0));
        ListView deals = (ListView) page(R.id.pager_registration, 1).getView().findViewById(R.id.lv_search_deals);
        assertEquals(Arrays.asList("Zomerjurken"), texts(deals, R.id.txt_lv_fragment_deals_title));
        deals.performItemClick(deals.getChildAt(0), 0, 0);
        app.settle();
        assertEquals(DealDetailActivity.class, app.current.getClass());
        assertEquals("Zomerjurken", shown(R.id.deal_detail_title));
    }

    @Test
    public void notificationOpenReachesTheDealItPointsAt() throws Exception {
        app.answer(VOUCHERS + "/601", detail(601, "Laptops", "deal", 0));
        signIn();
        // A voucher notification with id 601 must open that deal's detail.
        OneSignal.openNotification(new JSONObject("{\"typeOf\":\"voucher\",\"typeID\":\"601\"}"), null);
        app.settle();
        assertEquals(DealDetailActivity.class, app.current.getClass());
        assertEquals("Laptops", shown(R.id.deal_detail_title));
    }

    /**
     * A store link opens the shop with its id, a manual link stays home and opens the URL outside,
     * and unknown or non-numeric targets open nothing.
     */
    @Test
    public void deepLinkOpensShopBrowserOrNothing() throws Exception {
        app.answer("/ce_service/stores/12", list("{\"storeId\":12,\"name\":\"Zalando\",\"cashbackType\":\"percent\"}"));
        signIn();
        openHome("store", "12", null);
        assertEquals(ShopDetailActivity.class, app.current.getClass());
        assertEquals(12, app.current.getIntent().getIntExtra("StoreId", 0));

        openHome("manual", "", "https://ladycash.example/actie");
        assertEquals(HomeActivity.class, app.current.getClass());
        assertEquals("https://ladycash.example/actie", app.outside.get(app.outside.size() - 1).getDataString());

        int outside = app.outside.size();
        openHome("quiz", "5", null);
        openHome("voucher", "geen", null);
        assertEquals(HomeActivity.class, app.current.getClass());
        assertEquals(outside, app.outside.size());
    }

    void openHome(String type, String id, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("typeOf", type).putExtra("typeID", id).putExtra("launchURl", url);
        app.current = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        app.settle();
    }
}
