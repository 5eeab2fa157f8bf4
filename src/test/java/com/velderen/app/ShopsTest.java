/*
 * Drives the shop screens end to end against the stub server. Each test registers canned JSON
 * answers per path with app.answer, signs in or opens a screen, lets the app settle, and then
 * checks views, dialogs and the requests the server recorded. shop() and shops() build the store
 * JSON those answers are made of. tab(), page() and shopList() reach into the shops ViewPager by
 * tab position, and titles() reads the rows currently laid out. Tests answer a path again before a
 * refresh to change what that refresh gets back.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;
import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.velderen.right_menu.Shops.activities.UserReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The shop tabs, favourites, categories, the shop page and reviewing a shop. */
public class ShopsTest extends AppTestBase {

    /**
     * Path that every listing tab loads from; the tabs differ only by their identifiername header,
     * as browseTabsScrollAndSort checks.
     */
    static final String SHOPS = "/ce_service/shops/stores";

    /**
     * cashBack, amount and score all take the score, so sorting and the shown cashback both follow
     * it; concatenating a float writes 4 as 4.0. showToMembers is 1 only for id 15, which makes
     * that store members-only on its page.
     */
    static String shop(int id, String name, float score) {
        return "{\"storeId\":" + id + ",\"name\":\"" + name + "\",\"cashBack\":" + score + ",\"cashbackType\":\"percent\","
                + "\"amount\":" + score + ",\"amountType\":\"percent\",\"score\":" + score + ",\"rating\":3,"
                + "\"activeDealsCount\":1,\"showToMembers\":" + (id == 15 ? 1 : 0) + ",\"shortDesc\":\"Over " + name + "\","
                + "\"storeUserLink\":\"https://shop.example/" + id + "\"}";
    }

    /** The answer listing the shops "Winkel 1" to "Winkel count", each scoring its number. */
    static String shops(int count) {
        // Ids start at 100, so none of them is 15; for example shops(3) gives ids 100 to 102,
        // named Winkel 1 to Winkel 3 with scores 1 to 3, so the highest score sits last.
        String[] shops = new String[count];
        for (int i = 0; i < count; i++) {
            shops[i] = shop(100 + i, "Winkel " + (i + 1), i + 1);
        }
        return list(shops);
    }

    /**
     * Registers the known user and logs in with its password, which leaves HomeActivity current
     * with its drawer.
     */
    void signIn() throws Exception {
        knownUser();
        logIn("geheim123");
    }

    /**
     * The shops screen is reached through the drawer item, so this needs the home screen that
     * signIn() leaves.
     */
    void openShops() throws Exception {
        signIn();
        app.click(R.id.nav_shops);
    }

    /**
     * Gets the fragment for a pager position through the adapter's instantiateItem; the tests use
     * 0 for the popular list, 3 for favourites and 4 for categories.
     */
    Fragment tab(int position) {
        ViewPager pager = (ViewPager) app.current.findViewById(R.id.shops_pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * getView() stays null until the fragment has built its view, so this is only called once the
     * shops screen is open.
     */
    View page(int position) {
        return tab(position).getView();
    }

    RecyclerView shopList(int position) {
        return (RecyclerView) page(position).findViewById(R.id.rv_fragment_shop_new_refreshable_list);
    }

    /**
     * Reads only the children the list holds right now, not every adapter item, because
     * RecyclerView and ListView keep children just for laid-out rows. When a row has no view with
     * titleId, as with titleId 0 for the category rows, the row itself is read as the TextView.
     */
    static List<String> titles(View list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            View title = ((android.view.ViewGroup) list).getChildAt(i).findViewById(titleId);
            titles.add(((TextView) (title == null ? ((android.view.ViewGroup) list).getChildAt(i) : title)).getText().toString());
        }
        return titles;
    }

    /**
     * Starts ShopDetailActivity directly with a StoreId extra and makes it the driver's current
     * screen, so that click and shown act on it.
     */
    void openShopPage(int storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("StoreId", storeId);
        app.current = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        app.settle();
    }

    String shown(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    @Test
    public void browseTabsScrollAndSort() throws Exception {
        // Twenty shops are more than the popular tab shows at first, which is what lets the scroll
        // below load more.
        app.answer(SHOPS, shops(20));
        openShops();

        // Keeps the identifiername header of every shops request except the day and double
        // cashback ones, so only the listing tabs remain; a request without the header is counted
        // as the text "null" through String.valueOf.
        List<String> identifiers = new ArrayList<>();
        for (StubServer.RecordedRequest request : app.server.requests()) {
            String identifier = request.headers.getFirst("identifiername");
            if (request.path.equals(SHOPS) && !"daycashback".equals(identifier) && !"doublecashback".equals(identifier)) {
                identifiers.add(String.valueOf(request.headers.getFirst("identifiername")));
            }
        }
        // Sorting makes the check independent of the order in which the tabs fetched.
        java.util.Collections.sort(identifiers);
        assertEquals(Arrays.asList("exclusive", "new", "null", "popular"), identifiers);
        RecyclerView popular = shopList(0);
        assertEquals("Winkel 1", titles(popular, R.id.fragment_shop_title).get(0));

        // Fewer than 20 rows arrive at first, and a far scroll must load a further page, so the
        // count has to grow.
        int shown = popular.getAdapter().getItemCount();
        assertTrue(shown < 20);
        popular.scrollBy(0, 100000);
        app.settle();
        assertTrue(popular.getAdapter().getItemCount() > shown);

        ((Toolbar) app.current.findViewById(R.id.top_main_toolbar)).getMenu().performIdentifierAction(R.id.waardering, 0);
        // Choosing the sort item in the toolbar menu orders the list by score, highest first, so
        // with scores 1 to 20 the top row becomes Winkel 20; the list is scrolled back to position
        // 0 because it was left far down.
        app.settle();
        popular.scrollToPosition(0);
        app.settle();
        assertEquals("Winkel 20", titles(popular, R.id.fragment_shop_title).get(0));

        // The sort button belongs to the shops screen only and must be hidden once home is
        // showing.
        app.click(R.id.nav_home);
        assertFalse(((Toolbar) app.current.findViewById(R.id.top_main_toolbar)).getMenu().findItem(R.id.sort_button_shop).isVisible());
    }

    @Test
    public void aRefreshAnsweredAfterGoingOfflineKeepsTheShownList() throws Exception {
        app.answer(SHOPS, shops(20));
        openShops();
        // A 30-shop answer is set and a refresh starts, but the device goes offline before the
        // looper runs, so the offline dialog shows and the list keeps the 20 rows of the first
        // answer even after six far scrolls.
        app.answer(SHOPS, shops(30));
        ((SwipeRefreshLayout.OnRefreshListener) tab(0)).onRefresh();
        online(false);
        app.settle();
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.INTERNET_NOT_FOUND_MSG)));
        RecyclerView popular = shopList(0);
        for (int i = 0; i < 6; i++) {
            popular.scrollBy(0, 100000);
            app.settle();
        }
        assertEquals(20, popular.getAdapter().getItemCount());
    }

    @Test
    public void favouritesTabListsTheUsersFavourites() throws Exception {
        // The favourites tab loads from the signed-in user's own path, keyed by user id 1001, and
        // lists the rows in answer order.
        app.answer("/ce_service/stores/showfavstore/userid/1001", list(shop(11, "Bol.com", 4), shop(13, "Coolblue", 5)));
        openShops();
        assertEquals(Arrays.asList("Bol.com", "Coolblue"), titles(shopList(3), R.id.fragment_shop_title));
    }

    @Test
    public void favouritesKeepTheirRowsWhenScrolledAndAnEmptyRefreshStopsTheSpinner() throws Exception {
        String path = "/ce_service/stores/showfavstore/userid/1001";
        // Favourites show all 20 rows at once, and a far scroll must neither add nor drop any.
        app.answer(path, shops(20));
        openShops();
        RecyclerView favourites = shopList(3);
        assertEquals(20, favourites.getAdapter().getItemCount());
        favourites.scrollBy(0, 100000);
        app.settle();
        assertEquals(20, favourites.getAdapter().getItemCount());

        // An empty answer to a refresh must still end the spinner; calling setRefreshing(true)
        // first makes sure that the false seen afterwards comes from the refresh handler.
        app.answer(path, list());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(3).findViewById(R.id.lySwipeRefresh);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) tab(3)).onRefresh();
        app.settle();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void categoryOpensItsShops() throws Exception {
        // Categories form a tree through parentId, where 0 means top level. The expected order
        // puts each top-level category before its children, both sorted by name, so Mode (1) is
        // followed by Dames (21) and then Schoenen (22).
        app.answer("/ce_service/categories", "{\"status\":\"Success\",\"data\":[{\"id\":1,\"name\":\"Mode\",\"parentId\":0},"
                + "{\"id\":2,\"name\":\"Elektronica\",\"parentId\":0},{\"id\":22,\"name\":\"Schoenen\",\"parentId\":1},"
                + "{\"id\":21,\"name\":\"Dames\",\"parentId\":1},{\"id\":31,\"name\":\"Computers\",\"parentId\":2}]}");
        app.answer("/ce_service/stores/category/21", list(shop(12, "Zalando", 6)));
        openShops();
        ListView categories = (ListView) page(4).findViewById(R.id.fragment_shop_category_pull_refresh);
        assertEquals(Arrays.asList("Elektronica", "Computers", "Mode", "Dames", "Schoenen"),
                titles(categories, 0));

        // Position 3 in that order is Dames, and its id 21 selects the category path answered
        // above.
        categories.performItemClick(null, 3, 21);
        app.settle();
        assertEquals(ShopCategoryDetails.class, app.current.getClass());
        assertEquals("Dames", ((Toolbar) app.current.findViewById(R.id.top_main_toolbar)).getTitle());
        assertEquals(Arrays.asList("Zalando"), titles(app.current.findViewById(R.id.rv_category_shops), R.id.fragment_shop_title));
    }

    @Test
    public void shopRowOpensShopPageAndShopNowClicksOut() throws Exception {
        app.answer(SHOPS, list(shop(11, "Bol.com", 4)));
        // The shop page loads the store again by id and loads its deals separately; the replaced
        // description shows that the text comes from this second request, not from the listing.
        app.answer("/ce_service/stores/11", list(shop(11, "Bol.com", 4).replace("Over Bol.com", "Boeken en meer")));
        app.answer("/ce_service/store/deals/storeid/11", list("{\"id\":501,\"name\":\"Gratis verzending\",\"detail\":\"Vanaf 20 euro\"}"));
        app.answer("/ce_service/user/save/channel/click", "{\"status\":\"Success\"}");
        openShops();
        shopList(0).getChildAt(0).performClick();
        app.settle();

        assertEquals(ShopDetailActivity.class, app.current.getClass());
        assertEquals("Bol.com", shown(R.id.txt_shop_detail_name));
        // The score 4 arrives as 4.0 and is expected with a comma decimal and two places, as
        // 4,00%.
        assertTrue(shown(R.id.txt_shop_detail_cashback).contains("4,00%"));
        assertEquals(3f, ((RatingBar) app.current.findViewById(R.id.rb_shop_detail_rating)).getRating(), 0);
        assertTrue(app.screenTexts().containsAll(Arrays.asList("Boeken en meer", "Gratis verzending", "Vanaf 20 euro")));

        // The browser does not start within the click itself, so the loop idles the main looper
        // and polls for a started activity for up to 250 rounds of 20 ms, about five seconds; if
        // none starts, browser stays null and the test fails on getDataString.
        app.current.findViewById(R.id.btn_shop_detail_shop_now).performClick();
        Intent browser = null;
        for (int i = 0; i < 250 && browser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals("https://shop.example/11", browser.getDataString());
        // The recorded click carries the store id as storeid and the value store as type.
        StubServer.RecordedRequest click = app.server.lastRequest("/ce_service/user/save/channel/click");
        assertEquals("11", click.param("storeid"));
        assertEquals("store", click.param("type"));
    }

    @Test
    public void deepLinkLoadsTheShopAndLocksMembersOnlyShopsWhenSignedOut() throws Exception {
        // Store 15 is the one that shop() marks with showToMembers 1; opened without signing in,
        // its page shows the lock and hides the favourite button.
        app.answer("/ce_service/stores/15", list(shop(15, "Wehkamp", 5)));
        openShopPage(15);
        assertEquals("Wehkamp", shown(R.id.txt_shop_detail_name));
        assertEquals("Over Wehkamp", shown(R.id.txt_shop_detail_description));
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.iv_shop_detail_lock).getVisibility());
        assertEquals(View.GONE, app.current.findViewById(R.id.btn_shop_detail_favourite).getVisibility());

        // On a locked page, Shop now asks the user to sign in through a toast and must record no
        // click.
        app.click(R.id.btn_shop_detail_shop_now);
        assertEquals(text(R.string.SIGN_IN_EMAIL_STRING), ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest("/ce_service/user/save/channel/click"));
    }

    @Test
    public void favouriteButtonAddsAndRemoves() throws Exception {
        signIn();
        // favStatus "0" starts the button as Add; each click then calls add or remove, shows the
        // server's message in a dialog and flips the label.
        app.answer("/ce_service/stores/checkfavstore/userid/1001/storeid/12", "{\"status\":\"Success\",\"favStatus\":\"0\"}");
        app.answer("/ce_service/stores/addfavstore/userid/1001/storeid/12", "{\"status\":\"Success\",\"message\":\"Toegevoegd\"}");
        app.answer("/ce_service/stores/removefavstore/userid/1001/storeid/12", "{\"status\":\"Success\",\"message\":\"Verwijderd\"}");
        openShopPage(12);
        assertEquals(text(R.string.ADD_FAVORITE_STRING), shown(R.id.btn_shop_detail_favourite));

        app.click(R.id.btn_shop_detail_favourite);
        assertTrue(AppDriver.dialogTexts().contains("Toegevoegd"));
        assertEquals(text(R.string.REMOVE_FAVORITE_STRING), shown(R.id.btn_shop_detail_favourite));

        app.click(R.id.btn_shop_detail_favourite);
        assertTrue(AppDriver.dialogTexts().contains("Verwijderd"));
        assertEquals(text(R.string.ADD_FAVORITE_STRING), shown(R.id.btn_shop_detail_favourite));
    }

    @Test
    public void favouriteStatusThatIsNoNumberShowsAdd() throws Exception {
        signIn();
        // An empty favStatus is no number, yet the page must still show the button, labelled Add.
        app.answer("/ce_service/stores/checkfavstore/userid/1001/storeid/12", "{\"status\":\"Success\",\"favStatus\":\"\"}");
        openShopPage(12);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.btn_shop_detail_favourite).getVisibility());
        assertEquals(text(R.string.ADD_FAVORITE_STRING), shown(R.id.btn_shop_detail_favourite));
    }

    @Test
    public void unreachableServerShowsOneErrorDialog() throws Exception {
        signIn();
        // With the server stopped, every shops tab fails at once; only dialogs still showing are
        // gathered, in an identity set of distinct objects, and exactly one may be open.
        app.server.stop();
        app.click(R.id.nav_shops);
        Set<Dialog> showing = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        assertEquals(1, showing.size());
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SOMETHING_WENT_WRONG_MSG)));
    }

    @Test
    public void reviewAShop() throws Exception {
        signIn();
        app.answer("/ce_service/stores/review/topstores/1001", list("{\"storeId\":14,\"name\":\"HEMA\",\"rating\":3.5,\"isReview\":0}"));
        // Labels on the review screen come from the language variables answer, with %STORE_NAME%
        // replaced by the store's name.
        app.answer("/ce_service/languages/langvar", "{\"status\":\"Success\",\"data\":{\"lbl_price\":\"Prijs\","
                + "\"lbl_review_store\":\"Beoordeel %STORE_NAME%\",\"lbl_submit\":\"Versturen\"}}");
        app.answer("/ce_service/add/store/review", "{\"status\":\"Success\",\"message\":\"Bedankt\"}");
        app.click(R.id.nav_review_shops);
        assertEquals(Arrays.asList("HEMA"), titles(app.current.findViewById(R.id.recyclerview_fragment_cashboost), R.id.shop_title));

        app.click(R.id.shop_review_row);
        assertEquals(UserReviewActivity.class, app.current.getClass());
        // Besides the labels, the screen shows the signed-in user's name from the stored account.
        assertTrue(app.screenTexts().containsAll(Arrays.asList("Prijs", "Beoordeel HEMA", "Versturen", "Sanne de Vries")));

        // new char[199] is filled with '\0', and replace turns every one into 'x', giving 199
        // characters.
        String text = new String(new char[199]).replace('\0', 'x');
        // 199 characters trip the length error on the field, and no review is sent.
        app.type(R.id.et_review, text);
        app.click(R.id.btn_submit);
        assertEquals(text(R.string.REVIEW_MESSAGE_LENGTH_ERROR_STRING), error(R.id.et_review).toString());
        assertNull(app.server.lastRequest("/ce_service/add/store/review"));

        ((RatingBar) app.current.findViewById(R.id.rb_activity_user_review_rating_price)).setRating(4);
        // The second try sets the price rating to 4 stars and adds one character, 200 in all. The
        // request then carries storeid 14, priceRating 8 for those 4 stars, rating 2, the full
        // text as summary and a non-empty name.
        app.type(R.id.et_review, text + "y");
        app.click(R.id.btn_submit);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.REVIEW_SUCCESS_STRING)));
        StubServer.RecordedRequest review = app.server.lastRequest("/ce_service/add/store/review");
        assertEquals("14", review.param("storeid"));
        assertEquals("8", review.param("priceRating"));
        assertEquals("2", review.param("rating"));
        assertEquals(text + "y", review.param("summary"));
        assertFalse(review.param("name").isEmpty());
    }
}
