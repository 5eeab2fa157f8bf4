/*
 * Sends HTTP requests through Ion and hands the response text to a ResponseCallback. A caller
 * builds a manager with a url and parameter lists, sets the callback, then calls submitRequest,
 * uploadFile or uploadProofFile. Each of these rewrites the url field and passes it through
 * atServer before loading it, and the result arrives asynchronously in a FutureCallback. The two
 * PayPal methods instead block on HttpURLConnection and return the body or null. The url is
 * rewritten in place and submitRequest appends a parameter, so repeat calls on one instance see
 * the earlier changes.
 */
package app.endpoints;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.MultipartBodyBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class RequestManager {

    /**
     * Used for Ion, the cache directory and dialogs. When it is null, submitRequest sends nothing
     * and the callback is never called.
     */
    Context context;
    /**
     * Read only inside the completion handlers, so it must be set before a request finishes or
     * those handlers throw NullPointerException.
     */
    ResponseCallback callback;
    /**
     * formParams become form body fields in submitRequest, and multipartParams become multipart
     * fields in the uploads. Which of them is non-null depends on the constructor used.
     */
    ArrayList<NameValuePair> formParams, multipartParams;
    /**
     * Sent as HTTP headers, not as a query string; the first pair also decides the service path
     * swap.
     */
    ArrayList<NameValuePair> queryParams;
    private String url;

    /**
     * Starts with an empty url and empty query and form lists. multipartParams stays null, so
     * uploads from this instance end in their catch.
     */
    public RequestManager(Context ctx) {
        this.context = ctx;
        this.url = "";
        this.queryParams = new ArrayList<NameValuePair>();
        this.formParams = new ArrayList<NameValuePair>();
    }

    /**
     * With the system property "ladycash.server" set (e.g. http://127.0.0.1:8080), the url's
     * scheme and host are replaced by it and the path is kept; without it the url stands.
     */
    static String atServer(String url) {
        String server = System.getProperty("ladycash.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Writes bytes to a file with the fixed name .jpg in the cache directory, so every call
     * replaces the previous content. Write errors are printed and the file is still returned.
     */
    public File writeJpgToCache(byte[] bytes) throws IOException {
        File file = new File(context.getCacheDir(), ".jpg");
        try {
            file.createNewFile();
            FileOutputStream os = new FileOutputStream(file);
            os.write(bytes);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Appends os=android to the query pairs and rewrites the url. It then loads the url uncached,
     * with every query pair as a header and every form pair as a body parameter. Errors thrown
     * while building the request show a dialog, and the callback is not called in that case.
     */
    public void submitRequest() {
        try {
            NameValuePair osp = new BasicNameValuePair("os", "android");
            // queryParams must be non-null here; with the multipart constructor it is null, and
            // this add throws into the catch below. Each call appends another os pair.
            this.queryParams.add(osp);
            if (context != null) {

                // Requests carrying one of these keys go to sb_service instead of ce_service.
                if (queryParams != null && queryParams.size() >= 1
                        && queryParams.get(0).getName().equalsIgnoreCase("key") &&
                        (queryParams.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                                || queryParams.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                                || queryParams.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6"))) {
                    // Only the first query pair is tested, so the key must be added before any
                    // other pair; name and value are compared ignoring case.
                    url = url.replace("ce_service", "sb_service");
                }
                ApiEndpoints.useProductionUrls();
                // Removes every /staging in the url, for example /staging/api/x becomes /api/x.
                if (url.contains("/staging")) {
                    url = url.replace("/staging", "");
                }
                LoadBuilder<Builders.Any.B> req = Ion.with(context);
                // atServer runs after the rewrites, so an overridden host still receives the
                // rewritten path.
                Builders.Any.B request = req.load(atServer(url));
                if (queryParams != null && queryParams.size() >= 1) {
                    for (int i = 0; i < queryParams.size(); i++) {
                        NameValuePair param = queryParams.get(i);
                        // All query pairs, including os and key, travel as headers of these names.
                        request.addHeader(param.getName(), param.getValue());
                    }
                }

                if (formParams != null && formParams.size() >= 1) {
                    for (int i = 0; i < formParams.size(); i++) {
                        NameValuePair param = formParams.get(i);
                        request.setBodyParameter(param.getName(), param.getValue());
                    }
                }
                request.noCache();
                request.asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String response) {
                        // Any failure, not only a timeout, is replaced by a FAILED status JSON
                        // with the message Request timed out., so the callback still gets
                        // parseable JSON after the dialog.
                        if (e != null) {
                            e.printStackTrace();
                            JsonObject failure = new JsonObject();
                            failure.addProperty("status", "FAILED");
                            failure.addProperty("message", "Request timed out.");
                            response = failure.toString();
                            GeneralUtils.showOrUpdateDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                        // The callback runs only when GeneralUtils.handleMaintenance returns false
                        // for the response.
                        if (!GeneralUtils.handleMaintenance(context, response)){
                            callback.onResponse(response);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }
    }

    /**
     * Keeps the given url and lists. multipartParams stays null, so the uploads cannot use this
     * instance.
     */
    public RequestManager(Context ctx, HttpMethod method, String url, ArrayList<NameValuePair> queryParams, ArrayList<NameValuePair> formParams) {
        this.context = ctx;
        this.url = url;
        this.queryParams = queryParams;
        this.formParams = formParams;
    }

    /**
     * For uploads. queryParams and formParams stay null, so the uploads skip the key test through
     * its null check, and submitRequest fails at its first add.
     */
    public RequestManager(Context ctx, HttpMethod method, String url, ArrayList<NameValuePair> multipartParams) {
        this.context = ctx;
        this.url = url;
        this.multipartParams = multipartParams;
    }


    /**
     * Writes bytes to the .pdf cache file and posts it as the multipart field cmp_proof_file,
     * together with every multipart pair. The url gets the same rewrites as in submitRequest.
     */
    public void uploadProofFile(byte[] bytes, String file_name, int num) {
        if (queryParams != null && queryParams.size() >= 1
                && queryParams.get(0).getName().equalsIgnoreCase("key") &&
                (queryParams.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                        || queryParams.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                        || queryParams.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6"))) {
            url = url.replace("ce_service", "sb_service");
        }
        ApiEndpoints.useProductionUrls();
        if (url.contains("/staging")) {
            url = url.replace("/staging", "");
        }
        try {
            LoadBuilder<Builders.Any.B> req = Ion.with(context);
            RequestBuilder request = req.load(atServer(url));
            request.progress(new ProgressCallback() {
                @Override
                public void onProgress(long downloaded, long total) {
                    Log.d("File", downloaded + " / " + total);
                }
            });

            // The load result is a Builders.Any.B, which also implements MultipartBodyBuilder;
            // setMultipartFile switches it to the multipart builder Builders.Any.M.
            MultipartBodyBuilder fileRequest = (Builders.Any.B) request;
            Builders.Any.M multipartRequest = (Builders.Any.M) fileRequest.setMultipartFile("cmp_proof_file", writePdfToCache(bytes));

            // multipartParams must be non-null; a null list throws here into the catch, and the
            // callback is never called.
            for (int i = 0; i < multipartParams.size(); i++) {
                NameValuePair param = multipartParams.get(i);
                multipartRequest.setMultipartParameter(param.getName(), param.getValue());
            }

            multipartRequest.asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String response) {
                    // Unlike submitRequest, there is no maintenance check and no substitute JSON.
                    // On error the dialog is shown, and the callback receives whatever response
                    // Ion passed.
                    if (e != null) {
                        GeneralUtils.showOrUpdateDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        callback.onResponse(response);
                    } else {
                        callback.onResponse(response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as uploadProofFile, but the bytes go to the .jpg cache file and are sent under the
     * field name file_name.
     */
    public void uploadFile(byte[] bytes, String file_name) {
        if (queryParams != null && queryParams.size() >= 1
                && queryParams.get(0).getName().equalsIgnoreCase("key") &&
                (queryParams.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                        || queryParams.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                        || queryParams.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6"))) {
            url = url.replace("ce_service", "sb_service");
        }
        ApiEndpoints.useProductionUrls();
        if (url.contains("/staging")) {
            url = url.replace("/staging", "");
        }
        try {
            new com.koushikdutta.async.http.body.FilePart(file_name, writeJpgToCache(bytes));
            LoadBuilder<Builders.Any.B> req = Ion.with(context);
            RequestBuilder request = req.load(atServer(url));

            request.progress(new ProgressCallback() {
                @Override
                public void onProgress(long downloaded, long total) {
                    Log.d("File", downloaded + " / " + total);
                }
            });

            MultipartBodyBuilder fileRequest = (Builders.Any.B) request;
            Builders.Any.M multipartRequest = (Builders.Any.M) fileRequest.setMultipartFile(file_name, writeJpgToCache(bytes));

            for (int i = 0; i < multipartParams.size(); i++) {
                NameValuePair param = multipartParams.get(i);
                multipartRequest.setMultipartParameter(param.getName(), param.getValue());
            }

            multipartRequest.asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String response) {
                    if (e != null) {
                        GeneralUtils.showOrUpdateDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        callback.onResponse(response);
                    } else {
                        callback.onResponse(response);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as writeJpgToCache but with the fixed name .pdf, so each proof upload overwrites the
     * previous file.
     */
    public File writePdfToCache(byte[] bytes) throws IOException {
        File file = new File(context.getCacheDir(), ".pdf");
        try {
            file.createNewFile();
            FileOutputStream os = new FileOutputStream(file);
            os.write(bytes);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Trades a PayPal authorization code for a token at the production token endpoint and returns
     * the raw response text, or null on any failure. It blocks the calling thread. On Android's
     * main thread the network call throws, so the method returns null there.
     */
    public String exchangePayPalCode(com.paypal.android.sdk.payments.PayPalAuthorization authorization) {
        String authString = ":";
        byte[] authorizationString = (authString).getBytes();
        // NO_WRAP keeps the encoded value on one line without a trailing newline, which a header
        // value needs.
        String encodedAuthString = Base64.encodeToString(authorizationString, Base64.NO_WRAP);
        String result = null;

        try {
            URL sandboxTokenURI = new URL("https://api.sandbox.paypal.com/v1/oauth2/token");
            URL productionTokenURI = new URL("https://api.paypal.com/v1/oauth2/token");
            HttpURLConnection con = (HttpURLConnection) new URL(atServer(productionTokenURI.toString())).openConnection();

            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setConnectTimeout(60 * 1000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Authorization", "Basic " + encodedAuthString);

            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            String payload = "grant_type=authorization_code&response_type=token&redirect_uri=urn:ietf:wg:oauth:2.0:oob&code="
                    + authorization.getAuthorizationCode();
            out.writeBytes(payload);
            out.flush();
            out.close();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            con.getInputStream()));
            String inputLine;
            StringBuilder buffer = new StringBuilder();

            // Each line is appended with a newline, so lines a and b give "a\nb\n".
            while ((inputLine = in.readLine()) != null) {
                buffer.append(inputLine + "\n");
            }
            result = buffer.toString();
            con.disconnect();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // result is assigned only after the whole body is read, so any exception returns null.
            return result;
        }
    }

    /**
     * Reads the PayPal OpenID user info with authString as the bearer token and returns the body
     * text, or null on failure. It blocks the calling thread like exchangePayPalCode.
     */
    public String fetchPayPalUserInfo(String authString) {
        String result = null;

        try {
            URL productionTokenURI = new URL("https://api.paypal.com/v1/identity/openidconnect/userinfo/?schema=openid");
            HttpURLConnection con = (HttpURLConnection) new URL(atServer(productionTokenURI.toString())).openConnection();
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setConnectTimeout(60 * 1000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", "Bearer " + authString);

            // getInputStream sends the request. An HTTP error status makes it throw, and the catch
            // turns that into null.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            con.getInputStream()));
            String inputLine;
            StringBuilder buffer = new StringBuilder();

            while ((inputLine = in.readLine()) != null) {
                buffer.append(inputLine + "\n");
            }
            result = buffer.toString();
            con.disconnect();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }
}
