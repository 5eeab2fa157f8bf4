package app.api;

import android.content.Context;

import app.database.DatabaseManager;
import app.database.model.UserAccount;
import app.endpoints.ApiEndpoints;
import app.endpoints.HttpMethod2;
import app.endpoints.ParseCallback;
import app.endpoints.RequestManager;
import app.data.labels.PopupTexts;
import app.deal.model.DealInfo;
import app.endpoints.ResponseCallback;
import app.http.NameValuePair;

import com.velderen.customComponents.ItemList;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's general server calls. Each sends its request through RequestManager and delivers its
 * result through ParseCallback.onParsed: the raw response text, or a parsed model.
 */
public class ApiService {

    Context context;
    DatabaseManager database;

    public ApiService(Context ctx) {
        this.context = ctx;
        database = DatabaseManager.getInstance(ctx);
        ApiEndpoints.useProductionUrls();
    }

    private ArrayList<NameValuePair> keyHeader() {
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new NameValuePair("Key", AnalyticsEvents.stagingKey));
        return headers;
    }

    private ArrayList<NameValuePair> authHeaders(String authHeader) {
        ArrayList<NameValuePair> headers = keyHeader();
        headers.add(new NameValuePair("Authorization", authHeader));
        return headers;
    }

    private ArrayList<NameValuePair> copy(List<? extends com.koushikdutta.async.http.NameValuePair> params) {
        ArrayList<NameValuePair> list = new ArrayList<>();
        for (com.koushikdutta.async.http.NameValuePair p : params) {
            list.add(new NameValuePair(p.getName(), p.getValue()));
        }
        return list;
    }

    /** Sends the request and hands the response text on unparsed. */
    private void send(HttpMethod2 method, String url, ArrayList<NameValuePair> headers,
                      ArrayList<NameValuePair> body, final ParseCallback callback) {
        try {
            RequestManager requestManager = new RequestManager(context, method, url, headers, body);
            requestManager.setCallback(new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    callback.onParsed(response);
                }
            });
            requestManager.submitRequest();
        } catch (Exception e) {
            GeneralUtils.logException(e);
        }
    }

    /** Signs in (or checks the device of) a user: loginUsersUrl + user. */
    public void postWithAuth(ParseCallback callback, String user, String authHeader) {
        send(HttpMethod2.POST, ApiEndpoints.loginUsersUrl + user, authHeaders(authHeader),
                new ArrayList<NameValuePair>(), callback);
    }

    /** Registers a new user with the given fields. */
    public void postWithAuthList(ParseCallback callback, String authHeader,
                                 List<? extends com.koushikdutta.async.http.NameValuePair> params) {
        send(HttpMethod2.POST, ApiEndpoints.registerNewUserUrl, authHeaders(authHeader), copy(params), callback);
    }

    /** Signs in with a Google account. */
    public void postWithList(ParseCallback callback, String authHeader,
                             List<? extends com.koushikdutta.async.http.NameValuePair> params) {
        send(HttpMethod2.POST, ApiEndpoints.googleSignInUrl, authHeaders(authHeader), copy(params), callback);
    }

    /** Asks for a new password for the e-mail in params. */
    public void getWithParams(ParseCallback callback, List<? extends com.koushikdutta.async.http.NameValuePair> params) {
        send(HttpMethod2.POST, ApiEndpoints.forgotPasswordUrl, keyHeader(), copy(params), callback);
    }

    /** Start-up sync of the signed-in user's data; the answer is handed on raw. */
    public void fetchJsonObject(ParseCallback callback, List<? extends com.koushikdutta.async.http.NameValuePair> extra) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new NameValuePair("userid", "" + AppState.selectedIndex));
        body.addAll(copy(extra));
        send(HttpMethod2.POST, ApiEndpoints.pushUpdateDataUrl, authHeaders(AppState.pendingRoute), body, callback);
    }

    /**
     * Fetches the label texts of the given keys (a list like 'lbl_a','lbl_b'). Delivers PopupTexts
     * on success, else the raw response.
     */
    public void searchProducts(final ParseCallback callback, String keys) {
        ArrayList<NameValuePair> headers = keyHeader();
        headers.add(new NameValuePair("keys", keys));
        send(HttpMethod2.GET, ApiEndpoints.languageVarUrl, headers, new ArrayList<NameValuePair>(), new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                try {
                    JSONObject object = new JSONObject((String) response);
                    if (object.getString("status").equalsIgnoreCase("Success")) {
                        callback.onParsed(PopupTexts.fromJson(object.getJSONObject("data").toString()));
                        return;
                    }
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }
                callback.onParsed(response);
            }
        });
    }

    /**
     * Loads the signed-in user's account: a UserAccount with status SUCCESS, or with status
     * FAILURE and the server's message; null when the answer cannot be read.
     */
    public void loadUserProfile(final ParseCallback callback) {
        ArrayList<NameValuePair> headers = authHeaders(AppState.pendingRoute);
        headers.add(new NameValuePair("userid", "" + AppState.selectedIndex));
        send(HttpMethod2.GET, ApiEndpoints.userInfoUrl, headers,
                new ArrayList<NameValuePair>(), new ParseCallback() {
                    @Override
                    public void onParsed(Object response) {
                        UserAccount user = null;
                        try {
                            JSONObject object = new JSONObject((String) response);
                            String status = object.getString("status");
                            if (status.equalsIgnoreCase("Success")) {
                                user = UserAccount.fromJson(object.getJSONArray("data").getJSONObject(0));
                                user.status = ResultStatus.SUCCESS;
                            } else if (status.equalsIgnoreCase("Failure")) {
                                user = new UserAccount();
                                user.status = ResultStatus.FAILURE;
                                user.message = GeneralUtils.getStringOrEmpty(object, "message");
                            }
                        } catch (Exception e) {
                            GeneralUtils.logException(e);
                        }
                        callback.onParsed(user);
                    }
                });
    }

    /**
     * Loads the shops of one list (shopsStoresListUrl, header identifiername), e.g. the home
     * screen's "doublecashback" offers: an ItemList of DealInfo with header SUCCESS, FAILURE or
     * SOME_THING_WENT_WRONG.
     */
    public void getByIdentifierName(final ParseCallback callback, String identifier) {
        ArrayList<NameValuePair> headers = keyHeader();
        headers.add(new NameValuePair("identifiername", identifier));
        send(HttpMethod2.GET, ApiEndpoints.shopsStoresListUrl, headers, new ArrayList<NameValuePair>(), new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                ItemList<DealInfo> list = new ItemList<>();
                try {
                    JSONObject object = new JSONObject((String) response);
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            list.add(DealInfo.fromJson(data.getJSONObject(i)));
                        }
                        list.header = ResultStatus.SUCCESS;
                    } else if (status.equalsIgnoreCase("Failure")) {
                        list.header = ResultStatus.FAILURE;
                        list.subtitle = list.title = GeneralUtils.getStringOrEmpty(object, "message");
                    } else {
                        list.header = ResultStatus.SOME_THING_WENT_WRONG;
                    }
                } catch (Exception e) {
                    list.header = ResultStatus.SOME_THING_WENT_WRONG;
                    GeneralUtils.logException(e);
                }
                callback.onParsed(list);
            }
        });
    }

    /**
     * The app-download reward (userAppDownloadRewardUrl): action "check" asks whether it is open
     * to the user, "add" activates it. Delivers the server's message when the status is Success,
     * else an empty string.
     */
    public void checkRewardPopup(final ParseCallback callback, String action) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new NameValuePair("userid", "" + AppState.selectedIndex));
        body.add(new NameValuePair("action", action));
        send(HttpMethod2.POST, ApiEndpoints.userAppDownloadRewardUrl, authHeaders(AppState.pendingRoute), body, new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                String message = "";
                try {
                    JSONObject object = new JSONObject((String) response);
                    if (object.getString("status").equalsIgnoreCase("Success")) {
                        message = GeneralUtils.getStringOrEmpty(object, "message");
                    }
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }
                callback.onParsed(message);
            }
        });
    }
}
