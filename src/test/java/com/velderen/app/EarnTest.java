/*
 * Drives the earning screens end to end against a stub server: each test registers canned JSON
 * answers with app.answer, calls open to sign in and tap a navigation entry, then reads the
 * rendered rows, the recorded requests and the URLs launched outside the app. The product and
 * campaign helpers build the JSON objects the stubs return. texts collects one TextView's text per
 * attached row of a list, and lastOutside reads the newest outgoing intent. Answers are registered
 * before open so they are in place when the screen is first shown; the offers test registers a new
 * answer and taps its entry again to see new data.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Gratis, cashmail, banners, share and earn (delen), campaigns and partner offers. */
public class EarnTest extends AppTestBase {

    /**
     * Tracked store and campaign clicks are posted here; open answers it with success for every
     * test, and tests read its last request to check storeid and type.
     */
    static final String CLICK = "/ce_service/user/save/channel/click";

    /**
     * The same number feeds both cashback and amount, both typed as currency, so sorting by amount
     * and by score can each be checked with one value per product. For example, product(21,
     * "Koffie", 2, 3.5f) yields storeId 21, amount 2.0 and score 3.5, because the float is
     * concatenated as "2.0".
     */
    static String product(int id, String name, float amount, float score) {
        return "{\"storeId\":" + id + ",\"name\":\"" + name + "\",\"cashback\":" + amount + ",\"cashbackType\":\"currency\","
                + "\"amount\":" + amount + ",\"amountType\":\"currency\",\"score\":" + score + ",\"activeDeals\":1,\"showToMembers\":\"0\"}";
    }

    /**
     * The id is storeId plus 40, so storeId 14 gives id 54; an assertion that storeid is "14"
     * could not pass if the campaign id were sent instead. url, link and affiliateLink all carry
     * the same URL, so lastOutside sees that URL whichever field the app follows.
     */
    static String campaign(int storeId, String name, String url) {
        return "{\"id\":" + (storeId + 40) + ",\"storeId\":" + storeId + ",\"storeName\":\"" + name + "\",\"name\":\"" + name
                + "\",\"description\":\"Actie bij " + name + "\",\"cashback\":\"2.5\",\"cashbackType\":\"percent\","
                + "\"url\":\"" + url + "\",\"link\":\"" + url + "\",\"affiliateLink\":\"" + url + "\"}";
    }

    /**
     * Order matters: the user must be known before logIn, and the click answer must be in place
     * before any row is tapped. A test's own answers must be registered before calling this.
     */
    void open(int entry) throws Exception {
        knownUser();
        app.answer(CLICK, "{\"status\":\"Success\"}");
        logIn("geheim123");
        app.click(entry);
    }

    /**
     * Reads only the children currently attached to the list, in display order, which is what the
     * sort assertions compare. Taking a plain View lets it serve both RecyclerView and ListView.
     * Every child must hold a TextView with the given id, or findViewById returns null and getText
     * throws.
     */
    static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been launched outside the app yet.
     */
    String lastOutside() {
        return app.outside.get(app.outside.size() - 1).getDataString();
    }

    @Test
    public void gratisHasATabPerCategoryAndSorts() throws Exception {
        // Two categories come back, but the test expects three tabs: an all tab at index 0 backed
        // by category 0, followed by one tab per category.
        app.answer("/ce_service/gratis/categories", "{\"status\":\"Success\",\"data\":[{\"categoryId\":5,\"name\":\"Eten\"},"
                + "{\"categoryId\":6,\"name\":\"Tijdschriften\"}]}");
        app.answer("/ce_service/gratis/category/0", list(product(21, "Koffie", 2, 3.5f), product(22, "Tijdschrift", 4.5f, 2),
                product(23, "Thee", 1, 4.8f)));
        app.answer("/ce_service/gratis/category/6", list(product(22, "Tijdschrift", 4.5f, 2)));
        open(R.id.nav_gratis);

        TabLayout tabs = (TabLayout) app.current.findViewById(R.id.tablayout_fragment_gratis_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Tijdschriften", tabs.getTabAt(2).getText().toString());
        ViewPager pager = (ViewPager) app.current.findViewById(R.id.gratis_main_pager);
        // instantiateItem returns the fragment the pager already holds for a position, so its view
        // holds the list for that tab.
        RecyclerView all = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(R.id.rv_fragment_gratis_refreshing_list);
        RecyclerView magazines = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView()
                .findViewById(R.id.rv_fragment_gratis_refreshing_list);
        assertEquals(Arrays.asList("Koffie", "Tijdschrift", "Thee"), texts(all, R.id.fragment_shop_title));
        assertEquals(Arrays.asList("Tijdschrift"), texts(magazines, R.id.fragment_shop_title));

        Toolbar toolbar = (Toolbar) app.current.findViewById(R.id.top_main_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.sort_button_shop).isVisible());
        // Sorting by score puts the highest first: Thee 4.8, Koffie 3.5, Tijdschrift 2.
        toolbar.getMenu().performIdentifierAction(R.id.waardering, 0);
        app.settle();
        assertEquals(Arrays.asList("Thee", "Koffie", "Tijdschrift"), texts(all, R.id.fragment_shop_title));
        // Sorting by amount also puts the highest first: Tijdschrift 4.5, Koffie 2, Thee 1.
        toolbar.getMenu().performIdentifierAction(R.id.bedrag, 0);
        app.settle();
        assertEquals(Arrays.asList("Tijdschrift", "Koffie", "Thee"), texts(all, R.id.fragment_shop_title));
    }

    @Test
    public void currencyFirstSortKeepsProductsOfOtherAmountTypes() throws Exception {
        // Loten is typed as points and has no cashback fields; after the percentage sort it must
        // still be listed after Koffie, so the sort drops nothing.
        app.answer("/ce_service/gratis/categories", list("{\"categoryId\":5,\"name\":\"Eten\"}"));
        app.answer("/ce_service/gratis/category/0", list(product(21, "Koffie", 2, 3.5f),
                "{\"storeId\":24,\"name\":\"Loten\",\"amount\":3,\"amountType\":\"points\",\"score\":1}"));
        open(R.id.nav_gratis);
        ViewPager pager = (ViewPager) app.current.findViewById(R.id.gratis_main_pager);
        RecyclerView all = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(R.id.rv_fragment_gratis_refreshing_list);
        ((Toolbar) app.current.findViewById(R.id.top_main_toolbar)).getMenu().performIdentifierAction(R.id.percentage, 0);
        app.settle();
        assertEquals(Arrays.asList("Koffie", "Loten"), texts(all, R.id.fragment_shop_title));
    }

    @Test
    public void gratisListDraggedAtItsTopKeepsPullToRefresh() throws Exception {
        app.answer("/ce_service/gratis/categories", list("{\"categoryId\":6,\"name\":\"Tijdschriften\"}"));
        app.answer("/ce_service/gratis/category/0", list(product(21, "Koffie", 2, 3.5f)));
        open(R.id.nav_gratis);
        ViewPager pager = (ViewPager) app.current.findViewById(R.id.gratis_main_pager);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // A pull at the top of the list must leave the swipe-refresh container enabled.
        app.pullDown(page.findViewById(R.id.rv_fragment_gratis_refreshing_list));
        assertTrue(page.findViewById(R.id.lySwipeRefresh_gratis_list).isEnabled());
    }

    @Test
    public void aProductWithoutImageShowsThePlaceholderInTheRowItTakesOver() throws Exception {
        app.answer("/ce_service/gratis/categories", list("{\"categoryId\":5,\"name\":\"Eten\"}"));
        // The replace puts imageUrl in Koffie's JSON right after its opening brace; Thee gets no
        // image.
        app.answer("/ce_service/gratis/category/0", list(product(21, "Koffie", 2, 3.5f).replace("{", "{\"imageUrl\":\"" + image("koffie.png") + "\","),
                product(23, "Thee", 1, 4.8f)));
        open(R.id.nav_gratis);
        ViewPager pager = (ViewPager) app.current.findViewById(R.id.gratis_main_pager);
        RecyclerView all = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(R.id.rv_fragment_gratis_refreshing_list);
        // Koffie's image is loaded into row 0 first. Sorting by score then moves Thee into that
        // row, which must show the empty_frame placeholder rather than Koffie's image.
        waitForImage((ImageView) all.getChildAt(0).findViewById(R.id.fragment_shop_image));
        ((Toolbar) app.current.findViewById(R.id.top_main_toolbar)).getMenu().performIdentifierAction(R.id.waardering, 0);
        app.settle();
        assertEquals(Arrays.asList("Thee", "Koffie"), texts(all, R.id.fragment_shop_title));
        ImageView thee = (ImageView) all.getChildAt(0).findViewById(R.id.fragment_shop_image);
        assertEquals(R.drawable.empty_frame, shadowOf(thee.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cashmailListsUnreadBeforeRead() throws Exception {
        // Mail template: the first %d fills the id, %s the subject, and the last %d the single day
        // digit of sendDatetime.
        String mail = "{\"id\":%d,\"subject\":\"%s\",\"sendDatetime\":\"2024-05-0%d\",\"cashmailType\":\"single_image\"}";
        // The read and unread answers share one path and differ only in the part after @.
        app.answer("/ce_service/campaigns/user/1001@read", list(String.format(mail, 30, "Welkom", 1)));
        app.answer("/ce_service/campaigns/user/1001@unread", list(String.format(mail, 31, "Nieuwe actie", 2),
                String.format(mail, 32, "Extra cashback", 3)));
        open(R.id.nav_cashmail);

        RecyclerView mails = (RecyclerView) app.current.findViewById(R.id.rv_updatedcashmail);
        // Unread mails come first in the order given, then the read one.
        assertEquals(Arrays.asList("Nieuwe actie", "Extra cashback", "Welkom"), texts(mails, R.id.cashmail_subject));
    }

    @Test
    public void bannerShowsItsStoresAndAStoreClickGoesOut() throws Exception {
        app.answer("/ce_service/banners/user/1001", list("{\"bannerId\":7,\"title\":\"Plaats de banner\",\"cashback\":0.25,"
                + "\"storeId\":\"12\",\"url\":\"https://shop.example/bol\"}"));
        app.answer("/ce_service/banners/deals", list(campaign(12, "Bol.com", "https://shop.example/bol"),
                campaign(14, "Zalando", "https://shop.example/zalando")));
        open(R.id.nav_banners);

        assertTrue(app.screenTexts().containsAll(Arrays.asList("Plaats de banner", "Verdien € 0,25")));
        ListView stores = (ListView) app.current.findViewById(R.id.banner_listView2);
        assertEquals(Arrays.asList("Bol.com", "Zalando"), texts(stores, R.id.banner_store_name));

        // This clicks the second store (position 1), so the tracked click must carry its storeid
        // 14 and type store before its URL is opened.
        stores.performItemClick(stores.getChildAt(1), 1, 1);
        app.settle();
        StubServer.RecordedRequest click = app.server.lastRequest(CLICK);
        assertEquals("14", click.param("storeid"));
        assertEquals("store", click.param("type"));
        assertEquals("https://shop.example/zalando", lastOutside());
    }

    @Test
    public void delenSharesCreditOnlyACompletedFacebookShare() throws Exception {
        app.answer("/ce_service/languages/langvar@delen", "{\"status\":\"Success\",\"data\":{\"lbl_delen_heading\":\"Deel en verdien\","
                + "\"txt_delen_short_desc\":\"Deel winkels met vrienden.\"}}");
        // verdien 0.1 is expected as "0,10", with two decimals and a comma.
        app.answer("/ce_service/delen", list("{\"name\":\"Bol.com\",\"verdien\":0.1,\"details\":\"Deel Bol.com\",\"imageUrl\":\"\","
                + "\"storeId\":12,\"urlKey\":\"https://shop.example/bol\"}"));
        app.answer("/ce_service/stats/add/delenshare", "{\"status\":\"Success\"}");
        open(R.id.nav_delen);

        assertTrue(app.screenTexts().toString(), app.screenTexts().containsAll(Arrays.asList("Deel en verdien\n\nDeel winkels met vrienden.", "Bol.com",
                "Verdien 0,10 Cashcoins per deling", "Deel Bol.com")));
        app.click(R.id.verdiantwitter);
        // Sharing to Twitter only opens the tweet intent URL; no credit is checked for it.
        assertTrue(app.outside.toString(), lastOutside().startsWith("https://twitter.com/intent/tweet?text="));
        app.click(R.id.verdianfacebook);
        // Tapping Facebook alone must not credit anything; no delenshare request is sent yet.
        assertNull(app.server.lastRequest("/ce_service/stats/add/delenshare"));

        // Only a delivered, completed share result triggers the credit request, carrying the store
        // id and amount, and then the credit dialog.
        ShareDialog.deliverShareResult(new Sharer.Result());
        app.settle();
        StubServer.RecordedRequest credit = app.server.lastRequest("/ce_service/stats/add/delenshare");
        assertEquals("12", credit.param("storeid"));
        assertEquals("0.1", credit.param("verdien"));
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.DELEN_CREDIT_STRING)));
    }

    @Test
    public void campaignRowGoesOutOnlyWhenSignedIn() throws Exception {
        app.answer("/ce_service/banners/deals@campaign", list(campaign(14, "Zalando", "https://shop.example/zomer")));
        open(R.id.nav_campaigns);

        RecyclerView rows = (RecyclerView) app.current.findViewById(R.id.recyclerview_fragment_cashboost);
        assertEquals(Arrays.asList("Actie bij Zalando"), texts(rows, R.id.shop_description));
        // A userId of 0 counts as signed out: the tap must send no click tracking.
        AppState.userId = 0;
        rows.getChildAt(0).performClick();
        app.settle();
        assertNull(app.server.lastRequest(CLICK));

        // After the user id is restored, the same tap is tracked with storeid 14 and opens the
        // campaign URL.
        AppState.userId = 1001;
        rows.getChildAt(0).performClick();
        app.settle();
        assertEquals("14", app.server.lastRequest(CLICK).param("storeid"));
        assertEquals("https://shop.example/zomer", lastOutside());
    }

    @Test
    public void offersOpenWithTheUsersAffSubAndNoOffersShowsTheEmptyText() throws Exception {
        app.answer("/api/bulk/v1/promotions", "{\"promotions\":[]}");
        open(R.id.nav_offers);
        // The promotions request is filtered by country NL; an empty promotions array shows the
        // no-categories text.
        assertEquals("NL", app.server.lastRequest("/api/bulk/v1/promotions").param("countries[]"));
        assertTrue(app.screenTexts().contains(text(R.string.NO_CATEGORIES_AVAILABLE_LABEL_STRING)));

        app.answer("/api/bulk/v1/promotions", "{\"promotions\":[{\"info\":{\"title\":\"Spaar Stickers\"},"
                + "\"rating\":{\"value\":4.5},\"link\":{\"url\":\"https://offers.example/click?id=101\"}}]}");
        // Tapping the entry again reloads the promotions with the new answer.
        app.click(R.id.nav_offers);
        ListView offers = (ListView) app.current.findViewById(R.id.fragment_pubnative_ads__complete_list);
        assertEquals(Arrays.asList("Spaar Stickers"), texts(offers, R.id.pubnative_ads_item_text_title));
        // The rating 4.5 is shown in parentheses as "(4.5)".
        assertEquals(Arrays.asList("(4.5)"), texts(offers, R.id.pubnative_ads_item_rating_text));
        offers.performItemClick(offers.getChildAt(0), 0, 0);
        app.settle();
        // aff_sub is appended with & because the link already has a query string; its value starts
        // with the user id 1001.
        assertEquals("https://offers.example/click?id=101&aff_sub=1001-9999-69-69and", lastOutside());
    }
}
