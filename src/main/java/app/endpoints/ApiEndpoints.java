/*
 * Holds the network endpoint URLs the app calls, as public static String fields that start out
 * pointing at a staging server. Code elsewhere reads these fields directly when it builds
 * requests, so whichever value a field holds at that moment is the one used. useProductionUrls
 * reassigns 107 of the 111 fields to production literals and overwrites the API key on the
 * imported AnalyticsEvents class. Callers that want production must make that call before they
 * read any URL; anything read or cached earlier keeps the staging value. Nothing here switches
 * back to staging.
 */
package app.endpoints;

import com.velderen.general.AnalyticsEvents;

/**
 * Every member is static and there is no instance state, so the class is only a shared holder. The
 * fields are public and not final, so any code can reassign them, and useProductionUrls is the one
 * writer inside this class.
 */
public class ApiEndpoints {


    /***************************** Server Urls **************************************/

    public static String checkFavStoreUrl="https://api.service-host.example/staging/ce_service/stores/checkfavstore/userid/";
    /**
     * Most fields here start under the "/staging/ce_service/" path on the API host. The production
     * value drops the "/staging" segment and keeps the rest of the path. For example, this field
     * becomes ".../ce_service/user/app/download/reward". Each production value is a separate
     * literal in useProductionUrls, so a path changed here must also be changed there.
     */
    public static String userAppDownloadRewardUrl="https://api.service-host.example/staging/ce_service/user/app/download/reward";
    /**
     * Values ending in a slash, like the "userid/" group of favourite-store URLs, are prefixes.
     * Text appended to them becomes the next path segment. For example, appending "42" gives
     * ".../removefavstore/userid/42".
     */
    public static String removeFavStoreUrl="https://api.service-host.example/staging/ce_service/stores/removefavstore/userid/";
    /**
     * This value has no staging segment, and useProductionUrls never assigns it. It therefore
     * points at the same production path before and after the switch.
     */
    public static String shopThemeUrl="https://api.service-host.example/ce_service/shops/theme/themeid/";
    public static String addFavStoreUrl="https://api.service-host.example/staging/ce_service/stores/addfavstore/userid/";
    /**
     * The bingolive URLs (game, user, iteration, number clicked, check winner) sit under
     * "/bingolive/api/index.php/" with no staging segment. useProductionUrls assigns them the same
     * literals again, so their values do not change.
     */
    public static String bingoGameUrl="https://api.service-host.example/bingolive/api/index.php/bingo/game/";
    public static String showFavStoreUrl="https://api.service-host.example/staging/ce_service/stores/showfavstore/userid/";
    public static String bingoUserUrl="https://api.service-host.example/bingolive/api/index.php/bingo/user/";
    public static String categoriesUrl="https://api.service-host.example/staging/ce_service/categories";
    public static String bingoIterationUrl="https://api.service-host.example/bingolive/api/index.php/bingo/iteration/";
    public static String storeCategoryUrl="https://api.service-host.example/staging/ce_service/stores/category/";
    /**
     * Buying a bingo card and claiming a bingo win go through the ce_service paths, not bingolive.
     * Unlike the bingolive reads, these two do move from staging to production on the switch.
     */
    public static String buyBingoCardUrl="https://api.service-host.example/staging/ce_service/users/bingo/buycard";
    public static String userReviewUrl="https://api.service-host.example/staging/ce_service/user/review/";
    public static String numberClickedUrl="https://api.service-host.example/bingolive/api/index.php/number/clicked/";
    public static String vouchersUrl="https://api.service-host.example/staging/ce_service/vouchers";
    public static String bingoWinnerClaimUrl="https://api.service-host.example/staging/ce_service/users/bingo/winner/claim";
    public static String actionsUrl="https://api.service-host.example/staging/ce_service/actions";
    public static String languageVarUrl="https://api.service-host.example/staging/ce_service/languages/langvar";
    public static String cityDealsUrl="https://api.service-host.example/staging/ce_service/actions/getcitydeals";
    public static String checkBingoWinnerUrl="https://api.service-host.example/bingolive/api/index.php/iteration/checkwinner/";
    public static String cadeausUrl="https://api.service-host.example/staging/ce_service/cadeaus";
    public static String holidayDealsUrl="https://api.service-host.example/staging/ce_service/actions/holiday/deals/";
    public static String cadeauCardUrl="https://api.service-host.example/staging/ce_service/user/cadeaucard/";
    public static String holidayDealCategoriesUrl="https://api.service-host.example/staging/ce_service/actions/holiday/deals/categories";
    public static String shippingTiersUrl="https://api.service-host.example/staging/ce_service/shipping/tiers";
    /**
     * This URL ends inside its query string with "countries%5B%5D=", which is the percent-encoded
     * form of "countries[]=". Text appended to it becomes that parameter's value. It sits on an
     * external host and useProductionUrls does not reassign it.
     */
    public static String pubnativeBulkUrl="https://bulk.pubnative.net/api/bulk/v1/promotions?app_token=YOUR_PUBNATIVE_APP_TOKEN&platform=Android&countries%5B%5D=";
    public static String addCadeausUrl="https://api.service-host.example/staging/ce_service/add/cadeaus";
    public static String sideMenuUrl="https://api.service-host.example/staging/ce_service/app/side/menu";
    public static String userStoresUrl="https://api.service-host.example/staging/ce_service/stores/user/";
    public static String fbRegisterUrl="https://api.service-host.example/staging/ce_service/users/fbregister";
    public static String cashbackOverviewUrl="https://api.service-host.example/staging/ce_service/stats/cashback/overview/user/";
    public static String googleSignInUrl="https://api.service-host.example/staging/ce_service/users/google/signin";
    public static String addUserTestimonialUrl="https://api.service-host.example/staging/ce_service/add/user/testimonial";
    /**
     * This points at a PHP script on a separate media host, not at ce_service. It is the one field
     * whose host changes under useProductionUrls, where it moves to the portal host at the same
     * script path.
     */
    public static String profileImageUrl="https://media-host.example/api/profile_image.php";
    public static String userTestimonialsUrl="https://api.service-host.example/staging/ce_service/users/testimonials";
    /**
     * updateUserPathUrl, updateUserUrl and updateUserByIdUrl hold the same string, and their
     * production values are also identical to each other. They are separate fields, so changing
     * one leaves the others as they were.
     */
    public static String updateUserPathUrl="https://api.service-host.example/staging/ce_service/users/update/userid/";
    public static String delenUrl="https://api.service-host.example/staging/ce_service/delen";
    public static String addDelenShareUrl="https://api.service-host.example/staging/ce_service/stats/add/delenshare";
    public static String userBannersUrl="https://api.service-host.example/staging/ce_service/banners/user/";
    public static String paypalCashoutUrl="https://api.service-host.example/staging/ce_service/stats/paypal/cashout";
    public static String bannerDealsUrl="https://api.service-host.example/staging/ce_service/banners/deals";
    public static String mastercardOrderUrl="https://api.service-host.example/staging/ce_service/user/order/mastercard";
    public static String addBannerShareUrl="https://api.service-host.example/staging/ce_service/banners/add/bannershare";
    public static String mastercardTermsUrl="https://api.service-host.example/staging/ce_service/static/pages/mastercard-term-condition";
    public static String updateUserUrl="https://api.service-host.example/staging/ce_service/users/update/userid/";
    public static String gratisCategoriesUrl="https://api.service-host.example/staging/ce_service/gratis/categories";
    public static String updateUserByIdUrl="https://api.service-host.example/staging/ce_service/users/update/userid/";
    public static String gratisCategoryUrl="https://api.service-host.example/staging/ce_service/gratis/category/";
    public static String requestCashoutUrl="https://api.service-host.example/staging/ce_service/stats/requestcashout";
    public static String gratisUrl="https://api.service-host.example/staging/ce_service/gratis";
    public static String bankCashoutDetailUrl="https://api.service-host.example/staging/ce_service/stats/cashout/detail/bank/";
    /**
     * voucherListUrl and vouchersUrl carry the same value, both in staging and in production.
     */
    public static String voucherListUrl="https://api.service-host.example/staging/ce_service/vouchers";
    public static String loginUsersUrl="https://api.service-host.example/staging/ce_service/users/login/users/";
    public static String cashoutDetailsCadeausUrl="https://api.service-host.example/staging/ce_service/stats/cashout/details/cadeaus/";
    /**
     * shopsStoresUrl, shopsStoresListUrl and shopsUrl all hold ".../shops/stores" in both modes.
     * Any change to that path has to be made to all three fields and to their three production
     * assignments.
     */
    public static String shopsStoresUrl="https://api.service-host.example/staging/ce_service/shops/stores";
    public static String registerNewUserUrl="https://api.service-host.example/staging/ce_service/users/login/newuser/register";
    public static String cashoutSumByYearUrl="https://api.service-host.example/staging/ce_service/stats/cashoutsum/byyear/";
    public static String pushNotificationsUrl="https://api.service-host.example/staging/ce_service/users/push/notifications/userid/";
    public static String forgotPasswordUrl="https://api.service-host.example/staging/ce_service/users/forgot/password";
    public static String cashbackDetailsUrl="https://api.service-host.example/staging/ce_service/stats/cashback/details/";
    public static String closeAccountQuestionsUrl="https://api.service-host.example/staging/ce_service/users/account/close/questions/user/";
    /**
     * The "&" here is in the path, not in a query string. It is part of the page name and does not
     * separate parameters.
     */
    public static String termsConditionsUrl="https://api.service-host.example/staging/ce_service/static/pages/terms&conditions";
    public static String shopsStoresListUrl="https://api.service-host.example/staging/ce_service/shops/stores";
    /**
     * Both WhatsApp URLs live on the portal host without a staging segment. useProductionUrls does
     * not reassign them, so they are the same in both modes.
     */
    public static String whatsAppPostUserUrl="https://portal-host.example/api/mobile-apps/v/whatsapp/postWhatsAppUser";
    public static String privacyUrl="https://api.service-host.example/staging/ce_service/static/pages/privacy";
    public static String sportPredictionsUrl="https://api.service-host.example/staging/ce_service/user/sportpredictions/";
    public static String whatsAppStatusUrl="https://portal-host.example/api/mobile-apps/v/whatsapp/getWhatsAppStatus";
    public static String impressumUrl="https://api.service-host.example/staging/ce_service/static/pages/impressum";
    public static String sportPredictionsWinnerUrl="https://api.service-host.example/staging/ce_service/user/winner/sportpredictions/";
    public static String closeAccountAnswersUrl="https://api.service-host.example/staging/ce_service/users/account/close/add/answers";
    public static String profileCompletionUrl="https://api.service-host.example/staging/ce_service/user/profile/completion/";
    public static String answerSportPredictionsUrl="https://api.service-host.example/staging/ce_service/add/answer/sportpredictions";
    public static String appLanguagesUrl="https://api.service-host.example/staging/ce_service/app/languages";
    public static String addTicketUrl="https://api.service-host.example/staging/ce_service/user/add/ticket";
    public static String lotteryUrl="https://api.service-host.example/staging/ce_service/user/lottery/";
    public static String addProfileAnswersUrl="https://api.service-host.example/staging/ce_service/add/profile/answers";
    public static String lotteryWinnerUrl="https://api.service-host.example/staging/ce_service/user//winner/lottery/";
    public static String saveChannelClickUrl="https://api.service-host.example/staging/ce_service/user/save/channel/click";
    public static String addLotteryUrl="https://api.service-host.example/staging/ce_service/add/user/lottery";
    public static String campaignsUserUrl="https://api.service-host.example/staging/ce_service/campaigns/user/";
    public static String searchKeywordUrl="https://api.service-host.example/staging/ce_service/search/keyword/";
    public static String ticketDetailsUrl="https://api.service-host.example/staging/ce_service/user/ticket/details/";
    public static String newBannerUrl="https://api.service-host.example/staging/ce_service/banners/newbanner";
    public static String ticketNatureUrl="https://api.service-host.example/staging/ce_service/user/ticket/nature";
    public static String storesListUrl="https://api.service-host.example/staging/ce_service/stores/list/";
    public static String newsUrl="https://api.service-host.example/staging/ce_service/news";
    public static String updateSetDobUrl="https://api.service-host.example/staging/ce_service/user/update/setdob";
    public static String competitionUrl="https://api.service-host.example/staging/ce_service/competition/";
    public static String faqsUrl="https://api.service-host.example/staging/ce_service/static/pages/faqs";
    public static String competitionQuestionsUrl="https://api.service-host.example/staging/ce_service/competition/questions/";
    /**
     * faqsCategoriesUrl and faqsCategoryUrl differ only by the trailing slash. The one with the
     * slash is the prefix meant to take an appended segment.
     */
    public static String faqsCategoriesUrl="https://api.service-host.example/staging/ce_service/static/pages/faqs/categories";
    public static String addCompetitionAnswerUrl="https://api.service-host.example/staging/ce_service/add/competition/answer";
    public static String faqsCategoryUrl="https://api.service-host.example/staging/ce_service/static/pages/faqs/categories/";
    public static String userInfoUrl="https://api.service-host.example/staging/ce_service/user/info";
    public static String topStoresReviewUrl="https://api.service-host.example/staging/ce_service/stores/review/topstores/";
    public static String signupBonusUrl="https://api.service-host.example/staging/ce_service/add/signup/bonus/";
    /**
     * dealsBannersUrl duplicates bannerDealsUrl, and the two stay equal after the switch.
     */
    public static String dealsBannersUrl="https://api.service-host.example/staging/ce_service/banners/deals";
    public static String addStoreReviewUrl="https://api.service-host.example/staging/ce_service/add/store/review";
    public static String disclaimerUrl="https://api.service-host.example/staging/ce_service/static/pages/disclaimer";
    public static String pushUpdateDataUrl="https://api.service-host.example/staging/ce_service/push/update/data";
    public static String newsItemUrl="https://api.service-host.example/staging/ce_service/news/";
    /**
     * getCitiesUrl is grouped with the other actions endpoints under ".../actions/". In
     * useProductionUrls it is reassigned inside the bingo block rather than next to cityDealsUrl.
     */
    public static String getCitiesUrl="https://api.service-host.example/staging/ce_service/actions/getcities";
    public static String addNewsCommentsUrl="https://api.service-host.example/staging/ce_service/add/news/comments";
    public static String shopsUrl="https://api.service-host.example/staging/ce_service/shops/stores";
    public static String jackpotWinnersUrl="https://api.service-host.example/staging/ce_service/user/jackpot/winners/";
    public static String storeDealsUrl="https://api.service-host.example/staging/ce_service/store/deals/storeid/";
    public static String jackpotBuyTicketUrl="https://api.service-host.example/staging/ce_service/user/jackpot/buyticket";
    public static String storesUrl="https://api.service-host.example/staging/ce_service/stores/";
    public static String jackpotClaimUrl="https://api.service-host.example/staging/ce_service/user/jackpot/claim/";
    public static String voucherStoreDetailsUrl="https://api.service-host.example/staging/ce_service/vouchers/storeDetails/";
    /**
     * This is the last field. Any new field added here is not switched to production unless a
     * matching assignment is also added to useProductionUrls.
     */
    public static String appSettingsValuesUrl="https://api.service-host.example/staging/ce_service/app/settings/values";


    // Switches the endpoints from the staging server to the production server.
    public  static void useProductionUrls(){
        // Each line assigns a fixed literal. Nothing is derived from the staging value, so the
        // method gives the same result however many times it runs. Calling it twice leaves the
        // fields as one call does. Writes happen one by one, so code reading fields while this
        // runs can see a mix of old and new values.
        pushUpdateDataUrl="https://api.service-host.example/ce_service/push/update/data";
        addStoreReviewUrl="https://api.service-host.example/ce_service/add/store/review";
        signupBonusUrl="https://api.service-host.example/ce_service/add/signup/bonus/";
        userInfoUrl="https://api.service-host.example/ce_service/user/info";
        addCompetitionAnswerUrl="https://api.service-host.example/ce_service/add/competition/answer";
        competitionQuestionsUrl="https://api.service-host.example/ce_service/competition/questions/";
        competitionUrl="https://api.service-host.example/ce_service/competition/";
        newsUrl="https://api.service-host.example/ce_service/news";
        ticketNatureUrl="https://api.service-host.example/ce_service/user/ticket/nature";
        ticketDetailsUrl="https://api.service-host.example/ce_service/user/ticket/details/";
        saveChannelClickUrl="https://api.service-host.example/ce_service/user/save/channel/click";
        addProfileAnswersUrl="https://api.service-host.example/ce_service/add/profile/answers";
        addTicketUrl="https://api.service-host.example/ce_service/user/add/ticket";
        profileCompletionUrl="https://api.service-host.example/ce_service/user/profile/completion/";
        impressumUrl="https://api.service-host.example/ce_service/static/pages/impressum";
        privacyUrl="https://api.service-host.example/ce_service/static/pages/privacy";
        termsConditionsUrl="https://api.service-host.example/ce_service/static/pages/terms&conditions";
        forgotPasswordUrl="https://api.service-host.example/ce_service/users/forgot/password";
        registerNewUserUrl="https://api.service-host.example/ce_service/users/login/newuser/register";
        loginUsersUrl="https://api.service-host.example/ce_service/users/login/users/";
        addCadeausUrl="https://api.service-host.example/ce_service/add/cadeaus";
        shippingTiersUrl="https://api.service-host.example/ce_service/shipping/tiers";
        cadeauCardUrl="https://api.service-host.example/ce_service/user/cadeaucard/";
        cadeausUrl="https://api.service-host.example/ce_service/cadeaus";
        cityDealsUrl="https://api.service-host.example/ce_service/actions/getcitydeals";
        actionsUrl="https://api.service-host.example/ce_service/actions";
        vouchersUrl="https://api.service-host.example/ce_service/vouchers";
        userReviewUrl="https://api.service-host.example/ce_service/user/review/";
        storeCategoryUrl="https://api.service-host.example/ce_service/stores/category/";
        categoriesUrl="https://api.service-host.example/ce_service/categories";
        showFavStoreUrl="https://api.service-host.example/ce_service/stores/showfavstore/userid/";
        addFavStoreUrl="https://api.service-host.example/ce_service/stores/addfavstore/userid/";
        removeFavStoreUrl="https://api.service-host.example/ce_service/stores/removefavstore/userid/";
        checkFavStoreUrl="https://api.service-host.example/ce_service/stores/checkfavstore/userid/";
        voucherStoreDetailsUrl="https://api.service-host.example/ce_service/vouchers/storeDetails/";
        storesUrl="https://api.service-host.example/ce_service/stores/";
        storeDealsUrl="https://api.service-host.example/ce_service/store/deals/storeid/";
        shopsUrl="https://api.service-host.example/ce_service/shops/stores";
        userAppDownloadRewardUrl="https://api.service-host.example/ce_service/user/app/download/reward";
        holidayDealCategoriesUrl="https://api.service-host.example/ce_service/actions/holiday/deals/categories";
        holidayDealsUrl="https://api.service-host.example/ce_service/actions/holiday/deals/";
        topStoresReviewUrl="https://api.service-host.example/ce_service/stores/review/topstores/";
        dealsBannersUrl="https://api.service-host.example/ce_service/banners/deals";
        disclaimerUrl="https://api.service-host.example/ce_service/static/pages/disclaimer";
        newsItemUrl="https://api.service-host.example/ce_service/news/";
        addNewsCommentsUrl="https://api.service-host.example/ce_service/add/news/comments";
        jackpotWinnersUrl="https://api.service-host.example/ce_service/user/jackpot/winners/";
        jackpotBuyTicketUrl="https://api.service-host.example/ce_service/user/jackpot/buyticket";
        jackpotClaimUrl="https://api.service-host.example/ce_service/user/jackpot/claim/";
        appSettingsValuesUrl="https://api.service-host.example/ce_service/app/settings/values";

        // These five bingolive assignments repeat the initial values word for word. They keep the
        // fields listed with the rest but change nothing.
        bingoGameUrl="https://api.service-host.example/bingolive/api/index.php/bingo/game/";
        bingoUserUrl="https://api.service-host.example/bingolive/api/index.php/bingo/user/";
        bingoIterationUrl="https://api.service-host.example/bingolive/api/index.php/bingo/iteration/";
        // Card purchase switches to the production ce_service path, while the bingolive reads
        // around it keep their single host path.
        buyBingoCardUrl="https://api.service-host.example/ce_service/users/bingo/buycard";
        numberClickedUrl="https://api.service-host.example/bingolive/api/index.php/number/clicked/";
        bingoWinnerClaimUrl="https://api.service-host.example/ce_service/users/bingo/winner/claim";
        languageVarUrl="https://api.service-host.example/ce_service/languages/langvar";
        checkBingoWinnerUrl="https://api.service-host.example/bingolive/api/index.php/iteration/checkwinner/";
        getCitiesUrl="https://api.service-host.example/ce_service/actions/getcities";



        answerSportPredictionsUrl="https://api.service-host.example/ce_service/add/answer/sportpredictions";
        sportPredictionsWinnerUrl="https://api.service-host.example/ce_service/user/winner/sportpredictions/";
        sportPredictionsUrl="https://api.service-host.example/ce_service/user/sportpredictions/";

        cashbackDetailsUrl="https://api.service-host.example/ce_service/stats/cashback/details/";
        shopsStoresListUrl="https://api.service-host.example/ce_service/shops/stores";
        cashoutSumByYearUrl="https://api.service-host.example/ce_service/stats/cashoutsum/byyear/";
        cashoutDetailsCadeausUrl="https://api.service-host.example/ce_service/stats/cashout/details/cadeaus/";
        bankCashoutDetailUrl="https://api.service-host.example/ce_service/stats/cashout/detail/bank/";
        requestCashoutUrl="https://api.service-host.example/ce_service/stats/requestcashout";
        // These two assignments, together with updateUserPathUrl further down, set the same
        // string. This keeps the three update URLs equal in production as they are in staging.
        updateUserByIdUrl="https://api.service-host.example/ce_service/users/update/userid/";
        updateUserUrl="https://api.service-host.example/ce_service/users/update/userid/";
        addBannerShareUrl="https://api.service-host.example/ce_service/banners/add/bannershare";
        bannerDealsUrl="https://api.service-host.example/ce_service/banners/deals";
        userBannersUrl="https://api.service-host.example/ce_service/banners/user/";
        delenUrl="https://api.service-host.example/ce_service/delen";
        userTestimonialsUrl="https://api.service-host.example/ce_service/users/testimonials";
        addUserTestimonialUrl="https://api.service-host.example/ce_service/add/user/testimonial";
        cashbackOverviewUrl="https://api.service-host.example/ce_service/stats/cashback/overview/user/";
        userStoresUrl="https://api.service-host.example/ce_service/stores/user/";

        faqsCategoryUrl="https://api.service-host.example/ce_service/static/pages/faqs/categories/";
        faqsCategoriesUrl="https://api.service-host.example/ce_service/static/pages/faqs/categories";
        faqsUrl="https://api.service-host.example/ce_service/static/pages/faqs";
        updateSetDobUrl="https://api.service-host.example/ce_service/user/update/setdob";
        newBannerUrl="https://api.service-host.example/ce_service/banners/newbanner";
        // The lottery group takes appended segments on lotteryWinnerUrl and lotteryUrl, which end
        // in a slash, and posts to addLotteryUrl, which does not.
        lotteryWinnerUrl="https://api.service-host.example/ce_service/user/winner/lottery/";
        lotteryUrl="https://api.service-host.example/ce_service/user/lottery/";
        addLotteryUrl="https://api.service-host.example/ce_service/add/user/lottery";
        searchKeywordUrl="https://api.service-host.example/ce_service/search/keyword/";
        storesListUrl="https://api.service-host.example/ce_service/stores/list/";

        // The host changes here from the media host to the portal host. This is the one
        // reassignment that does more than drop the staging segment.
        profileImageUrl="https://portal-host.example/api/profile_image.php";
        updateUserPathUrl="https://api.service-host.example/ce_service/users/update/userid/";
        campaignsUserUrl="https://api.service-host.example/ce_service/campaigns/user/";

        sideMenuUrl="https://api.service-host.example/ce_service/app/side/menu";
        addDelenShareUrl="https://api.service-host.example/ce_service/stats/add/delenshare";
        fbRegisterUrl="https://api.service-host.example/ce_service/users/fbregister";
        googleSignInUrl="https://api.service-host.example/ce_service/users/google/signin";
        paypalCashoutUrl="https://api.service-host.example/ce_service/stats/paypal/cashout";
        mastercardOrderUrl="https://api.service-host.example/ce_service/user/order/mastercard";
        mastercardTermsUrl="https://api.service-host.example/ce_service/static/pages/mastercard-term-condition";
        gratisCategoriesUrl="https://api.service-host.example/ce_service/gratis/categories";
        gratisCategoryUrl="https://api.service-host.example/ce_service/gratis/category/";
        pushNotificationsUrl="https://api.service-host.example/ce_service/users/push/notifications/userid/";
        gratisUrl="https://api.service-host.example/ce_service/gratis";
        voucherListUrl="https://api.service-host.example/ce_service/vouchers";
        // After this line, shopThemeUrl, pubnativeBulkUrl, whatsAppPostUserUrl and
        // whatsAppStatusUrl are the four fields left at their initial values.
        shopsStoresUrl="https://api.service-host.example/ce_service/shops/stores";

        // The close-account questions URL ends in "user/" to take an appended segment, while the
        // answers URL is a fixed path.
        appLanguagesUrl="https://api.service-host.example/ce_service/app/languages";
        closeAccountQuestionsUrl="https://api.service-host.example/ce_service/users/account/close/questions/user/";
        closeAccountAnswersUrl="https://api.service-host.example/ce_service/users/account/close/add/answers";

        // Switching to production also overwrites AnalyticsEvents.apiKey. Analytics code that
        // read the key before this call holds the earlier value, and only code reading it
        // afterwards sees this one. Like the URL fields, nothing here sets it back.
        AnalyticsEvents.apiKey = "aHT5sTo2j1apeMMkcHJqi9diVJPiBv0qNspljuUlQ6WcbLXyrFSf";

    }

}
