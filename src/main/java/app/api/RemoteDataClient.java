/*
 * Wraps the app's content and share API calls. Each public method builds a Key/Authorization pair
 * list, plus body pairs for the share calls, and passes both to a RequestManager with a
 * ResponseCallback, then submits it. The list callbacks read a JSON envelope of "status", "data"
 * and "message" into an ItemList whose header holds a ResultStatus. Where the method caches, they
 * store the list in the shared DatabaseManager before handing the result to the caller's
 * ParseCallback. If building or submitting the request throws, the handler gets null, or an empty
 * string for the store credit call.
 */
package app.api;

import android.content.Context;

import app.database.DatabaseManager;
import app.database.model.Banner;
import app.database.model.CampaignDeal;
import app.database.model.ItemParser;
import app.data.CashMailMessage;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the API calls for content loading and caches some of the results
 * in the local database.
 */
public class RemoteDataClient {

    /** Application context for API requests */
    private Context context;
    
    /** Local database manager for caching responses */
    private DatabaseManager localStore;

    /**
     * Initializes the API client.
     * 
     * @param context Application context
     */
    public RemoteDataClient(Context context) {
        this.context = context;
        // One DatabaseManager comes from getInstance and is shared by every response callback
        // below for caching.
        this.localStore = DatabaseManager.getInstance(context);
        // Every new client switches the static ApiEndpoints URLs to production. Any code that
        // reads those fields after a client is built therefore sees production URLs.
        ApiEndpoints.useProductionUrls();
    }

    /**
     * Fetches up to 20 items and caches them in the local database.
     * 
     * @param responseHandler Callback to handle the response
     */
    public void loadTopItems(final ParseCallback responseHandler) {
        // This catch covers only building and submitting the request. Errors while handling the
        // response are caught inside the callback, so the handler never gets null for a bad
        // response body.
        try {
            String apiEndpoint = ApiEndpoints.delenUrl;

            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            // These pairs go as RequestManager's fourth argument, which the loadMessages docs call
            // headers. The fifth argument, empty here, carries the body pairs used by the share
            // calls.
            query.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            query.add(new BasicNameValuePair("Authorization", AppState.authHeader));

            RequestManager requestManager = new RequestManager(context, HttpMethod.GET, apiEndpoint, query, new ArrayList<NameValuePair>());

            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    // The header field carries the ResultStatus, and title carries the server's
                    // message on FAILURE. Callers read the outcome from this object, not from an
                    // exception.
                    ItemList output = new ItemList<>();

                    try {
                        JSONObject json = new JSONObject(response);

                        String requestStatus = json.getString("status");
                        // The comparison ignores case, so "success" and "SUCCESS" both take this
                        // branch.
                        if (requestStatus.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");
                            //only parse top 20
                            int total = Math.min(data.length(), 20);

                            for (int i = 0; i < total; i++) {
                                JSONObject item = data.getJSONObject(i);

                                output.add(ItemParser.parse(item));
                            }
                            // A caching failure is only logged. The parsed list is still reported
                            // as SUCCESS.
                            try {
                                localStore.saveVerdiens(output);
                            } catch (Exception e) {
                                GeneralUtils.logException(e);
                            }

                            output.header = ResultStatus.SUCCESS;

                        }
                        else if(requestStatus.equalsIgnoreCase("FAILURE")){
                            output.header = ResultStatus.FAILURE;
                            // If "message" is missing, getString throws. The catch below then
                            // overwrites the header with SOME_THING_WENT_WRONG.
                            output.title = json.getString("message");
                        }
                        else {
                            output.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }

                        // This call sits inside the try, so an exception thrown by the handler
                        // itself is caught and leads to a second onParsed call with
                        // SOME_THING_WENT_WRONG.
                        responseHandler.onParsed(output);
                    } catch (Exception io) {
                        output.header = ResultStatus.SOME_THING_WENT_WRONG;
                        responseHandler.onParsed(output);
                        GeneralUtils.logException(io);
                    }
                }
            });

            requestManager.submitRequest();
        } catch (Exception e) {
            e.printStackTrace();
            // The handler gets null here, not an ItemList, so handlers must check for null before
            // reading header.
            responseHandler.onParsed(null);
        }
    }

    /**
     * Retrieves messages for the current user.
     * Messages are marked unread when general is "unread", read otherwise.
     * 
     * @param responseHandler Callback to handle the response
     * @param userId ID appended to the endpoint
     * @param authorization Value of the Authorization header
     * @param key Value of the Key header
     * @param general Value of the general header
     */
    public void loadMessages(final ParseCallback responseHandler, int userId, String authorization, String key, String general) {
        try {
            //get endpoint url
            String apiEndpoint = ApiEndpoints.campaignsUserUrl + userId;

            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            query.add(new BasicNameValuePair("Key", key));
            // The same general value also decides the read flag given to each parsed message
            // below.
            query.add(new BasicNameValuePair("general", general));
            query.add(new BasicNameValuePair("Authorization", authorization));

            RequestManager requestManager = new RequestManager(context, HttpMethod.GET, apiEndpoint, query, new ArrayList<NameValuePair>());

            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    ItemList output = new ItemList<>();
                    try {
                        JSONObject json = new JSONObject(response);

                        String requestStatus = json.getString("status");
                        if (requestStatus.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");
                            int total = data.length();
                            // This first instance is replaced on every pass, and only instances
                            // returned by CashMailMessage.parse are added to the list.
                            CashMailMessage message = new CashMailMessage();

                            for (int i = 0; i < total; i++) {
                                JSONObject item = data.getJSONObject(i);

                                message = CashMailMessage.parse(item);

                                // Only "unread", in any case, marks messages as unread. Any other
                                // value, such as "read" or "all", marks them as read.
                                if(general.equalsIgnoreCase("unread")){
                                    message.setRead(false);
                                }
                                else{
                                    message.setRead(true);
                                }
                                // multi-image messages carry their image and link lists
                                if(message.getCashmailType().equalsIgnoreCase("multiple_image")){
                                    // Missing arrays are handled here without dropping the
                                    // message. For example, with "multiImages" present but
                                    // "multiLinks" absent, the images are kept, altTextList gets
                                    // nothing, and the message is still added.
                                    try {
                                        JSONArray multiImages = item.getJSONArray("multiImages");
                                        for (int j = 0; j < multiImages.length(); j++) {
                                            // Image entries go into textList, and link entries go
                                            // into altTextList, matched by their index in the
                                            // arrays.
                                            message.textList.add(multiImages.getString(j));
                                        }
                                        JSONArray multiLinks = item.getJSONArray("multiLinks");
                                        for (int j = 0; j < multiLinks.length(); j++) {
                                            message.altTextList.add(multiLinks.getString(j));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                output.add(message);
                            }

                            output.header = ResultStatus.SUCCESS;
                        }
                        else if(requestStatus.equalsIgnoreCase("FAILURE")){
                            output.header = ResultStatus.FAILURE;
                            output.title = json.getString("message");
                        }
                        else {
                            output.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception io) {
                        output.header = ResultStatus.SOME_THING_WENT_WRONG;
                        GeneralUtils.logException(io);
                    }

                    // This call sits outside the try, so the handler gets exactly one ItemList per
                    // response, whatever branch or exception came before.
                    responseHandler.onParsed(output);
                }
            });

            requestManager.submitRequest();
        } catch (Exception e) {
            e.printStackTrace();
            responseHandler.onParsed(null);
        }
    }

    /**
     * Submits a store credit request.
     * Sends user ID, store ID, IP address and amount.
     * 
     * @param responseHandler Callback to handle the response
     * @param id Store ID
     * @param ipAddress IP address, sent as "ip"
     * @param amount Store Amount
     */
    public void requestStoreCredit(final ParseCallback responseHandler, int id, String ipAddress,String amount) {
        try {
            String apiEndpoint = ApiEndpoints.addDelenShareUrl;

            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            query.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            query.add(new BasicNameValuePair("Authorization", AppState.authHeader));

            ArrayList<NameValuePair> requestData = new ArrayList<>(4);
            // Ints become strings by concatenation with "". AppState.userId is whatever login last
            // stored there, for example 0 if it was never set.
            requestData.add(new BasicNameValuePair("userid", "" + AppState.userId));
            requestData.add(new BasicNameValuePair("storeid", "" + id));
            requestData.add(new BasicNameValuePair("ip", ipAddress));
            // The amount string is sent exactly as passed, with no formatting or checking.
            requestData.add(new BasicNameValuePair("verdien", amount));
            requestData.add(new BasicNameValuePair("os", "android"));
            requestData.add(new BasicNameValuePair("subpartner", "69and"));

            RequestManager requestManager = new RequestManager(context, HttpMethod.GET, apiEndpoint, query, requestData);

            requestManager.setCallback(new ResponseCallback() {

                @Override
                public void onResponse(String response) {

                    // The handler gets a String, not an ItemList. It is the server's raw status
                    // (for example "Success"), "failure" when the body can't be read, or "" when
                    // the request couldn't be sent.
                    String output = "";

                    try {
                        JSONObject json = new JSONObject(response);

                        output = json.getString("status");
                    } catch (Exception io) {
                        output = "failure";
                        GeneralUtils.logException(io);
                    }

                    responseHandler.onParsed(output);
                }
            });

            requestManager.submitRequest();
        } catch (Exception e) {
            e.printStackTrace();
            responseHandler.onParsed("");
        }
    }

    /**
     * Fetches the banners for the given ID and caches them locally.
     * 
     * @param responseHandler Callback to handle the response
     * @param id ID appended to the endpoint
     */
    public void loadUserBanners(final ParseCallback responseHandler, int id) {
        try {
            // The banner owner id is appended to the endpoint as decimal text, the same way as in
            // loadMessages.
            String apiEndpoint = ApiEndpoints.userBannersUrl + id;

            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            query.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            query.add(new BasicNameValuePair("Authorization", AppState.authHeader));

            RequestManager requestManager = new RequestManager(context, HttpMethod.GET, apiEndpoint, query, new ArrayList<NameValuePair>());

            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    ItemList output = new ItemList<>();
                    try {
                        JSONObject json = new JSONObject(response);

                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");

                            // Unlike loadTopItems, every entry is parsed here, with no cap on the
                            // count.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);

                                output.add(Banner.parse(item));
                            }
                            try {
                                // The whole parsed list is cached, and a cache error is only
                                // logged, so the result is still reported as SUCCESS.
                                localStore.saveBanners(output);
                            } catch (Exception e) {
                                GeneralUtils.logException(e);
                            }

                            output.header = ResultStatus.SUCCESS;
                        }
                        else if(status.equalsIgnoreCase("FAILURE")){
                            output.header = ResultStatus.FAILURE;
                            output.title = json.getString("message");
                        }
                        else {
                            output.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception io) {
                        output.header = ResultStatus.SOME_THING_WENT_WRONG;
                        GeneralUtils.logException(io);
                    }

                    responseHandler.onParsed(output);
                }
            });

            requestManager.submitRequest();
        } catch (Exception e) {
            e.printStackTrace();
            responseHandler.onParsed(null);
        }
    }

    /**
     * Fetches the first 100 banner deals and caches them locally.
     * 
     * @param responseHandler Callback to handle the response
     */
    public void loadBanners(final ParseCallback responseHandler) {
        try {
            String apiEndpoint = ApiEndpoints.bannerDealsUrl;

            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            query.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            query.add(new BasicNameValuePair("Authorization", AppState.authHeader));
            // A single fixed page is requested: offset 0, limit 100. Deals beyond the hundredth
            // are never requested by this method.
            query.add(new BasicNameValuePair("offset", "0"));
            query.add(new BasicNameValuePair("limit", "" + 100));

            RequestManager requestManager = new RequestManager(context, HttpMethod.GET, apiEndpoint, query, new ArrayList<NameValuePair>());

            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    ItemList output = new ItemList<>();
                    try {
                        JSONObject json = new JSONObject(response);

                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("Success")) {

                            JSONArray data = json.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);

                                output.add(CampaignDeal.fromJson(item));
                            }
                            try {
                                // Deals are cached through their own saveBannersDeal call,
                                // separate from the saveBanners call in loadUserBanners.
                                localStore.saveBannersDeal(output);
                            } catch (Exception e) {
                                GeneralUtils.logException(e);
                            }

                            output.header = ResultStatus.SUCCESS;
                        }
                        else if(status.equalsIgnoreCase("FAILURE")){
                            output.header = ResultStatus.FAILURE;
                            output.title = json.getString("message");
                        }
                        else
                        {
                            output.header = ResultStatus.SOME_THING_WENT_WRONG;
                        }
                    } catch (Exception io) {
                        output.header = ResultStatus.SOME_THING_WENT_WRONG;
                        GeneralUtils.logException(io);
                    }

                    responseHandler.onParsed(output);
                }
            });

            requestManager.submitRequest();
        } catch (Exception e)
        {
            e.printStackTrace();
            // As in the other list loaders, the handler gets null, not an ItemList, when the
            // request can't be built or sent.
            responseHandler.onParsed(null);
        }
    }

    /**
     * Reports a banner share with its amount and whether it's part of a pool.
     * The raw response is passed to the callback.
     * 
     * @param responseHandler Callback to handle the response
     * @param id Banner ID
     * @param cashback Store Amount
     * @param pooled Whether this is a pooled banner
     */
    public void reportBannerClick(final ParseCallback responseHandler, int id, float cashback, int pooled) {
        try {
            String apiEndpoint = ApiEndpoints.addBannerShareUrl;

            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            query.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
            query.add(new BasicNameValuePair("Authorization", AppState.authHeader));

            ArrayList<NameValuePair> requestData = new ArrayList<NameValuePair>();
            requestData.add(new BasicNameValuePair("userid", "" + AppState.userId));
            requestData.add(new BasicNameValuePair("bannerid", "" + id));
            // The float is turned into text by Java's float formatting. For example, 2.5f gives
            // "2.5" and 3f gives "3.0".
            requestData.add(new BasicNameValuePair("verdien", "" + cashback));
            // The pooled int is sent as its decimal text, for example 1 gives "1".
            requestData.add(new BasicNameValuePair("isPool", "" + pooled));
            requestData.add(new BasicNameValuePair("os", "andriod"));
            requestData.add(new BasicNameValuePair("subpartner", "69and"));

            RequestManager requestManager = new RequestManager(context, HttpMethod.GET, apiEndpoint, query, requestData);

            requestManager.setCallback(new ResponseCallback() {

                @Override
                public void onResponse(String response) {
                    // The response body goes to the handler unparsed. Any status check is left to
                    // the caller.
                    responseHandler.onParsed(response);
                }
            });

            requestManager.submitRequest();
        } catch (Exception e) {
            e.printStackTrace();
            responseHandler.onParsed(null);
        }
    }
}
