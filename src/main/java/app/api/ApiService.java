/*
 * Wraps the app's server calls. Public methods build headers and a form body and go through send,
 * which starts a RequestManager and passes the response text to a callback. Helpers turn that text
 * into results: parseList reads a {status, message, data} answer into an ItemList with a
 * ResultStatus header, and parseResponse reads only status and message. Headers start from the API
 * Key; user calls add the stored Authorization value and often the user id, both read from
 * AppState at call time. Callbacks may get a String, a model, an ItemList or null.
 */
package app.api;

import android.content.Context;
import android.graphics.Bitmap;

import app.core.database.models.FaqCategory;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.StoreItem;
import app.database.model.Ticket;
import app.database.model.UserAccount;
import app.endpoints.ApiEndpoints;
import app.endpoints.HttpMethod;
import app.endpoints.ParseCallback;
import app.endpoints.RequestManager;
import app.data.labels.PopupTexts;
import app.deal.model.DealInfo;
import app.endpoints.ResponseCallback;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;
import app.core.data.models.GiftTier;
import app.core.data.models.Identifier;
import app.database.model.Banner;
import app.database.model.CashoutRequest;
import app.database.model.Deal;
import app.database.model.JsonFields;
import app.database.model.LotteryResult;
import app.data.NotificationItem;
import app.main.database.entities.Competition;
import app.main.database.entities.Testimonial;
import app.database.models.Question;

import com.velderen.customComponents.ItemList;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.velderen.right_menu.jackpot.JackpotWinnersStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's general server calls. Each sends its request through RequestManager and delivers its
 * result through ParseCallback.onParsed: the raw response text, or a parsed model.
 */
public class ApiService {

    /**
     * context builds requests and uploads; database is the shared DatabaseManager, used to cache
     * testimonials and competitions and to read the signed-in user.
     */
    Context context;
    DatabaseManager database;

    public ApiService(Context ctx) {
        this.context = ctx;
        database = DatabaseManager.getInstance(ctx);
        // Runs on every construction, so each new ApiService sets the endpoint addresses to the
        // production ones before any call.
        ApiEndpoints.useProductionUrls();
    }

    private ArrayList<NameValuePair> keyHeader() {
        // Every call starts from a new list, so per-call headers added by a method never leak into
        // another request.
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
        return headers;
    }

    private ArrayList<NameValuePair> authHeaders(String authHeader) {
        ArrayList<NameValuePair> headers = keyHeader();
        headers.add(new BasicNameValuePair("Authorization", authHeader));
        return headers;
    }

    private ArrayList<NameValuePair> copy(List<? extends NameValuePair> params) {
        // Builds new BasicNameValuePair entries in a new list, so entries added later never change
        // the caller's list, and any NameValuePair subtype is sent as a plain pair.
        ArrayList<NameValuePair> list = new ArrayList<>();
        for (NameValuePair p : params) {
            list.add(new BasicNameValuePair(p.getName(), p.getValue()));
        }
        return list;
    }

    /** Sends the request and hands the response text on unparsed. */
    private void send(HttpMethod method, String url, ArrayList<NameValuePair> headers,
                      ArrayList<NameValuePair> body, final ParseCallback callback) {
        // If building or submitting the request throws, the exception is only logged and the
        // callback is never called, so a caller waiting on it gets no answer.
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
        // The user value is appended to the path as given.
        send(HttpMethod.POST, ApiEndpoints.loginUsersUrl + user, authHeaders(authHeader),
                new ArrayList<NameValuePair>(), callback);
    }

    /** Registers a new user with the given fields. */
    public void postWithAuthList(ParseCallback callback, String authHeader,
                                 List<? extends NameValuePair> params) {
        // Registration fields are copied into the body, with the Authorization value taken from
        // the caller.
        send(HttpMethod.POST, ApiEndpoints.registerNewUserUrl, authHeaders(authHeader), copy(params), callback);
    }

    /** Signs in with a Google account. */
    public void postWithList(ParseCallback callback, String authHeader,
                             List<? extends NameValuePair> params) {
        send(HttpMethod.POST, ApiEndpoints.googleSignInUrl, authHeaders(authHeader), copy(params), callback);
    }

    /** Asks for a new password for the e-mail in params. */
    public void requestNewPassword(ParseCallback callback, List<? extends NameValuePair> params) {
        send(HttpMethod.POST, ApiEndpoints.forgotPasswordUrl, keyHeader(), copy(params), callback);
    }

    /** Start-up sync of the signed-in user's data; the answer is handed on raw. */
    public void fetchJsonObject(ParseCallback callback, List<? extends NameValuePair> extra) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        // userid goes first, followed by the caller's extra pairs in their order.
        body.add(new BasicNameValuePair("userid", "" + AppState.userId));
        body.addAll(copy(extra));
        send(HttpMethod.POST, ApiEndpoints.pushUpdateDataUrl, authHeaders(AppState.authHeader), body, callback);
    }

    /**
     * Fetches the label texts of the given keys (a list like 'lbl_a','lbl_b'). Delivers PopupTexts
     * on success, else the raw response.
     */
    public void getLabelTexts(final ParseCallback callback, String keys) {
        ArrayList<NameValuePair> headers = keyHeader();
        // The key list travels as a header, not in the body.
        headers.add(new BasicNameValuePair("keys", keys));
        send(HttpMethod.GET, ApiEndpoints.languageVarUrl, headers, new ArrayList<NameValuePair>(), new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                try {
                    JSONObject object = new JSONObject((String) response);
                    if (object.getString("status").equalsIgnoreCase("Success")) {
                        callback.onParsed(PopupTexts.fromJson(object.getJSONObject("data").toString()));
                        // The return keeps the callback from firing a second time with the raw
                        // text below, so it is called once, with PopupTexts or with the response
                        // as received.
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
        ArrayList<NameValuePair> headers = authHeaders(AppState.authHeader);
        headers.add(new BasicNameValuePair("userid", "" + AppState.userId));
        send(HttpMethod.GET, ApiEndpoints.userInfoUrl, headers,
                new ArrayList<NameValuePair>(), new ParseCallback() {
                    @Override
                    public void onParsed(Object response) {
                        // Stays null when the answer is not JSON, lacks status, or has a status
                        // other than Success or Failure; {"status":"error"} delivers null.
                        UserAccount user = null;
                        try {
                            JSONObject object = new JSONObject((String) response);
                            String status = object.getString("status");
                            if (status.equalsIgnoreCase("Success")) {
                                // Only the first element of data is read; an empty data array
                                // throws before user is assigned, so the callback gets null.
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

    /** Loads a static page (terms, privacy, disclaimer) from the given URL; the answer is handed on raw. */
    public void postToUrl(ParseCallback callback, String url) {
        // The URL comes from the caller, and only the Key header goes with it.
        send(HttpMethod.POST, url, keyHeader(), new ArrayList<NameValuePair>(), callback);
    }

    /** Makes one list entry from one element of an answer's "data" array. */
    interface Rows {
        /**
         * May throw; parseList then marks the whole list as failed.
         */
        Object parse(JSONObject json) throws Exception;
    }

    /**
     * Reads {status, message, data:[...]} into a list, one entry per "data" row; the header tells
     * SUCCESS, FAILURE (message in title and subtitle) or anything else.
     */
    @SuppressWarnings("unchecked")
    static <T> ItemList<T> parseList(Object response, Rows rows) {
        // {"status":"success","data":[a,b]} yields two rows with header SUCCESS, since status is
        // compared case-insensitively; {"status":"Failure","message":"x"} yields an empty list
        // with FAILURE and x as title and subtitle; an unreadable answer gives
        // SOME_THING_WENT_WRONG.
        ItemList<T> list = new ItemList<>();
        try {
            JSONObject object = new JSONObject((String) response);
            String status = object.getString("status");
            if (status.equalsIgnoreCase("Success")) {
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // Rows already added stay in the list when a later row throws, so a list
                    // marked SOME_THING_WENT_WRONG can still hold its first rows; check header
                    // before size.
                    list.add((T) rows.parse(data.getJSONObject(i)));
                }
                list.header = ResultStatus.SUCCESS;
            } else if (status.equalsIgnoreCase("Failure")) {
                list.header = ResultStatus.FAILURE;
                list.title = list.subtitle = GeneralUtils.getStringOrEmpty(object, "message");
            } else {
                list.header = ResultStatus.SOME_THING_WENT_WRONG;
            }
        } catch (Exception e) {
            list.header = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
        }
        return list;
    }

    /** Rows of a model filled by key name. */
    static <T> ItemList<T> parseList(Object response, final Class<T> type) {
        return parseList(response, new Rows() {
            @Override
            public Object parse(JSONObject json) throws Exception {
                // Creates the model through its no-arg constructor by reflection; a type without
                // an accessible one throws here, which turns the whole answer into
                // SOME_THING_WENT_WRONG.
                return JsonFields.fill(type.newInstance(), json);
            }
        });
    }

    /** Reads {status, message} of a raw answer. */
    public static ApiResponse parseResponse(Object response) {
        ApiResponse result = new ApiResponse();
        try {
            JSONObject object = new JSONObject((String) response);
            String status = object.getString("status");
            // Status "FAILURE" gives FAILURE, and any other word, such as "pending", gives
            // SOME_THING_WENT_WRONG.
            result.status = status.equalsIgnoreCase("Success") ? ResultStatus.SUCCESS
                    : status.equalsIgnoreCase("Failure") ? ResultStatus.FAILURE : ResultStatus.SOME_THING_WENT_WRONG;
            result.message = GeneralUtils.getStringOrEmpty(object, "message");
        } catch (Exception e) {
            result.status = ResultStatus.SOME_THING_WENT_WRONG;
            GeneralUtils.logException(e);
        }
        return result;
    }

    /** Sends the request and delivers the ItemList of its answer's rows. */
    private void sendList(HttpMethod method, String url, ArrayList<NameValuePair> headers,
                          final ParseCallback callback, final Rows rows) {
        // List calls send no body; any parameters go in the headers.
        send(method, url, headers, new ArrayList<NameValuePair>(), new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                callback.onParsed(parseList(response, rows));
            }
        });
    }

    /** A GET with the user's headers whose answer is a list of the given model. */
    <T> void getList(String url, final Class<T> type, final ParseCallback callback) {
        // Unlike sendList, this is always a GET with Authorization and userid headers, and rows
        // are filled by field name instead of by a Rows parser.
        send(HttpMethod.GET, url, userHeaders(), new ArrayList<NameValuePair>(), new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                callback.onParsed(parseList(response, type));
            }
        });
    }

    /** Sends the request (POST) and delivers an ApiResponse with the answer's status and message. */
    private void sendForResponse(String url, ArrayList<NameValuePair> headers, ArrayList<NameValuePair> body,
                                 final ParseCallback callback) {
        // Always POST; the callback gets an ApiResponse even when the answer is unreadable, with
        // SOME_THING_WENT_WRONG as its status.
        send(HttpMethod.POST, url, headers, body, new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                callback.onParsed(parseResponse(response));
            }
        });
    }

    /**
     * Holds no state, so one instance serves the category, top and per-category FAQ calls.
     */
    private static final Rows FAQ_ROWS = new Rows() {
        @Override
        public Object parse(JSONObject json) {
            return FaqCategory.parse(json);
        }
    };

    /** The FAQ categories: ItemList of FaqCategory (id, name). */
    public void getFaqCategories(ParseCallback callback) {
        sendList(HttpMethod.GET, ApiEndpoints.faqsCategoriesUrl, keyHeader(), callback, FAQ_ROWS);
    }

    /** The top questions, paged: ItemList of FaqCategory (question, answer). */
    public void getFaqs(ParseCallback callback, int offset, int limit) {
        ArrayList<NameValuePair> headers = keyHeader();
        // Paging values go as headers: offset 20 and limit 10 ask for rows 21 to 30.
        headers.add(new BasicNameValuePair("offset", "" + offset));
        headers.add(new BasicNameValuePair("limit", "" + limit));
        sendList(HttpMethod.GET, ApiEndpoints.faqsUrl, headers, callback, FAQ_ROWS);
    }

    /** The questions of one FAQ category: ItemList of FaqCategory (question, answer). */
    public void getCategoryFaqs(ParseCallback callback, int categoryId) {
        // The category id is appended to the path.
        sendList(HttpMethod.GET, ApiEndpoints.faqsCategoryUrl + categoryId, keyHeader(), callback, FAQ_ROWS);
    }

    /** The ticket natures (data[] of natureId, name, page); the answer is handed on raw. */
    public void getTicketNatures(ParseCallback callback) {
        send(HttpMethod.GET, ApiEndpoints.ticketNatureUrl, keyHeader(), new ArrayList<NameValuePair>(), callback);
    }

    /** The signed-in user's support tickets: ItemList of Ticket. */
    public void getTickets(ParseCallback callback) {
        sendList(HttpMethod.GET, ApiEndpoints.ticketDetailsUrl + AppState.userId,
                authHeaders(AppState.authHeader), callback, new Rows() {
                    @Override
                    public Object parse(JSONObject json) {
                        return Ticket.parse(json);
                    }
                });
    }

    /** Sends a contact message as a new ticket: ApiResponse. */
    public void submitFeedback(ParseCallback callback, int userId, String email, String message,
                               String natureId, String name, String appName) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("userid", "" + userId));
        body.add(new BasicNameValuePair("email", email));
        body.add(new BasicNameValuePair("message", message));
        body.add(new BasicNameValuePair("natureId", natureId));
        body.add(new BasicNameValuePair("name", name));
        body.add(new BasicNameValuePair("appName", appName));
        // userid here comes from the argument, while the Authorization header is still the stored
        // one.
        sendForResponse(ApiEndpoints.addTicketUrl, authHeaders(AppState.authHeader), body, callback);
    }

    /** The stores the user went to on a date (yyyy-M-d): ItemList of StoreItem (id, name). */
    public void getStoresByDate(ParseCallback callback, String date) {
        ArrayList<NameValuePair> headers = authHeaders(AppState.authHeader);
        // The date goes as a header in the caller's format, with the user id in the path.
        headers.add(new BasicNameValuePair("date", date));
        sendList(HttpMethod.GET, ApiEndpoints.userStoresUrl + AppState.userId, headers, callback, new Rows() {
            @Override
            public Object parse(JSONObject json) {
                return StoreItem.parse(json);
            }
        });
    }

    /** Uploads the proof image of a ticket as JPEG; the answer ({status, path}) is handed on raw. */
    public void uploadTicketFile(final ParseCallback callback, Bitmap image) {
        uploadImage(callback, image, "ticket");
    }

    /** Sends a missed-cashback claim as a credit ticket: ApiResponse. */
    public void submitComplaint(ParseCallback callback, int natureId, String sessionId, String token, int storeId,
                                String clickDate, String imagePath, String purchaseDate, String shopName,
                                String orderNumber, String totalPurchase, String remarks) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("userid", "" + AppState.userId));
        body.add(new BasicNameValuePair("natureId", "" + natureId));
        body.add(new BasicNameValuePair("sessionId", sessionId));
        body.add(new BasicNameValuePair("token", token));
        body.add(new BasicNameValuePair("storeId", "" + storeId));
        body.add(new BasicNameValuePair("clickDate", clickDate));
        body.add(new BasicNameValuePair("imagePath", imagePath));
        body.add(new BasicNameValuePair("purchaseDate", purchaseDate));
        body.add(new BasicNameValuePair("shopName", shopName));
        body.add(new BasicNameValuePair("orderNumber", orderNumber));
        // Posts to the same ticket address as submitFeedback with claim fields instead of a
        // message; totalPurchase is sent under the name amount.
        body.add(new BasicNameValuePair("amount", totalPurchase));
        body.add(new BasicNameValuePair("remarks", remarks));
        sendForResponse(ApiEndpoints.addTicketUrl, authHeaders(AppState.authHeader), body, callback);
    }

    /** Fetches the label texts of one page (e.g. "storeReview"); the answer is handed on raw. */
    public void getGeneralInfo(ParseCallback callback, String page) {
        ArrayList<NameValuePair> headers = keyHeader();
        // Same address as getLabelTexts, but selected by a page header and delivered without
        // parsing.
        headers.add(new BasicNameValuePair("page", page));
        send(HttpMethod.GET, ApiEndpoints.languageVarUrl, headers, new ArrayList<NameValuePair>(), callback);
    }

    /**
     * Loads the shops of one list (shopsStoresListUrl, header identifiername), e.g. the home
     * screen's "doublecashback" offers: an ItemList of DealInfo.
     */
    public void getByIdentifierName(final ParseCallback callback, String identifier) {
        ArrayList<NameValuePair> headers = keyHeader();
        // The list name goes as an identifiername header with only the Key, without Authorization.
        headers.add(new BasicNameValuePair("identifiername", identifier));
        sendList(HttpMethod.GET, ApiEndpoints.shopsStoresListUrl, headers, callback, new Rows() {
            @Override
            public Object parse(JSONObject json) throws Exception {
                return DealInfo.fromJson(json);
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
        body.add(new BasicNameValuePair("userid", "" + AppState.userId));
        body.add(new BasicNameValuePair("action", action));
        send(HttpMethod.POST, ApiEndpoints.userAppDownloadRewardUrl, authHeaders(AppState.authHeader), body, new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                // Starts empty, so a status other than Success and an unreadable answer both
                // deliver the empty string.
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

    private ArrayList<NameValuePair> userHeaders() {
        // Authorization plus userid, for GET calls that identify the user by header.
        ArrayList<NameValuePair> headers = authHeaders(AppState.authHeader);
        headers.add(new BasicNameValuePair("userid", "" + AppState.userId));
        return headers;
    }

    private ArrayList<NameValuePair> userBody() {
        // The same user id as a body field, for POST calls.
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("userid", "" + AppState.userId));
        return body;
    }

    /** The balance lines of the user; the last two rows are the cashback and balance totals. */
    public void getCashbackOverview(ParseCallback callback) {
        // Lines are read into Banner objects by field name.
        getList(ApiEndpoints.cashbackOverviewUrl + AppState.userId, Banner.class, callback);
    }

    /** The transactions behind one balance line; null when they cannot be had. */
    public void getCashbackDetails(final ParseCallback callback, String isValue, String identifier) {
        ArrayList<NameValuePair> headers = userHeaders();
        headers.add(new BasicNameValuePair("isvalue", isValue));
        headers.add(new BasicNameValuePair("identifier", identifier));
        send(HttpMethod.GET, ApiEndpoints.cashbackDetailsUrl + AppState.userId, headers,
                new ArrayList<NameValuePair>(), new ParseCallback() {
                    @Override
                    public void onParsed(Object response) {
                        ItemList<Identifier> list = parseList(response, Identifier.class);
                        // Only SUCCESS passes the list on; on FAILURE the server's message is
                        // dropped and the callback gets null.
                        callback.onParsed(list.header == ResultStatus.SUCCESS ? list : null);
                    }
                });
    }

    /** Uploads a new profile photo (JPEG); the answer {status, path, resource_path} is handed on. */
    public void uploadProfileImage(final ParseCallback callback, Bitmap bitmap) {
        uploadImage(callback, bitmap, "profile");
    }

    /**
     * Uploads an image as JPEG to profileImageUrl (the only upload address) with the user id, Key
     * and type; the answer ({status, path, ...}) is handed on raw.
     */
    private void uploadImage(final ParseCallback callback, Bitmap bitmap, String type) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 80; the whole encoded image is held in memory before it is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        upload(callback, type).uploadFile(bytes.toByteArray(), "image");
    }

    /** Uploads a competition answer's proof (PDF); the answer {status, path} is handed on raw. */
    public void uploadCompetitionProof(ParseCallback callback, byte[] pdf) {
        upload(callback, "competition").uploadProofFile(pdf, "cmp_proof_file", 0);
    }

    /** An upload to profileImageUrl with the user id, Key and type. */
    private RequestManager upload(final ParseCallback callback, String type) {
        ArrayList<NameValuePair> params = userBody();
        // Here Key goes as a body field, not a header, next to userid and the upload type.
        params.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
        params.add(new BasicNameValuePair("type", type));
        RequestManager requestManager = new RequestManager(context, HttpMethod.POST, ApiEndpoints.profileImageUrl, params);
        requestManager.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                callback.onParsed(response);
            }
        });
        // Nothing is sent until the caller calls one of the manager's upload methods; the callback
        // then gets the raw response text.
        return requestManager;
    }

    /** An app setting by name (e.g. identifiername=cashout); the answer is handed on raw. */
    public void getWithParam(ParseCallback callback, String name, String value) {
        ArrayList<NameValuePair> headers = authHeaders(AppState.authHeader);
        headers.add(new BasicNameValuePair(name, value));
        send(HttpMethod.GET, ApiEndpoints.appSettingsValuesUrl, headers, new ArrayList<NameValuePair>(), callback);
    }

    /** The gift cards the user can order. */
    public void getGiftCards(ParseCallback callback) {
        // The user id is part of the path for gift cards but not for gifts.
        getList(ApiEndpoints.cadeauCardUrl + AppState.userId, Deal.class, callback);
    }

    /** The gifts the user can order. */
    public void getGifts(ParseCallback callback) {
        getList(ApiEndpoints.cadeausUrl, Deal.class, callback);
    }

    /** The shipping tiers of a gift order. */
    public void getShippingTiers(ParseCallback callback) {
        getList(ApiEndpoints.shippingTiersUrl, GiftTier.class, callback);
    }

    /** Orders the cart of gifts or gift cards; the answer is handed on raw. */
    public void submitCashout(ParseCallback callback, double totalAmount, int quantity, float giftCount, int userId,
                              ArrayList<Deal> cart, Context ctx, double bonus, String kind) {
        JSONArray items = new JSONArray();
        try {
            for (Deal deal : cart) {
                // One JSON object per cart deal; two deals give items=[{productCode, quantity,
                // unitCost, unitAmount}, {...}], sent as one text field.
                items.put(new JSONObject().put("productCode", deal.productCode).put("quantity", deal.quantity)
                        .put("unitCost", deal.unitCost).put("unitAmount", deal.unitAmount));
            }
        } catch (Exception e) {
            // A JSON error is only logged; the order still goes out with the items built up to
            // that point.
            GeneralUtils.logException(e);
        }
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("userid", "" + userId));
        body.add(new BasicNameValuePair("amount", "" + totalAmount));
        body.add(new BasicNameValuePair("quantity", "" + quantity));
        body.add(new BasicNameValuePair("count", "" + giftCount));
        body.add(new BasicNameValuePair("bonus", "" + bonus));
        body.add(new BasicNameValuePair("type", kind));
        body.add(new BasicNameValuePair("items", items.toString()));
        send(HttpMethod.POST, ApiEndpoints.addCadeausUrl, authHeaders(AppState.authHeader), body, callback);
    }

    /** Asks for a cash-out of the balance (bank or MasterCard); the answer is handed on raw. */
    public void requestCashout(ParseCallback callback, CashoutRequest request) {
        ArrayList<NameValuePair> body = userBody();
        // All payout fields come from the request object and are sent as given.
        body.add(new BasicNameValuePair("iban", request.iban));
        body.add(new BasicNameValuePair("accountName", request.accountName));
        body.add(new BasicNameValuePair("payType", request.payType));
        body.add(new BasicNameValuePair("city", request.city));
        body.add(new BasicNameValuePair("amount", request.amount));
        send(HttpMethod.POST, ApiEndpoints.requestCashoutUrl, authHeaders(AppState.authHeader), body, callback);
    }

    /** Cashes the amount out to the PayPal account of the given e-mail; the answer is handed on raw. */
    public void requestPaypalCashout(ParseCallback callback, String amount, String paypalEmail) {
        ArrayList<NameValuePair> body = userBody();
        body.add(new BasicNameValuePair("amount", amount));
        body.add(new BasicNameValuePair("paypal_email", paypalEmail));
        send(HttpMethod.POST, ApiEndpoints.paypalCashoutUrl, authHeaders(AppState.authHeader), body, callback);
    }

    /** Saves the user's personal data; the answer is handed on raw. */
    public void postWithAuthParams(ParseCallback callback, String authHeader,
                                   List<? extends NameValuePair> params) {
        // Posts to the path with the stored user id, while the Authorization value comes from the
        // argument.
        send(HttpMethod.POST, ApiEndpoints.updateUserPathUrl + AppState.userId, authHeaders(authHeader),
                copy(params), callback);
    }

    /** Claims the bonus of a completed profile. */
    public void submitWithId(ParseCallback callback, int userId) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("userid", "" + userId));
        // The user id is both appended to the path and sent as a body field.
        sendForResponse(ApiEndpoints.signupBonusUrl + userId, authHeaders(AppState.authHeader), body, callback);
    }

    /** The user's push notifications: ItemList of NotificationItem. */
    public void getMessages(ParseCallback callback) {
        sendList(HttpMethod.GET, ApiEndpoints.pushNotificationsUrl + AppState.userId,
                authHeaders(AppState.authHeader), callback, new Rows() {
                    @Override
                    public Object parse(JSONObject json) {
                        return NotificationItem.parse(json);
                    }
                });
    }

    /** The WhatsApp alert status of the user: {status, message} or an HTML page, handed on raw. */
    public void getWhatsAppStatus(ParseCallback callback) {
        ArrayList<NameValuePair> body = userBody();
        // Reads the signed-in user's e-mail from the database, so a signed-in user must be stored
        // before this call.
        body.add(new BasicNameValuePair("email", database.getSignedUser().getEmail()));
        send(HttpMethod.POST, ApiEndpoints.whatsAppStatusUrl, keyHeader(), body, callback);
    }

    /** Signs the user up for WhatsApp alerts on the given number; the answer is handed on raw. */
    public void sendPhoneNumber(ParseCallback callback, String phone) {
        ArrayList<NameValuePair> body = userBody();
        body.add(new BasicNameValuePair("phone", phone));
        // Only the Key header is sent, no Authorization.
        send(HttpMethod.POST, ApiEndpoints.whatsAppPostUserUrl, keyHeader(), body, callback);
    }

    /** The users' testimonials: ItemList of Testimonial, also saved in the database. */
    public void getTestimonials(final ParseCallback callback) {
        send(HttpMethod.GET, ApiEndpoints.userTestimonialsUrl, keyHeader(), new ArrayList<NameValuePair>(), new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                ItemList<Testimonial> list = parseList(response, Testimonial.class);
                // Only a successful list is cached; the list goes to the callback whatever its
                // header.
                if (list.header == ResultStatus.SUCCESS) {
                    database.saveTestimonials(list);
                }
                callback.onParsed(list);
            }
        });
    }

    /** Saves the user's testimonial (the given fields): ApiResponse. */
    public void submitList(ParseCallback callback, ArrayList<NameValuePair> params) {
        sendForResponse(ApiEndpoints.addUserTestimonialUrl, authHeaders(AppState.authHeader), params, callback);
    }

    /** Uploads the photo of a testimonial (JPEG); the answer {status, path} is handed on raw. */
    public void uploadTestimonialImage(final ParseCallback callback, Bitmap bitmap) {
        uploadImage(callback, bitmap, "testimonial");
    }

    /** The competition's sections and questions: ItemList of Competition, also saved in the database. */
    public void getCompetitions(final ParseCallback callback) {
        getList(ApiEndpoints.competitionUrl + AppState.userId, Competition.class, new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // getList always delivers an ItemList, so this cast holds; the header is checked
                // before caching.
                ItemList<Competition> list = (ItemList<Competition>) result;
                if (list.header == ResultStatus.SUCCESS) {
                    database.saveCompetitions(list);
                }
                callback.onParsed(list);
            }
        });
    }

    /**
     * The user's active lottery: a LotteryResult, never null; DATABASE_EMPTY (with the server's
     * message) when there is none.
     */
    public void getActiveLottery(final ParseCallback callback) {
        send(HttpMethod.GET, ApiEndpoints.lotteryUrl + AppState.userId, userHeaders(),
                new ArrayList<NameValuePair>(), new ParseCallback() {
                    @Override
                    public void onParsed(Object response) {
                        ItemList<LotteryResult> list = parseList(response, LOTTERY_ROWS);
                        // Only the first row is used. With no rows, an unreadable answer stays
                        // SOME_THING_WENT_WRONG, while FAILURE or a successful empty list becomes
                        // DATABASE_EMPTY; {status: Failure, message: "none"} gives DATABASE_EMPTY
                        // with message none.
                        LotteryResult lottery = list.size() > 0 ? list.get(0) : new LotteryResult();
                        if (list.size() == 0) {
                            lottery.status = list.header == ResultStatus.SOME_THING_WENT_WRONG
                                    ? ResultStatus.SOME_THING_WENT_WRONG : ResultStatus.DATABASE_EMPTY;
                            // title holds the server message only when the status was Failure.
                            lottery.message = list.title;
                        }
                        callback.onParsed(lottery);
                    }
                });
    }

    /**
     * Declared below its first use in source, but static fields are set when the class
     * initialises, before any instance method can run.
     */
    private static final Rows LOTTERY_ROWS = new Rows() {
        @Override
        public Object parse(JSONObject json) throws Exception {
            return LotteryResult.parse(json);
        }
    };

    /** The closed lotteries with their winners: ItemList of LotteryResult. */
    public void getLotteries(ParseCallback callback) {
        // Uses the same row parser as the active lottery call.
        sendList(HttpMethod.GET, ApiEndpoints.lotteryWinnerUrl + AppState.userId, userHeaders(),
                callback, LOTTERY_ROWS);
    }

    /** Buys the given number of lots in a lottery: ApiResponse. */
    public void submitLotteryEntry(ParseCallback callback, int lotteryId, int lots) {
        ArrayList<NameValuePair> body = userBody();
        body.add(new BasicNameValuePair("lotteryid", "" + lotteryId));
        // The number of lots is sent under the name count.
        body.add(new BasicNameValuePair("count", "" + lots));
        sendForResponse(ApiEndpoints.addLotteryUrl, authHeaders(AppState.authHeader), body, callback);
    }

    /** The jackpot winners: ItemList of JackpotWinnersStore.Winner. */
    public void getJackpotWinners(ParseCallback callback) {
        getList(ApiEndpoints.jackpotWinnersUrl + AppState.userId, JackpotWinnersStore.Winner.class, callback);
    }

    /** Loads the partner offers for the Netherlands: a list of Ad, or null when that fails. */
    public void getAds(final ParseCallback callback) {
        // Sends no headers at all, and the country code NL is fixed in the path; the callback gets
        // null if the answer or its promotions array cannot be read.
        send(HttpMethod.GET, ApiEndpoints.pubnativeBulkUrl + "NL", new ArrayList<NameValuePair>(),
                new ArrayList<NameValuePair>(), new ParseCallback() {
                    @Override
                    public void onParsed(Object response) {
                        ArrayList<app.model.Ad> ads = null;
                        try {
                            ads = app.ads.AdParser.parseAds(new JSONObject((String) response).getJSONArray("promotions"));
                        } catch (Exception e) {
                            GeneralUtils.logException(e);
                        }
                        callback.onParsed(ads);
                    }
                });
    }

    /** Saves the user's bank account (info_type updatebank); the answer is handed on raw. */
    public void postWithParams(ParseCallback callback, List<? extends NameValuePair> params) {
        // Same address as updateUser, but the caller supplies all fields, including info_type, and
        // gets the raw answer.
        send(HttpMethod.POST, ApiEndpoints.updateUserUrl + AppState.userId, authHeaders(AppState.authHeader),
                copy(params), callback);
    }

    /** Changes the login e-mail (info_type newemail) or password (update_email); the answer is handed on raw. */
    public void submitForm(ParseCallback callback, List<? extends NameValuePair> params) {
        // A different address from updateUser; all fields, including info_type, come from the
        // caller.
        send(HttpMethod.POST, ApiEndpoints.updateUserByIdUrl + AppState.userId,
                authHeaders(AppState.authHeader), copy(params), callback);
    }

    /** An update of the user of the given kind (info_type) with one value or two. */
    private void updateUser(ParseCallback callback, String infoType, String... fields) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("info_type", infoType));
        // fields are name, value pairs read two at a time, so their count must be even; an odd
        // count throws on fields[i + 1] before anything is sent.
        for (int i = 0; i < fields.length; i += 2) {
            body.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        sendForResponse(ApiEndpoints.updateUserUrl + AppState.userId, authHeaders(AppState.authHeader), body,
                callback);
    }

    /** Links the user's MasterCard number. */
    public void addMastercard(ParseCallback callback, String cardNumber) {
        updateUser(callback, "mastercard", "mastercard_number", cardNumber);
    }

    /** Pauses the cash mails from fromDate to toDate (month-day-year as typed). */
    public void updateTempEmail(ParseCallback callback, String toDate, String fromDate, String token) {
        // The parameter order differs from the fields': toDate comes first, yet fromDate fills
        // block_from and toDate fills block_to, with token as the third pair.
        updateUser(callback, "block_notification", "block_from", fromDate, "block_to", toDate, "token", token);
    }

    /** Saves the chosen mail preference ids (joined with "-"). */
    public void updateMailPreference(ParseCallback callback, String ids) {
        updateUser(callback, "mail_preference", "mail_preferences", ids);
    }

    /** The extra information questions with the user's current answers. */
    public void getQuestions(ParseCallback callback) {
        // Rows are Question objects filled by field name.
        getList(ApiEndpoints.profileCompletionUrl + AppState.userId, Question.class, callback);
    }

    /** Saves the answers of the extra information questions (JSON of position -> answer). */
    public void submitAnswer(ParseCallback callback, String answersJson) {
        ArrayList<NameValuePair> body = userBody();
        // The answers go as one JSON text field next to userid.
        body.add(new BasicNameValuePair("answers", answersJson));
        sendForResponse(ApiEndpoints.addProfileAnswersUrl, authHeaders(AppState.authHeader), body, callback);
    }

    /** Orders a MasterCard with the form's fields; the answer is handed on raw. */
    public void postWithAuthAndList(ParseCallback callback, String authHeader,
                                    List<? extends NameValuePair> params) {
        // Takes the Authorization value from the caller rather than from AppState.
        send(HttpMethod.POST, ApiEndpoints.mastercardOrderUrl, authHeaders(authHeader), copy(params), callback);
    }
}
