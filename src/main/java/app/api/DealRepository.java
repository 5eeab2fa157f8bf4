/*
 * Sends GET requests to the deal API and turns their JSON replies into ItemList results, which it
 * passes to a ParseCallback. Each method puts the "Key" API key and any paging or filter values
 * into a parameter list, gives it to a RequestManager with a ResponseCallback, and submits it. The
 * callbacks read a {"status","data"} envelope. On "Success" they map each data element through a
 * fromJson factory and set the header to SUCCESS. On "Failure" they set FAILURE. Any other status,
 * or an exception while parsing, sets SOME_THING_WENT_WRONG. Several callbacks also cache the
 * parsed list through the shared DatabaseManager.
 */
package app.api;

import android.content.Context;

import app.data.model.BannerItem;
import app.database.model.Deal;
import app.database.DatabaseManager;
import app.database.model.CampaignDeal;
import app.database.model.DayCashbackItem;
import app.database.model.LoginCredentials;
import app.database.model.ProductItem;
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

import deals.category.DealCategories;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealRepository {

    public Context context;
    ItemList<Deal> list = new ItemList<Deal>();
    List<Deal> sorted = new ArrayList<Deal>();
    /**
     * DatabaseManager singleton that the response callbacks use to cache parsed lists, so it must
     * exist before any callback runs.
     */
    DatabaseManager store;

    public DealRepository(Context context){
        this.context = context;
        store = DatabaseManager.getInstance(context);
        // Every URL field read later from ApiEndpoints is taken after this switch to production
        // URLs.
        ApiEndpoints.useProductionUrls();

    }

    /**
     * Paged deal list. offset and limit go out as text, so offset 20 and limit 10 become
     * "offset"="20" and "limit"="10". Parsed deals are sorted but not cached.
     */
    public void loadPagedDeals(int offset, final int limit, final ParseCallback getCallback){
        // Used only when setting up or submitting the request throws; the response callback builds
        // its own list.
        final ItemList<Deal> results = new ItemList<Deal>();
        try {
            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
            NameValuePair key_param = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            NameValuePair offset_param = new BasicNameValuePair("offset", String.valueOf(offset));
            NameValuePair limit_param = new BasicNameValuePair("limit", "" + limit);

            paramsGet.add(key_param);
            paramsGet.add(offset_param);
            paramsGet.add(limit_param);

            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();

            RequestManager requestManager = new RequestManager(this.context,HttpMethod.GET, ApiEndpoints.actionsUrl,paramsGet,paramsPost);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    // A new list for each reply, so a reply never mixes with a previous one.
                    ItemList<Deal> deals = new ItemList<Deal>();
                    try{
                        JSONObject details = new JSONObject(result);
                        String status = details.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jsonArray = details.getJSONArray("data");
                            for (int l = 0; l < jsonArray.length(); l++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(l);
                                Deal deal = Deal.fromJson(jsonObject);
                                deals.add(deal);
                            }

                            // Sorting happens only on success, before the header is set, and
                            // replaces the list with the one the comparator helper returns.
                            deals = GeneralUtils.sortWithComparator(deals);
                            deals.header = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("Failure")) {
                            deals.header = ResultStatus.FAILURE;
                        } else {
                            deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    }catch (Exception e){
                        // A missing "status" or "data" key, or malformed JSON, ends here, and the
                        // callback still gets an empty list.
                        deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    // Reached on every path through the callback, so the caller hears about each
                    // reply exactly once.
                    getCallback.onParsed(deals);
                }
            });
            requestManager.submitRequest();
        } catch (Exception e) {
            results.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
            // On setup failure the callback runs synchronously inside this method.
            getCallback.onParsed(results);
        }
    }

    /**
     * Deals filtered by the integer "general" flag, sent as text, for example "general"="1". On
     * success they are cached as the selected-city deals.
     */
    public ItemList<Deal> loadGeneralDeals(final ParseCallback getCallback, int general){
        final ItemList<Deal> results = new ItemList<Deal>();
        try{
            String url = ApiEndpoints.cityDealsUrl;
            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
            NameValuePair key_param = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            NameValuePair general_param = new BasicNameValuePair("general", "" + general);

            paramsGet.add(key_param);
            paramsGet.add(general_param);

            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();

            RequestManager requestManager = new RequestManager(this.context,HttpMethod.GET,url,paramsGet,paramsPost);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    ItemList<Deal> deals = new ItemList<Deal>();
                    try{
                        JSONObject details = new JSONObject(result);
                        String status = details.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jsonArray = details.getJSONArray("data");
                            for (int l = 0; l < jsonArray.length(); l++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(l);
                                Deal deal = Deal.fromJson(jsonObject);
                                deals.add(deal);
                            }
                            // Caching happens before the header is set. loadHolidayDeals writes to
                            // the same store method, so whichever reply arrives later is the one
                            // left stored.
                            store.saveSelectedCityDeals(deals);
                            deals.header = ResultStatus.SUCCESS;


                        } else if (status.equalsIgnoreCase("Failure")) {
                            deals.header = ResultStatus.FAILURE;
                        } else {
                            deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    }catch (Exception e){
                        deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    getCallback.onParsed(deals);
                }
            });
            requestManager.submitRequest();
        }catch (Exception e){
            results.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
            getCallback.onParsed(results);
        }



    // This list is not the one the callback fills; it carries a header only when setup threw.
    return results;
    }

    /**
     * One deal by id. The id is appended as a path segment, so dealId "42" gives vouchersUrl +
     * "/42".
     */
    public void loadDealById(final ParseCallback getCallback, String dealId){
        try {
            String url = ApiEndpoints.vouchersUrl;
            url = url + "/" + dealId;
            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
            NameValuePair key_param = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            paramsGet.add(key_param);

            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();

            RequestManager requestManager = new RequestManager(this.context, HttpMethod.GET, url, paramsGet, paramsPost);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    ItemList<Deal> deals = new ItemList<Deal>();
                    try {
                        JSONObject details = new JSONObject(result);
                        String status = details.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            // "data" is read as an array even for a single id, so the result is a
                            // list of whatever length the server sends, and it is empty if the
                            // array is empty.
                            JSONArray jsonArray = details.getJSONArray("data");
                            for (int l = 0; l < jsonArray.length(); l++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(l);
                                Deal deal = Deal.fromJson(jsonObject);
                                deals.add(deal);

                            }
                            deals.header = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("Failure")) {
                            deals.header = ResultStatus.FAILURE;
                        } else {
                            deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    getCallback.onParsed(deals);
                }
            });
            requestManager.submitRequest();
        } catch (Exception e) {
            // A fresh list built only on the setup-failure path.
            ItemList<Deal> result = new ItemList<Deal>();
            result.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
            getCallback.onParsed(result);

        }
    }

    /**
     * Deals for one tab, sent as "dealtab". The tab name also chooses which store method caches
     * the parsed list.
     */
    public ItemList<Deal> loadDealsByTab(final ParseCallback getCallback, final String tab){

        // Inside onResponse the String parameter result hides this list, so the callback never
        // touches it.
        final ItemList<Deal> result = new ItemList<Deal>();
        try {
            String url = ApiEndpoints.vouchersUrl;
            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
            NameValuePair authNameValuePair = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            paramsGet.add(authNameValuePair);
            NameValuePair dealTab = new BasicNameValuePair("dealtab", tab);
            paramsGet.add(dealTab);

            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();

            RequestManager requestManager = new RequestManager(this.context,HttpMethod.GET,url,paramsGet,paramsPost);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    ItemList<Deal> deals = new ItemList<Deal>();

                    try{
                        JSONObject details = new JSONObject(result);
                        String status = details.getString("status");
                        if(status.equalsIgnoreCase("Success")){
                            JSONArray jsonArray = details.getJSONArray("data");
                            for(int l = 0; l< jsonArray.length(); l++){
                                JSONObject jsonObject = jsonArray.getJSONObject(l);
                                Deal deal = Deal.fromJson(jsonObject);
                                deals.add(deal);
                            }
                            // Compared case-insensitively, so "Tip" and "TIP" both cache through
                            // saveDealsDetails. Any other tab value is parsed and reported as
                            // SUCCESS but not cached.
                            if(tab.equalsIgnoreCase("tip")){
                                store.saveDealsDetails(deals);
                            }else if(tab.equalsIgnoreCase("new")){
                                store.saveNewDealsDetails(deals);
                            }else if(tab.equalsIgnoreCase("latest")){
                                store.saveLastChanceDeals(deals);
                            }else if(tab.equalsIgnoreCase("special")){
                                store.saveDealsExclusive(deals);
                            }else if(tab.equalsIgnoreCase("kortingscodes")){
                                store.saveDealsKortingscodes(deals);
                            }
                            deals.header = ResultStatus.SUCCESS;
                        }else if(status.equalsIgnoreCase("Failure")) {
                            deals.header = ResultStatus.FAILURE;
                        }else{
                            deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    }catch (Exception e){

                        deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    getCallback.onParsed(deals);
                }
            });
            requestManager.submitRequest();
        }catch (Exception e){
            result.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
            getCallback.onParsed(result);
        }
        return result;

    }

    /**
     * promotionType picks both the endpoint and the item type. "topgratis" gives gratisUrl and
     * ProductItem. "special" gives voucherListUrl with DealCategories.specialType and Deal. Any
     * other value gives shopsStoresUrl with "daycashback" and DayCashbackItem.
     */
    public void getDealsByType(final ParseCallback getCallback, final String promotionType){
        String routeUrl = "";
        try{
            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();

            // A null promotionType throws here inside the try, so the callback gets null.
            if(promotionType.equalsIgnoreCase("topgratis")){
                routeUrl = ApiEndpoints.gratisUrl;
                NameValuePair nvp = new BasicNameValuePair("identifiername", "topgratis");
                paramsGet.add(nvp);
            }else if(promotionType.equalsIgnoreCase("special")){
                routeUrl = ApiEndpoints.voucherListUrl;
                NameValuePair nvp = new BasicNameValuePair("dealtab", DealCategories.specialType);
                paramsGet.add(nvp);
            } else{
                routeUrl = ApiEndpoints.shopsStoresUrl;
                NameValuePair nvp = new BasicNameValuePair("identifiername", "daycashback");
                paramsGet.add(nvp);
            }




            // The key is added after the type parameter, so it comes second in the GET list.
            NameValuePair key_param = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            paramsGet.add(key_param);
            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
            RequestManager requestManager = new RequestManager(this.context,HttpMethod.GET,routeUrl,paramsGet,paramsPost);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {

                    // The same case-insensitive tests as above choose the parser, which keeps each
                    // endpoint paired with its item type.
                    if(promotionType.equalsIgnoreCase("topgratis")){
                        ItemList<ProductItem> _results = new ItemList<ProductItem>();
                        try {
                            JSONObject details = new JSONObject(result);
                            String status = details.getString("status");
                            if(status.equalsIgnoreCase("Success")){
                                JSONArray array = details.getJSONArray("data");
                                for(int ctr = 0; ctr < array.length(); ctr++){
                                    JSONObject object = array.getJSONObject(ctr);
                                    ProductItem item = ProductItem.fromJson(object);
                                    _results.add(item);
                                }

                                _results.header = ResultStatus.SUCCESS;
                            }else if(status.equalsIgnoreCase("FAILURE")){
                                _results.header = ResultStatus.FAILURE;
                            }else{
                                _results.header = ResultStatus.SOME_THING_WENT_WRONG;
                            }

                        }catch(Exception e){
                            _results.header = ResultStatus.SOME_THING_WENT_WRONG;
                            GeneralUtils.logException(e);
                        }
                        getCallback.onParsed(_results);

                    }else if(promotionType.equalsIgnoreCase("special")){
                        ItemList<Deal> _results = new ItemList<Deal>();
                        try{
                            JSONObject resp = new JSONObject(result);
                            // Here status is read through GeneralUtils.getStringOrEmpty, while the
                            // other branches use getString.
                            String status = GeneralUtils.getStringOrEmpty(resp, "status");

                            if(status.equalsIgnoreCase("Success")){
                                JSONArray jsonArray = resp.getJSONArray("data");
                                for(int ctr = 0; ctr < jsonArray.length(); ctr++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(ctr);
                                    Deal deal = Deal.fromJson(jsonObject);
                                    _results.add(deal);
                                }
                                _results.header = ResultStatus.SUCCESS;
                            }else if(status.equalsIgnoreCase("FAILURE")){
                                _results.header = ResultStatus.FAILURE;
                            }else{
                                _results.header = ResultStatus.SOME_THING_WENT_WRONG;
                            }
                        }catch(Exception e){
                            _results.header = ResultStatus.SOME_THING_WENT_WRONG;
                            GeneralUtils.logException(e);
                        }

                        getCallback.onParsed(_results);
                    } else{
                        // The fallback branch covers every promotionType other than the two named
                        // ones, empty strings included.
                        ItemList<DayCashbackItem> _results = new ItemList<DayCashbackItem>();
                        try {
                            JSONObject details = new JSONObject(result);
                            String status = details.getString("status");
                            if(status.equalsIgnoreCase("Success")){
                                JSONArray array = details.getJSONArray("data");
                                for(int ctr = 0; ctr < array.length(); ctr++){
                                    JSONObject object = array.getJSONObject(ctr);
                                    DayCashbackItem item = DayCashbackItem.fromJson(object);
                                    _results.add(item);
                                }
                                _results.header = ResultStatus.SUCCESS;
                            }else if(status.equalsIgnoreCase("FAILURE")){
                                _results.header = ResultStatus.FAILURE;
                            }else{
                                _results.header = ResultStatus.SOME_THING_WENT_WRONG;
                            }

                        }catch(Exception e){
                            _results.header = ResultStatus.SOME_THING_WENT_WRONG;
                            GeneralUtils.logException(e);
                        }
                        getCallback.onParsed(_results);
                    }

                }
            });
            requestManager.submitRequest();
        }catch(Exception e){
            e.printStackTrace();
            // Setup failure sends null, not an ItemList, so callers of this method must handle
            // null where the other methods give a list marked SOME_THING_WENT_WRONG.
            getCallback.onParsed(null);
        }
    }

    /**
     * Holiday deals for one id. The id is appended with no separator, so id 7 gives
     * holidayDealsUrl followed directly by "7".
     */
    public ItemList<Deal> loadHolidayDeals(final ParseCallback getCallback, int id){

        final ItemList<Deal> results = new ItemList<Deal>();
        try {
            String url = ApiEndpoints.holidayDealsUrl;
            url = url + id;
            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
            NameValuePair key_param = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            paramsGet.add(key_param);

            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();

            RequestManager requestManager = new RequestManager(this.context, HttpMethod.GET, url, paramsGet, paramsPost);

            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    ItemList<Deal> deals = new ItemList<Deal>();
                    try {
                        JSONObject details = new JSONObject(result);
                        String status = details.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            JSONArray jsonArray = details.getJSONArray("data");
                            for (int l = 0; l < jsonArray.length(); l++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(l);
                                Deal deal = Deal.fromJson(jsonObject);

                                deals.add(deal);

                            }
                            // Stored as selected-city deals, the same target loadGeneralDeals
                            // uses.
                            store.saveSelectedCityDeals(deals);
                            deals.header = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("Failure")) {
                            deals.header = ResultStatus.FAILURE;
                        } else {
                            deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception e) {
                        deals.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    getCallback.onParsed(deals);
                }
            });
            requestManager.submitRequest();
        } catch (Exception e) {
            results.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
            getCallback.onParsed(results);
        }

        // As with loadGeneralDeals, this list is filled only on the setup-failure path.
        return results;
    }

    public void loadCities(final ParseCallback callback,final String identifier_name){
        try{
            String url = ApiEndpoints.getCitiesUrl;
            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
            NameValuePair key_param = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            paramsGet.add(key_param);
            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
            RequestManager requestManager = new RequestManager(this.context,HttpMethod.GET,url,paramsGet,paramsPost);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    // The raw response string goes to the callback unparsed, so the caller must
                    // read the status envelope itself.
                    callback.onParsed(result);
                }
            });
            requestManager.submitRequest();
        }catch(Exception e){
            e.printStackTrace();
            // On setup failure the callback gets null instead of a string.
            callback.onParsed(null);
        }
    }

    /**
     * If getLogin gives null, reading username throws inside the try. No request is sent and the
     * callback gets an empty list marked SOME_THING_WENT_WRONG. Parsed banners reach only the
     * callback, never the returned list.
     */
    public ItemList<BannerItem> getBanners(final ParseCallback callback, int offset, int limit){
        final ItemList<BannerItem> banners = new ItemList<BannerItem>();

        try {
            LoginCredentials credentials = DatabaseManager.getInstance(this.context).getLogin();
            String routeUrl = ApiEndpoints.newBannerUrl;

            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
            NameValuePair authNameValuePair = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            paramsGet.add(authNameValuePair);

            // Credentials are read from the database for each call and sent as a basic-auth value
            // in the GET list, together with the key.
            NameValuePair authorization = new BasicNameValuePair("Authorization", GeneralUtils.basicAuthHeader(credentials.username, credentials.password));
            paramsGet.add(authorization);

            // offset and limit are sent as text, the same way loadPagedDeals sends them.
            NameValuePair offset_ = new BasicNameValuePair("offset",String.valueOf(offset));
            paramsGet.add(offset_);
            NameValuePair limit_ = new BasicNameValuePair("limit", ""+limit);
            paramsGet.add(limit_);

            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();

            RequestManager requestManager = new RequestManager(this.context,HttpMethod.GET,routeUrl,paramsGet,paramsPost);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    ItemList<BannerItem> _results = new ItemList<BannerItem>();

                    try{
                        JSONObject details = new JSONObject(result);
                        String status = details.getString("status");
                        if(status.equalsIgnoreCase("Success")){
                            JSONArray jsonArray = details.getJSONArray("data");
                            for(int l = 0; l< jsonArray.length(); l++){
                                JSONObject jsonObject = jsonArray.getJSONObject(l);
                                BannerItem _item =  BannerItem.fromJson(jsonObject);
                                _results.add(_item);
                            }
                            // On success the parsed banners are cached before the header is set.
                            store.saveBannerList(_results);
                            _results.header = ResultStatus.SUCCESS;
                        }else if(status.equalsIgnoreCase("Failure")) {

                            _results.header = ResultStatus.FAILURE;
                        }else{
                            _results.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    }catch(Exception e){
                        _results.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                    callback.onParsed(_results);
                }
            });
            requestManager.submitRequest();

        }
        catch (Exception e){
            banners.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
            callback.onParsed(banners);
        }
        return banners;
    }

    /**
     * Passes the raw category response string to the callback unparsed.
     */
    public void loadHolidayCategories(final ParseCallback callback,String _type){
        try{
            String endpoint = ApiEndpoints.holidayDealCategoriesUrl;
            ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
            NameValuePair key_param = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
            paramsGet.add(key_param);

            ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();

            RequestManager requestManager = new RequestManager(this.context,HttpMethod.GET,endpoint,paramsGet,paramsPost);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    callback.onParsed(result);
                }
            });
            requestManager.submitRequest();
        }catch(Exception e){
            // Unlike loadCities, a setup failure only prints the stack trace and the callback is
            // never called.
            e.printStackTrace();
        }
    }

    /**
     * Top campaign deals. There is no try around the setup, so an exception while building or
     * submitting the request reaches the caller directly.
     */
    public void loadCampaigns(final ParseCallback getCallback){

        String routeUrl = ApiEndpoints.dealsBannersUrl;
        ArrayList<NameValuePair> paramsGet = new ArrayList<NameValuePair>();
        NameValuePair authNameValuePair = new BasicNameValuePair("Key", AnalyticsEvents.apiKey);
        paramsGet.add(authNameValuePair);

        // Authorization comes from AppState.authHeader, not from stored credentials as in
        // getBanners.
        NameValuePair authorization = new BasicNameValuePair("Authorization", AppState.authHeader);
        paramsGet.add(authorization);

        // Fixed window of offset 0 and limit 100, so at most 100 campaigns are asked for in one
        // call.
        NameValuePair offset = new BasicNameValuePair("offset","0");
        paramsGet.add(offset);

        NameValuePair limit = new BasicNameValuePair("limit", "100");
        paramsGet.add(limit);

        NameValuePair type = new BasicNameValuePair("isvalue", "campaign");
        paramsGet.add(type);

        ArrayList<NameValuePair> paramsPost = new ArrayList<NameValuePair>();

        RequestManager requestManager = new RequestManager(this.context,HttpMethod.GET,routeUrl,paramsGet,paramsPost);
        requestManager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                ItemList<CampaignDeal> responseItem = new ItemList<CampaignDeal>();
                try{
                    JSONObject details = new JSONObject(response);
                    String status = details.getString("status");

                    if(status.equalsIgnoreCase("Success")){
                        JSONArray jsonArray = details.getJSONArray("data");
                        for(int l = 0; l< jsonArray.length(); l++){
                            JSONObject jsonObject = jsonArray.getJSONObject(l);
                            CampaignDeal campaignDeal =  CampaignDeal.fromJson(jsonObject);
                            responseItem.add(campaignDeal);

                        }

                        // Parsed campaigns are cached as top campaign deals only on success.
                        store.saveTopCampaignDeals(responseItem);
                        responseItem.header = ResultStatus.SUCCESS;
                    }else if(status.equalsIgnoreCase("Failure")) {
                        responseItem.header = ResultStatus.FAILURE;
                    }else{
                        responseItem.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                }
                catch (Exception e){
                    responseItem.header = ResultStatus.SOME_THING_WENT_WRONG;
                    // Parse errors are printed rather than sent through GeneralUtils.logException
                    // as in the other methods.
                    e.printStackTrace();
                }
                getCallback.onParsed(responseItem);
            }
        });
        requestManager.submitRequest();

    }


}
