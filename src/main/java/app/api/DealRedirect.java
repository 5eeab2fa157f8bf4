/*
 * Records a click-out with a POST to saveChannelClickUrl, then opens a link with an ACTION_VIEW
 * intent when the response arrives. Both public constructors pass through the private one: the
 * voucher form gives an empty title, and the store form gives voucherId 0. Call setLoading before
 * begin() and setStoreRedirect before the response arrives, because loading is read when begin()
 * starts and storeRedirect only in the callback. The callback also reads url, progressDialog and
 * host, so changes to these fields show up there.
 */
package app.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import app.endpoints.ApiEndpoints;
import app.endpoints.HttpMethod;
import app.endpoints.NetworkUtils;
import app.endpoints.RequestManager;
import app.endpoints.ResponseCallback;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

/**
 * A click-out to a shop: records the click (saveChannelClickUrl), then opens the deal's url, or
 * the store link when the url is no web address or a store redirect was asked for.
 */
public class DealRedirect {

    private final Context context;
    private final int userId, voucherId, storeId;
    private final String type, imageUrl, ip, os, storeName, cashback, cashbackType, storeLink, title;
    /**
     * Not final because onCreated may replace it with the "UrlKey" extra just before begin() runs.
     */
    private String url;
    private boolean loading, storeRedirect;
    /**
     * Stays null unless begin() showed a dialog; the response callback dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Null unless onCreated set it; when set, the activity is finished after every response,
     * whether or not a link was opened.
     */
    private Activity host;

    public DealRedirect(Context context, String imageUrl, int userId, String type, int voucherId, int storeId,
                        String ip, String os, String url, String storeName, String cashback,
                        String cashbackType, String storeLink) {
        // Voucher click-out: the title is empty.
        this(context, imageUrl, userId, type, voucherId, storeId, ip, os, url, storeName, cashback,
                cashbackType, storeLink, "");
    }

    public DealRedirect(Context context, int storeId, int userId, String type, String storeName, String cashback,
                        String ip, String os, String url, String cashbackType, String imageUrl, String title,
                        String storeLink) {
        // Store click-out: voucherId is 0, so the request sends "0" as voucherid.
        this(context, imageUrl, userId, type, 0, storeId, ip, os, url, storeName, cashback, cashbackType,
                storeLink, title);
    }

    private DealRedirect(Context context, String imageUrl, int userId, String type, int voucherId, int storeId,
                         String ip, String os, String url, String storeName, String cashback,
                         String cashbackType, String storeLink, String title) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.userId = userId;
        this.type = type;
        this.voucherId = voucherId;
        this.storeId = storeId;
        this.ip = ip;
        this.os = os;
        this.url = url;
        this.storeName = storeName;
        this.cashback = cashback;
        this.cashbackType = cashbackType;
        this.storeLink = storeLink;
        this.title = title;
        // Runs on every construction, so it has already happened when begin() reads
        // ApiEndpoints.saveChannelClickUrl.
        ApiEndpoints.useProductionUrls();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setStoreRedirect(boolean storeRedirect) {
        this.storeRedirect = storeRedirect;
    }

    /**
     * From the voucher-code screen: takes the link from its extras, redirects, and closes the host
     * once the link is opened (a request of a closing screen gets no answer).
     */
    public void onCreated(Bundle extras, Activity host) {
        // A bundle without the key keeps the url given at construction.
        if (extras != null && extras.getString("UrlKey") != null) {
            url = extras.getString("UrlKey");
        }
        // Set before begin() so the response callback can finish this activity.
        this.host = host;
        begin();
    }

    public void begin() {
        // Offline: only a dialog is shown, no request is sent, nothing is opened, and host is not
        // finished.
        if (!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        // ProgressDialog needs an Activity context; with any other Context no dialog appears and
        // progressDialog stays null.
        if (loading && context instanceof Activity) {
            progressDialog = ProgressDialog.show(context, null,
                    GeneralUtils.getStringWithAppName(context, R.string.PROCESSING_LOADING_STRING));
        }
        ArrayList<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
        headers.add(new BasicNameValuePair("Authorization", AppState.authHeader));
        ArrayList<NameValuePair> body = new ArrayList<>();
        // The int ids go out as decimal strings, e.g. userId 42 becomes "42".
        body.add(new BasicNameValuePair("userid", "" + userId));
        body.add(new BasicNameValuePair("type", type));
        body.add(new BasicNameValuePair("voucherid", "" + voucherId));
        body.add(new BasicNameValuePair("storeid", "" + storeId));
        body.add(new BasicNameValuePair("ip", ip));
        body.add(new BasicNameValuePair("os", os));
        body.add(new BasicNameValuePair("subpartner", "69and"));
        body.add(new BasicNameValuePair("storename", storeName));
        body.add(new BasicNameValuePair("cashback", cashback));
        body.add(new BasicNameValuePair("cashbacktype", cashbackType));
        // title, imageUrl and storeLink are not sent; they only serve the redirect.
        RequestManager request = new RequestManager(context, HttpMethod.POST, ApiEndpoints.saveChannelClickUrl, headers, body);
        request.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The null check covers the runs where loading was false or the context was no
                // Activity.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String target = storeRedirect || !URLUtil.isValidUrl(url) ? storeLink : url;
                // A null or empty target opens nothing, yet host is still finished below.
                if (target != null && !target.isEmpty()) {
                    Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                    // NEW_TASK lets startActivity work when the context is not an Activity.
                    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(open);
                }
                if (host != null) {
                    host.finish();
                }
            }
        });
        request.submitRequest();
    }
}
