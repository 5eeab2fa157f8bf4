/*
 * Wraps the shop, offer, favourite, review, category and competition requests behind one object
 * that turns server JSON into app models. Each method builds a URL from an ApiEndpoints base plus
 * ids, adds the API key header and, for user-specific calls, the AppState authorization header,
 * then gives a GET RequestManager a ResponseCallback and submits it. Parsed results reach the
 * caller only through ParseCallback.onParsed; a value a method returns is made before the request
 * is submitted and is not the parsed data. Most parsers map the response "status" to ResultStatus
 * SUCCESS, FAILURE or SOME_THING_WENT_WRONG, ignoring case. Some successful lists are also written
 * to the shared DatabaseManager cache.
 */
package app.api;

import android.content.Context;

import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.data.Category;
import app.database.model.Offer;
import app.database.model.ProductItem;
import app.database.model.Shop;
import app.database.model.StoreDetail;
import app.database.model.StoreItem;
import app.endpoints.ApiEndpoints;
import app.endpoints.HttpMethod;
import app.endpoints.ParseCallback;
import app.endpoints.RequestManager;
import app.endpoints.ResponseCallback;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsService {
    /**
     * Handed to every RequestManager this service creates.
     */
    public Context context;
    /**
     * Written from inside response callbacks on successful shop, favourite, category-shop and
     * top-review loads.
     */
    DatabaseManager cache;
    /**
     * The cache is obtained with the application context, while each request is built with ctx
     * itself.
     */
    public ShopsService(Context ctx){
        this.context = ctx;
        cache = DatabaseManager.getInstance(ctx.getApplicationContext());
        // Runs on every construction and changes the endpoint setting that every method here reads
        // through ApiEndpoints.
        ApiEndpoints.useProductionUrls();

    }

    /**
     * dataIdentifier chooses both a request header and the cache table. For "top_shops" no
     * identifiername header is sent and, since it matches none of popular, exclusive or new, a
     * success is saved with saveShopList; for "popular" the header carries "popular" and a success
     * goes to savePopulaireShops. A null dataIdentifier throws before the request is made, so the
     * returned list gets SOME_THING_WENT_WRONG and the callback is never called.
     */
    public ItemList<Shop> loadShops(final ParseCallback callback,final String dataIdentifier){
        // Not the list the callback receives; its header is set only when building or submitting
        // the request throws.
        final ItemList<Shop> shoplist = new ItemList<>();
        try {
            String Url = ApiEndpoints.shopsUrl;
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            // Compared ignoring case, so "TOP_SHOPS" also leaves out the header.
            if (!dataIdentifier.equalsIgnoreCase("top_shops"))
                headers.add(new BasicNameValuePair("identifiername", dataIdentifier));
            final RequestManager requestManager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // A new list per response, so the callback never shares it with the returned
                    // shoplist.
                    ItemList<Shop> list = new ItemList<>();
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if(status.equalsIgnoreCase("Success"))
                        {
                            JSONArray shopsArray = object.getJSONArray("data");
                            for (int i = 0; i < shopsArray.length(); i++) {
                                // A null parse result throws below, which jumps to the catch: the
                                // header becomes SOME_THING_WENT_WRONG, shops parsed before it
                                // stay in the list, and nothing is written to the cache.
                                Shop item = Shop.parse(shopsArray.getJSONObject(i));
                                if (item == null)
                                    throw new JSONException("Shop JSON failed: ShopsServices.java");
                                list.add(item);
                            }
                            // Set before the cache write; if saving throws, the catch replaces it
                            // with SOME_THING_WENT_WRONG while the list keeps its shops.
                            list.header = ResultStatus.SUCCESS;
                            if (dataIdentifier.equalsIgnoreCase("popular"))
                                cache.savePopulaireShops(list);
                            else if (dataIdentifier.equalsIgnoreCase("exclusive"))
                                cache.saveExclusiveShops(list);
                            else if (dataIdentifier.equalsIgnoreCase("new"))
                                cache.saveNewShops(list);
                            else
                                cache.saveShopList(list);
                        }
                        else if(status.equalsIgnoreCase("Failure"))
                            list.header = ResultStatus.FAILURE;
                        else
                        {
                            list.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        list.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    callback.onParsed(list);
                }
            });
            // The callback runs when RequestManager delivers the response; the return below does
            // not wait for it.
            requestManager.submitRequest();
        }
        catch (Exception e){
            shoplist.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
        }
        // The parsed shops never arrive in this list; callers must read them from the callback.
        return shoplist;

    }

    /**
     * offset and limit travel as request headers, not in the URL; for example offset 20 and limit
     * 10 send headers "20" and "10".
     */
    public ItemList<Shop> loadFavouriteShops(final ParseCallback callback,int offset,int limit,final int customerId){
        final ItemList<Shop> shoplist = new ItemList<>();
        // A customerId of 0 returns an empty list with no request and no callback call.
        if (customerId == 0)
            return shoplist;
        try {
            // The id is appended directly, so customer 42 gives showFavStoreUrl followed by "42".
            String Url = ApiEndpoints.showFavStoreUrl + customerId;
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            headers.add(new BasicNameValuePair("offset", "" + offset));
            headers.add(new BasicNameValuePair("limit", "" + limit));
            headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));
            final RequestManager requestManager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    ItemList<Shop> list = new ItemList<>();
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if(status.equalsIgnoreCase("Success"))
                        {
                            JSONArray shopsArray = object.getJSONArray("data");
                            for (int i = 0; i < shopsArray.length(); i++) {
                                Shop item = Shop.parse(shopsArray.getJSONObject(i));
                                if (item == null)
                                    throw new JSONException("Favourite shop JSON failed: ShopsServices.java");
                                list.add(item);
                            }
                            list.header = ResultStatus.SUCCESS;
                            // Saved under the customer id, so favourites of different customers
                            // are kept apart; a null shop aborts the loop before this line.
                            cache.saveFavouriteList(list, customerId);
                        }
                        else if(status.equalsIgnoreCase("Failure"))
                            list.header = ResultStatus.FAILURE;
                        else
                        {
                            list.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        list.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    callback.onParsed(list);
                }
            });

            requestManager.submitRequest();
        }
        catch (Exception e){
            shoplist.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
        }
        return shoplist;

    }

    /**
     * The method always returns null; the shop arrives only through the callback. The response
     * "status" field is never read here.
     */
    public Shop getShop(final  ParseCallback callback, int Shopid){
        try {
            String Url = ApiEndpoints.storesUrl + Shopid;
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            headers.add(new BasicNameValuePair("Content-Type", "application/xml"));
            headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));
            // The user id goes in a header taken from AppState.userId, not from a parameter
            // of this method.
            headers.add(new BasicNameValuePair("userid", "" + AppState.userId));
            RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
            manager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                  // Stays null when the data array is empty or parsing fails, and the callback
                  // then receives null.
                  Shop shop = null;
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONArray shopArray = object.getJSONArray("data");
                        // only the last entry is kept
                        for (int i = 0;i < shopArray.length();i++) {
                             // Each pass overwrites shop, so with three entries only the third is
                             // delivered.
                             shop = Shop.parse(shopArray.getJSONObject(i));

                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught, so any other exception from Shop.parse
                        // leaves onResponse without calling the callback.
                        GeneralUtils.logException(e);
                    }
                    callback.onParsed(shop);
                }
            });
            manager.submitRequest();
        }
        catch (Exception e){
            GeneralUtils.logException(e);
        }
        // Reached whether or not the request was submitted.
        return null;
    }

    /**
     * Unlike the ItemList loaders, the callback gets a plain ArrayList with no status header, and
     * the response "status" is not checked.
     */
    public ArrayList<StoreItem> loadOffers(final ParseCallback callback, int shopcode){
        final ArrayList<StoreItem> storeItems = new ArrayList<>();
        try{
            String Url = ApiEndpoints.storeDealsUrl + shopcode;
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            final RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
            manager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // If a JSONException stops the loop, the items parsed before it are still
                    // delivered.
                    ArrayList<StoreItem> list = new ArrayList<>();
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Whatever StoreItem.parse returns is added without a null check.
                            StoreItem item = StoreItem.parse(dataArray.getJSONObject(i));
                            list.add(item);
                        }
                    } catch (JSONException e) {
                        GeneralUtils.logException(e);
                    }
                    // Called after success and after a JSONException alike, so an empty list may
                    // mean either no offers or a bad response.
                    callback.onParsed(list);
                }
            });
            manager.submitRequest();
    }
    catch (Exception e){
        GeneralUtils.logException(e);
    }
        // Never filled by the response; it is returned as created.
        return storeItems;

    }

/**
 * Pages with offset and limit headers like loadFavouriteShops, and sends the authorization header.
 */
public ArrayList<StoreItem> loadOffersPage(final ParseCallback callback, int shopCode, int offset, int limit){
    // The callback declares its own list with the same name, so this one is only returned and
    // never receives items.
    final ArrayList<StoreItem> list = new ArrayList<>();
    try {
        String url = ApiEndpoints.voucherStoreDetailsUrl + shopCode;
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key",AnalyticsEvents.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));
        headers.add(new BasicNameValuePair("offset", "" + offset));
        headers.add(new BasicNameValuePair("limit", "" + limit));

        RequestManager manager = new RequestManager(context, HttpMethod.GET, url, headers, new ArrayList<NameValuePair>());
        manager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                ArrayList<StoreItem> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray dataArray = object.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        StoreItem item = StoreItem.parse(dataArray.getJSONObject(i));
                        list.add(item);
                    }
                } catch (JSONException e) {
                    GeneralUtils.logException(e);
                }
                // Receives the inner list, partial if a JSONException stopped the loop.
                callback.onParsed(list);
         }

        });
        manager.submitRequest();

    }
    catch (Exception e){
        GeneralUtils.logException(e);
    }
        return list;
    }

    /**
     * Example URL: userId 5 and shopcode 12 give checkFavStoreUrl followed by "5/storeid/12".
     */
    public int getFavStatus(final ParseCallback callback, int userId, int shopcode){
        try{
            String Url = ApiEndpoints.checkFavStoreUrl + userId + "/storeid/" + shopcode;
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));
            RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
            manager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // 0 is the value sent to the callback when the response cannot be parsed as
                    // JSON or its favStatus is not a number. The method's own return value is also always 0, so the real status
                    // comes only through the callback.
                    int status = 0;
                    try {
                        JSONObject object = new JSONObject(response);
                         // favStatus is read as text and converted, so "1" gives 1 while "yes"
                         // throws NumberFormatException and leaves 0.
                         status = Integer.parseInt(object.getString("favStatus"));
                    } catch (JSONException | NumberFormatException e) {
                        GeneralUtils.logException(e);
                    }
                    callback.onParsed(status);

                }
            });
            manager.submitRequest();
        }catch (Exception e){
            GeneralUtils.logException(e);
        }

        return 0;

    }

    /**
     * There is no outer try here, so an exception while building or submitting the request goes
     * straight to the caller. The URL is userReviewUrl followed by userId, "/" and offerId.
     */
    public void loadStoreDetails(final ParseCallback callback, int userId, int offerId){
        String Url = ApiEndpoints.userReviewUrl + userId + "/" + offerId;
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key",AnalyticsEvents.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));
        RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers,new ArrayList<NameValuePair>());
        manager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Fallback list used only when an exception is caught.
                ItemList<StoreDetail> list = new ItemList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // Filled on success and also carries the FAILURE or SOME_THING_WENT_WRONG
                    // header for other statuses.
                    ItemList<StoreDetail> storeDetails = new ItemList<>();
                    if(status.equalsIgnoreCase("Success")) {
                        JSONArray details = object.getJSONArray("data");
                        for (int i = 0;i < details.length();i++) {
                            StoreDetail item = StoreDetail.parse(details.getJSONObject(i));

                            storeDetails.add(item);
                        }
                        storeDetails.header = ResultStatus.SUCCESS;
                    }
                    else if(status.equalsIgnoreCase("Failure")) {
                        storeDetails.header = ResultStatus.FAILURE;
                    }else {
                        storeDetails.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    // Inside the try, so an exception thrown by onParsed itself is also caught and
                    // leads to a second onParsed call with the empty fallback list.
                    callback.onParsed(storeDetails);
                } catch (Exception e) {
                    // Also covers a null StoreDetail.parse result only if parsing itself throws;
                    // null items are added as they are.
                    list.header = ResultStatus.SOME_THING_WENT_WRONG;
                    callback.onParsed(list);
                }

            }
        });
        manager.submitRequest();
    }

    /**
     * isFavourite picks the add or the remove endpoint; both are called with GET and share the
     * same response handling. Example: userId 5, storeId 12 and true give addFavStoreUrl followed
     * by "5/storeid/12".
     */
    public void setFavouriteStore(final ParseCallback callback,int userId, int storeId,boolean isFavourite){
        // Sent only when building or submitting the request throws; its status is left as
        // ApiResponse starts it.
        final ApiResponse item = new ApiResponse();
        item.message = "";
        try {
            String Url = "";
            if(isFavourite)
            {
                Url = ApiEndpoints.addFavStoreUrl + userId + "/storeid/" + storeId;
            }
            else
            {
                Url = ApiEndpoints.removeFavStoreUrl + userId + "/storeid/" + storeId;
            }
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key",AnalyticsEvents.apiKey));
            headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));
            RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
            manager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    ApiResponse apiResponse = new ApiResponse();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Read before the status, so a response without "message" counts as
                        // SOME_THING_WENT_WRONG even when its status is Success.
                        apiResponse.message = object.getString("message");
                        // The status key is read twice, once per comparison; a missing key throws
                        // at the first read.
                        if(object.getString("status").equalsIgnoreCase("Success"))
                            apiResponse.status = ResultStatus.SUCCESS;
                        else if(object.getString("status").equalsIgnoreCase("Failure"))
                            apiResponse.status = ResultStatus.FAILURE;
                        else
                        {
                            apiResponse.status = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (JSONException e) {
                        apiResponse.status = ResultStatus.SOME_THING_WENT_WRONG;
                        GeneralUtils.logException(e);
                    }
                    callback.onParsed(apiResponse);
                }
            });
            manager.submitRequest();

        } catch (Exception e) {
            GeneralUtils.logException(e);
            // Gives the caller a response even when no request was made.
            callback.onParsed(item);
        }

    }

    public void loadTopShopsForReview(final ParseCallback callback){

        // The user is identified by AppState.userId in the URL. The list is always the
        // first page of at most 100 offers (offset 0, limit 100).
        String Url = ApiEndpoints.topStoresReviewUrl + AppState.userId;
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key",AnalyticsEvents.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));
        headers.add(new BasicNameValuePair("offset", "" + 0));
        headers.add(new BasicNameValuePair("limit", "" + 100));
        RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
        manager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Offer.parse results are added without a null check.
                ItemList<Offer> offers = new ItemList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if(status.equalsIgnoreCase("Success")){
                        JSONArray array = object.getJSONArray("data");
                        for(int i = 0; i < array.length();i++){
                            Offer offer = Offer.parse(array.getJSONObject(i));
                            offers.add(offer);
                        }
                        // Saved before the header is set, so a save that throws turns the result
                        // into SOME_THING_WENT_WRONG with the offers still in the list.
                        cache.saveTopShopsForReview(offers);
                        offers.header = ResultStatus.SUCCESS;

                    }
                    else if(status.equalsIgnoreCase("Failure")){
                        offers.header = ResultStatus.FAILURE;
                    }
                    else{
                        offers.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception e) {
                    offers.header = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }
                callback.onParsed(offers);

         }
        });
        manager.submitRequest();
    }

    /**
     * Parses categories as StoreItem entries; nothing is cached.
     */
    public ItemList<StoreItem> loadCategories(final ParseCallback callback){
        // Only its header can change, and only if building or submitting the request throws.
        ItemList<StoreItem> list = new ItemList<>();
        try {
            String Url = ApiEndpoints.categoriesUrl;
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key",AnalyticsEvents.apiKey));

            RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
            manager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    ItemList<StoreItem> categories = new ItemList<>();
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if(status.equalsIgnoreCase("Success")) {
                            // Set before the loop, so a parse failure partway through is replaced
                            // by SOME_THING_WENT_WRONG in the catch, and the items already added
                            // are kept.
                            categories.header = ResultStatus.SUCCESS;
                            JSONArray catArray = object.getJSONArray("data");
                            for (int i = 0;i < catArray.length();i++) {
                                 StoreItem cat = StoreItem.parse(catArray.getJSONObject(i));
                                categories.add(cat);

                            }
                        }
                        else if(status.equalsIgnoreCase("Failure")){
                            categories.header = ResultStatus.FAILURE;
                        }
                        else{
                            categories.header= ResultStatus.SOME_THING_WENT_WRONG;
                        }

                    } catch (Exception e) {
                        // Also covers a missing "status" or "data" key.
                        categories.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    callback.onParsed(categories);
                }
            });
            manager.submitRequest();
        }
        catch (Exception e){
            list.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
        }
        // Carries no categories; they come only through the callback.
        return list;
    }

    /**
     * Products of one gratis category; CatId is appended directly to gratisCategoryUrl. There is
     * no outer try, so a failure while building the request reaches the caller.
     */
    public void loadGratisProducts(final ParseCallback callback, int CatId){
        String Url = ApiEndpoints.gratisCategoryUrl + CatId;
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));

        RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
        manager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                ItemList<ProductItem> productItems = new ItemList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray reviewArray = object.getJSONArray("data");
                        for (int i = 0;i < reviewArray.length();i++) {
                            // Built with ProductItem.fromJson rather than a parse method and added
                            // without a null check.
                            ProductItem reviews = ProductItem.fromJson(reviewArray.getJSONObject(i));
                            productItems.add(reviews);
                        }
                        productItems.header = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        // The server value is compared ignoring case, so "Failure" and "FAILURE"
                        // both land here.
                        productItems.header = ResultStatus.FAILURE;
                    } else {
                        productItems.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception e) {
                    productItems.header = ResultStatus.SOME_THING_WENT_WRONG;
                    GeneralUtils.logException(e);
                }
                callback.onParsed(productItems);
            }
        });
        manager.submitRequest();
    }

    /**
     * offset and limit are sent as headers, as in loadFavouriteShops, and a successful list is
     * cached under categoryId.
     */
    public ItemList<Shop> loadShopsByCategory(final ParseCallback callback,int offset,int limit,final int categoryId){
        final ItemList<Shop> shoplist = new ItemList<>();
        try {
            String Url = ApiEndpoints.storeCategoryUrl + categoryId;
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            headers.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            headers.add(new BasicNameValuePair("limit", String.valueOf(limit)));
            final RequestManager requestManager = new RequestManager(context, HttpMethod.GET, Url, headers, new ArrayList<NameValuePair>());
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    ItemList<Shop> list = new ItemList<>();
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if(status.equalsIgnoreCase("Success"))
                        {
                            JSONArray shopsArray = object.getJSONArray("data");
                            for (int i = 0; i < shopsArray.length(); i++) {
                                Shop item = Shop.parse(shopsArray.getJSONObject(i));
                                list.add(item);
                            }
                            // The cache is written before the header is set; if saving throws, the
                            // catch sets SOME_THING_WENT_WRONG and the shops stay in the list.
                            cache.saveShopsOfCategories(list,categoryId);
                            list.header = ResultStatus.SUCCESS;
                        }

                    } catch (Exception e) {
                        list.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    callback.onParsed(list);
                }
            });
            requestManager.submitRequest();
        }
        catch (Exception e){
            shoplist.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
        }
        // Separate from the list given to the callback.
        return shoplist;

    }

    /**
     * The callback receives the raw response text without any parsing, or the literal "Failure"
     * when setting up the request throws, including a null keyword.
     */
    public void searchKeyword(final ParseCallback callback, String keyword, int offset, int limit) {
        try{
            URI uri = null;
            try{
                // Spaces become %20 before the URI is built, so "red shoes" becomes "red%20shoes"
                // and is appended as that text to searchKeywordUrl.
                uri = new URI(keyword.replace(" ", "%20"));
            }catch (URISyntaxException e) {
                e.printStackTrace();
            }

            String BASE_URL = ApiEndpoints.searchKeywordUrl + uri;
            ArrayList<NameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            headers.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            headers.add(new BasicNameValuePair("limit", ""+limit));

            RequestManager requestManager = new RequestManager(context, HttpMethod.GET, BASE_URL, headers, new ArrayList<NameValuePair>());
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // Callers must parse the JSON themselves.
                    callback.onParsed(response);
                }
            });
            requestManager.submitRequest();
        }catch(Exception e){
            callback.onParsed("Failure");
            GeneralUtils.logException(e);
        }
    }

    /**
     * The review fields go in RequestManager's parameter list, while the request still uses
     * HttpMethod.GET. Every rating is passed on as given, with no range check here. There is no
     * outer try, so a failure while building the request reaches the caller.
     */
    public void postReview(final ParseCallback callback, int userId, String storeId, String name, String rating, String priceRating, String shippingRating, String serviceRating, String cashbackRating, String summary){
        String Url = ApiEndpoints.addStoreReviewUrl;
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));

        ArrayList<NameValuePair> data = new ArrayList<>(10);
        data.add(new BasicNameValuePair("userid", "" + userId));
        data.add(new BasicNameValuePair("storeid", storeId));
        data.add(new BasicNameValuePair("name",name));
        data.add(new BasicNameValuePair("rating", rating));
        data.add(new BasicNameValuePair("priceRating", priceRating));
        data.add(new BasicNameValuePair("shippingRating", shippingRating));
        data.add(new BasicNameValuePair("serviceRating", serviceRating));
        data.add(new BasicNameValuePair("cashbackRating", cashbackRating));
        data.add(new BasicNameValuePair("summary", summary));

        // Only JSONException is caught in the callback; for SUCCESS and FAILURE a missing
        // "message" also ends in that catch.
        RequestManager requestManager = new RequestManager(context, HttpMethod.GET, Url, headers, data);
        requestManager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                ApiResponse apiResponse = new ApiResponse();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // Compared ignoring case, so "Success" matches as in the other methods.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        apiResponse.status = ResultStatus.SUCCESS;
                        apiResponse.message = object.getString("message");
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        apiResponse.status = ResultStatus.FAILURE;
                        apiResponse.message = object.getString("message");
                    } else {
                        apiResponse.status = ResultStatus.SOME_THING_WENT_WRONG;
                        apiResponse.message = "";
                    }
                    // Called on both the success and the error path, once per response.
                    callback.onParsed(apiResponse);
                }catch (JSONException e){
                    apiResponse.status = ResultStatus.SOME_THING_WENT_WRONG;
                    apiResponse.message = "";
                    GeneralUtils.logException(e);
                    callback.onParsed(apiResponse);
                }
            }
        });
        requestManager.submitRequest();
    }

    /**
     * The user id comes from AppState.userId, not from a parameter. The parameters sent depend on
     * type and joinType, as traced in the steps below. A null type or joinType throws inside the
     * try, which is logged and the callback is never called.
     */
    public void submitQuestionAnswer(final ParseCallback callback, int competitionId, String questionId, String answer, String fileName, String joinType, float joinFee, String type, int typeID, String uploadedFilePath){
        String Url = ApiEndpoints.addCompetitionAnswerUrl;
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));

        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", "" + AppState.userId));
            params.add(new BasicNameValuePair("compid", "" + competitionId));
            params.add(new BasicNameValuePair("questionid", questionId));
            params.add(new BasicNameValuePair("answer", answer));
            params.add(new BasicNameValuePair("join_type", joinType));
            // These two values are fixed and sent with every answer.
            params.add(new BasicNameValuePair("os", "andriod"));
            params.add(new BasicNameValuePair("subpartner", "69and"));
            // A type of "NO_Type_Parameter" in any case sends no type, typeid or uploadedFilePath
            // at all.
            if (!type.equalsIgnoreCase("NO_Type_Parameter")) {
                // Example: type "StoreTransaction", typeID 7 and an empty uploadedFilePath send
                // type and typeid "7" but no path.
                if (type.equalsIgnoreCase("StoreTransaction")) {
                    params.add(new BasicNameValuePair("type", type));
                    params.add(new BasicNameValuePair("typeid", "" + typeID));
                    if (!uploadedFilePath.equalsIgnoreCase(""))
                        params.add(new BasicNameValuePair("uploadedFilePath", "" + uploadedFilePath));
                }
                else {
                    // Any other type sends only the type itself, without typeid.
                    params.add(new BasicNameValuePair("type", type));
                }
            }
            // Only a "paid" join, in any case, sends the fee; a fee of 2.5 goes as "2.5".
            if (joinType.equalsIgnoreCase("paid")) {
                params.add(new BasicNameValuePair("join_fee", "" + joinFee));
            }

            RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers, params);
            manager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    // A status other than SUCCESS or FAILURE leaves status and message as
                    // ApiResponse starts them.
                    ApiResponse apiResponse = new ApiResponse();
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            apiResponse.status = ResultStatus.SUCCESS;
                            apiResponse.message = object.getString("message");
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            apiResponse.status = ResultStatus.FAILURE;
                            apiResponse.message = object.getString("message");
                        }

                    } catch (Exception e) {
                        // Unlike the other methods, a parse error here reports FAILURE rather than
                        // SOME_THING_WENT_WRONG.
                        apiResponse.status = ResultStatus.FAILURE;
                        e.printStackTrace();
                    }
                    callback.onParsed(apiResponse);
                }
            });
            manager.submitRequest();
        }catch (Exception e){
            GeneralUtils.logException(e);
        }
    }

    /**
     * Questions of one competition, requested with the authorization header and parsed like
     * loadGratisCategories; nothing is cached.
     */
    public void loadCompetitionQuestions(final ParseCallback callback, int competitionId) {
        String Url = ApiEndpoints.competitionQuestionsUrl + competitionId ;
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key",AnalyticsEvents.apiKey));
        headers.add(new BasicNameValuePair("Authorization",AppState.authHeader));
        RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers,new ArrayList<NameValuePair>());
        manager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Every response outcome leaves exactly one header set on this list before it is
                // delivered.
                ItemList<Category> categories = new ItemList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray catArray = object.getJSONArray("data");
                        for (int i = 0;i < catArray.length();i++) {
                            // Each question entry is parsed as an app.data.Category.
                            Category cat = Category.parse(catArray.getJSONObject(i));
                            categories.add(cat);

                        }
                        categories.header = ResultStatus.SUCCESS;
                    }
                    else if(status.equalsIgnoreCase("FAILURE")) {
                        categories.header = ResultStatus.FAILURE;
                    }
                    else{
                        categories.header= ResultStatus.SOME_THING_WENT_WRONG;
                    }

                } catch (Exception e) {
                    categories.header = ResultStatus.SOME_THING_WENT_WRONG;
                    GeneralUtils.logException(e);
                }
                // Reached after success, a non-success status or an exception.
                callback.onParsed(categories);
            }
        });
        manager.submitRequest();
    }

    /**
     * Sends only the API key header, with no authorization or paging, and caches nothing.
     */
    public void loadGratisCategories(final ParseCallback callback){
        String Url = ApiEndpoints.gratisCategoriesUrl;
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
        RequestManager manager = new RequestManager(context, HttpMethod.GET, Url, headers,new ArrayList<NameValuePair>());
        manager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Category.parse results are added without a null check, and an exception partway
                // through keeps the items parsed before it.
                ItemList<Category> categories = new ItemList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray catArray = object.getJSONArray("data");
                        for (int i = 0;i < catArray.length();i++) {

                            Category cat = Category.parse(catArray.getJSONObject(i));
                            categories.add(cat);

                        }
                        categories.header = ResultStatus.SUCCESS;
                    }
                    else if(status.equalsIgnoreCase("FAILURE")) {
                        categories.header = ResultStatus.FAILURE;
                    }
                    else{
                        categories.header= ResultStatus.SOME_THING_WENT_WRONG;
                    }

                } catch (Exception e) {
                    categories.header = ResultStatus.SOME_THING_WENT_WRONG;
                    GeneralUtils.logException(e);
                }
                callback.onParsed(categories);
            }
        });
        manager.submitRequest();

    }


}
