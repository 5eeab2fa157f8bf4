/*
 * Drives the signed-in home screen through the stub server: each test registers JSON replies for
 * the endpoints it needs, signs in, then acts on the activity held in app.current. homeData seeds
 * banners, specials, free items, day deals and double-cashback stores, and checks that sign-in
 * lands on HomeActivity, so every test that calls it starts from the same five lists. tab and
 * started are the two ways the tests move on: tab switches fragments inside the home screen, while
 * started catches the outgoing intent a click fires once the server call behind it has returned.
 */
package com.velderen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.imageSlider.CirclePageIndicator;
import com.velderen.right_menu.deals.activities.DealDiscountVoucher;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

/** The home screen: banners, the four tabs, double-cashback click-out, home deal detail, reward popup. */
public class HomeTest extends AppTestBase {

    /**
     * The click-recording endpoint is answered in homeData and read back by path in the
     * double-cashback test, so both places must use this one string.
     */
    private static final String CLICK_PATH = "/ce_service/user/save/channel/click";

    private void homeData() throws Exception {
        knownUser();
        // Three banners are served but one has type AppPopupbanner; the slider is expected to hold
        // only the other two, so this mix is what makes the count of 2 in the first test
        // meaningful.
        app.answer("/ce_service/banners/newbanner", "{\"status\":\"Success\",\"data\":["
                + "{\"bannerId\":1,\"type\":\"banner\",\"linkUrl\":\"https://a.example\"},"
                + "{\"bannerId\":2,\"type\":\"AppPopupbanner\"},{\"bannerId\":3,\"type\":\"banner\"}]}");
        app.answer("/ce_service/vouchers@special", "{\"status\":\"Success\",\"data\":[{\"title\":\"Zomerdeal\","
                + "\"cashBack\":2,\"cashbackType\":\"currency\",\"discountType\":\"currency\",\"dateExpire\":\"01-09-2026\"}]}");
        app.answer("/ce_service/gratis@topgratis", "{\"status\":\"Success\",\"data\":[{\"name\":\"Gratis koffie\","
                + "\"cashback\":1,\"cashbackType\":\"currency\",\"showToMembers\":\"0\"}]}");
        // Two day deals of different voucherType: the first (code type, storeId 13, 6 percent) is
        // the row the detail test opens, the second (link type, isSocial 0) is the row the share
        // test opens.
        app.answer("/ce_service/shops/stores@daycashback", "{\"status\":\"Success\",\"data\":[{\"name\":\"Wehkamp\","
                + "\"title\":\"Dagdeal Wehkamp\",\"code\":\"DAG5\",\"voucherType\":\"code\",\"storeId\":13,\"cashback\":6,"
                + "\"cashbackType\":\"percent\",\"dateExpire\":\"16-12-2026\",\"isSocial\":1,\"details\":\"Alleen vandaag\","
                + "\"storeUserLink\":\"https://wehkamp.example/?u=1001\"},{\"name\":\"Zalando\",\"title\":\"Dagdeal Zalando\","
                + "\"voucherType\":\"link\",\"storeId\":12,\"cashback\":8,\"cashbackType\":\"percent\",\"dateExpire\":\"16-12-2026\","
                + "\"isSocial\":0,\"urlKey\":\"zalando\",\"storeUserLink\":\"https://zalando.example/?u=1001\"}]}");
        // Amounts arrive as strings in this list, unlike the others; the first store, storeId 14,
        // is the one the double-cashback button acts on.
        app.answer("/ce_service/shops/stores@doublecashback", "{\"status\":\"Success\",\"data\":["
                + "{\"storeId\":14,\"name\":\"HEMA\",\"cashbackType\":\"currency\",\"maxCoins\":\"10\",\"oldCommission\":\"2.50\","
                + "\"cashBack\":\"5.00\",\"storeLinkUser\":\"https://hema.example/?u=1001\"},"
                + "{\"storeId\":15,\"name\":\"Bijenkorf\",\"cashbackType\":\"currency\",\"maxCoins\":\"5\",\"oldCommission\":\"1\","
                + "\"cashBack\":\"2\",\"storeLinkUser\":\"https://bijenkorf.example\"}]}");
        // Answered with a bare success so that clicks which record themselves before opening a
        // shop get a reply and can go on.
        app.answer(CLICK_PATH, "{\"status\":\"Success\"}");
        logIn("geheim123");
        app.settle();
        assertEquals(HomeActivity.class, app.current.getClass());
    }

    /**
     * Selects by position: 0 holds free items, 2 day deals, 3 double cashback, while the specials
     * list shows before any tab is chosen. settle lets the fragment swap and its loading finish
     * before the caller reads the screen.
     */
    private void tab(int position) {
        ((TabLayout) app.current.findViewById(R.id.tablayout_fragment_welcome_screen)).getTabAt(position).select();
        app.settle();
    }

    /** Clicks a view and returns the next activity intent it starts (a browser, a chooser), waiting for the server. */
    private Intent started(View view) throws InterruptedException {
        view.performClick();
        // The deadline is 10 seconds; if nothing starts within it the method returns null and the
        // caller fails as soon as it reads the intent.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs posted callbacks, including the one that fires the
            // intent after the server call; the 20 ms sleep between polls gives the background
            // request time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void homeShowsBannersAndTheListOfEachTab() throws Exception {
        homeData();
        ViewPager banners = (ViewPager) app.current.findViewById(R.id.fragment_welcome_screen_view_pager);
        // 3 banners minus the 1 of type AppPopupbanner leaves 2 pages.
        assertEquals(2, banners.getAdapter().getCount());
        banners.setCurrentItem(1);
        // The indicator must follow the pager: moving the pager to page 1 must move the indicator
        // to 1.
        assertEquals(1, ((CirclePageIndicator) app.current.findViewById(R.id.indicator_fragment_welcome_screen)).getCurrentPage());

        assertTrue(app.screenTexts().contains("Zomerdeal"));
        tab(0);
        assertTrue(app.screenTexts().contains("Gratis koffie"));
        // Switching to tab 0 must replace the specials, not add the free items below them.
        assertTrue(!app.screenTexts().contains("Zomerdeal"));
        tab(2);
        assertTrue(app.screenTexts().containsAll(Arrays.asList("Dagdeal Wehkamp", "Dagdeal Zalando")));
        tab(3);
        ViewPager doubleCashback = (ViewPager) app.current.findViewById(R.id.vp_double_cashback);
        // Double cashback shows as a visible pager of 2 stores, matching the two served.
        assertEquals(View.VISIBLE, doubleCashback.getVisibility());
        assertEquals(2, doubleCashback.getAdapter().getCount());
    }

    @Test
    public void bannersTurnByTheirOwnCountAndALeftHomeScreenStandsStill() throws Exception {
        homeData();
        tab(3);
        ViewPager leftBanners = (ViewPager) app.current.findViewById(R.id.fragment_welcome_screen_view_pager);
        TextView leftSeconds = (TextView) app.current.findViewById(R.id.txt_cashback_homescreen_sec);
        // Three stores now, while banners stay at two, so a slider that wrapped by the store count
        // would land on a different page than one that wraps by its own count.
        app.answer("/ce_service/shops/stores@doublecashback", list("{\"storeId\":14,\"name\":\"HEMA\"}",
                "{\"storeId\":15,\"name\":\"Bijenkorf\"}", "{\"storeId\":16,\"name\":\"Blokker\"}"));
        // Opens a second home screen; the pager and text captured above belong to the first one,
        // which is left behind.
        app.click(R.id.nav_home);
        String seconds = leftSeconds.getText().toString();
        ViewPager banners = (ViewPager) app.current.findViewById(R.id.fragment_welcome_screen_view_pager);
        // One 8-second idle must turn the new slider one step, 0 to 1, while the old slider and
        // its countdown text stay exactly as they were.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, banners.getCurrentItem());
        assertEquals(0, leftBanners.getCurrentItem());
        assertEquals(seconds, leftSeconds.getText().toString());
        // A second step from page 1 of 2 wraps back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, banners.getCurrentItem());
    }

    @Test
    public void specialRowsWithoutDiscountTypeOrImageKeepNothingOfARecycledRow() throws Exception {
        String image = image("deal.png");
        String[] specials = new String[20];
        for (int i = 0; i < 20; i++) {
            // Rows 0 to 9 carry discountType and imageUrl, rows 10 to 19 have neither, so rows
            // scrolled in later reuse holders that showed an image and cashback text.
            specials[i] = "{\"title\":\"Deal " + i + "\",\"cashBack\":2,\"cashbackType\":\"currency\",\"dateExpire\":\"01-09-2026\""
                    + (i < 10 ? ",\"discountType\":\"currency\",\"imageUrl\":\"" + image + "\"}" : "}");
        }
        app.answer("/ce_service/vouchers@special", list(specials));
        knownUser();
        logIn("geheim123");
        RecyclerView list = (RecyclerView) app.current.findViewById(R.id.rv_fragment_welcome_screen_list);
        // Waiting for the first row's image makes sure a loaded image sits in a holder before
        // recycling starts.
        waitForImage((ImageView) list.getChildAt(0).findViewById(R.id.img_listitem_home_screen_image));
        // Scrolling far past the end brings Deal 19 in as the last child.
        list.scrollBy(0, 100000);
        app.settle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Deal 19", ((TextView) last.findViewById(R.id.txt_listitem_home_screen_title)).getText().toString());
        // Without discountType the cashback text must be empty rather than the text left over from
        // a recycled row.
        assertEquals("", ((TextView) last.findViewById(R.id.txt_listitem_home_screen_cashback)).getText().toString());
        ImageView lastImage = (ImageView) last.findViewById(R.id.img_listitem_home_screen_image);
        // The image must fall back to the empty_frame resource instead of keeping the recycled
        // bitmap.
        assertEquals(R.drawable.empty_frame, shadowOf(lastImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doubleCashbackButtonRecordsTheClickAndOpensTheShop() throws Exception {
        homeData();
        tab(3);
        View button = app.current.findViewById(R.id.cv_cashback_homescreen_description_container);
        Intent shop = started(button);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://hema.example/?u=1001", shop.getDataString());
        // The click record must name the type, the first store, 14, and the signed-in user id,
        // 1001.
        StubServer.RecordedRequest click = app.server.lastRequest(CLICK_PATH);
        assertEquals("doublecashback", click.param("type"));
        assertEquals("14", click.param("storeid"));
        assertEquals("1001", click.param("userid"));
    }

    @Test
    public void dayCashbackRowOpensDetailWithShareAndCode() throws Exception {
        homeData();
        tab(2);
        ((View) app.current.findViewById(R.id.txt_listitem_home_screen_title).getParent().getParent()).performClick();
        // The click above went to the first row's container, the grandparent of its title; settle
        // waits until HomeDetailActivity is current.
        app.settle();
        assertEquals(HomeDetailActivity.class, app.current.getClass());
        assertEquals("Wehkamp", ((TextView) app.current.findViewById(R.id.home_deal_shop_name)).getText().toString());
        // The 6 percent cashback is shown with two decimals and a comma separator, as 6,00.
        assertEquals("Tot 6,00 % Cashcoins", ((TextView) app.current.findViewById(R.id.home_deal_cash_coin)).getText().toString());
        assertEquals("Geldig tot: 16-12-2026", ((TextView) app.current.findViewById(R.id.home_deal_detail_date)).getText().toString());

        // The share button wraps an ACTION_SEND intent in a chooser.
        Intent share = started(app.current.findViewById(R.id.home_fab_share_email));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Since this deal's voucherType is code, going on shows the voucher screen with the code,
        // which is also put on the clipboard.
        app.click(R.id.home_deal_detail_button_ganaar);
        assertEquals(DealDiscountVoucher.class, app.current.getClass());
        assertEquals("DAG5", ((TextView) app.current.findViewById(R.id.discountvoucher_code)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DAG5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareButtonsOfADealWithoutShareMenuShareOrSayWhatIsMissing() throws Exception {
        homeData();
        tab(2);
        ((RecyclerView) app.current.findViewById(R.id.rv_fragment_welcome_screen_list)).getChildAt(1).performClick();
        // Child 1 is the second day deal, link type with isSocial 0; settle returns the activity
        // that is current after the click.
        assertEquals(HomeDetailActivity.class, app.settle().getClass());
        // Even without a share menu, the mail button must still open a chooser.
        Intent share = started(app.current.findViewById(R.id.home_deal_detail_button_mail));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // With no active network the button must show the no-internet message.
        shadowOf((ConnectivityManager) app.current.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.click(R.id.home_deal_detail_button_google_plus);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.INTERNET_NOT_FOUND_MSG)));
        // The network stays off here; clearing the user id must bring up the sign-in request
        // instead.
        AppState.userId = 0;
        app.click(R.id.home_deal_detail_button_google_plus);
        assertTrue(AppDriver.dialogTexts().contains(text(R.string.SIGN_IN_EMAIL_STRING)));
    }

    @Test
    public void rewardPopupActivatesAndShowsTheServerMessage() throws Exception {
        // The reward message holds a placeholder that must be replaced with the app's name before
        // it is shown.
        app.answer("/ce_service/user/app/download/reward", "{\"status\":\"Success\",\"message\":\"Welkom in de %sitename% app\"}");
        // This reply, under the @add suffix, is what the activate request gets; that request goes
        // to the plain reward path carrying action=add, as the last assertion checks.
        app.answer("/ce_service/user/app/download/reward@add", "{\"status\":\"Success\",\"message\":\"Beloning bijgeschreven\"}");
        knownUser();
        logIn("geheim123");
        assertTrue(AppDriver.dialogTexts().contains("Welkom in de LadyCash app"));
        // The popup is the latest dialog; its activate button makes the second call.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_reward_activate).performClick();
        app.settle();
        assertTrue(AppDriver.dialogTexts().contains("Beloning bijgeschreven"));
        assertEquals("add", app.server.lastRequest("/ce_service/user/app/download/reward").param("action"));
    }
}
