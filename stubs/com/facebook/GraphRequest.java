// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * A Graph request answered on the main looper without any network. The "/me" request answers
 * with {@link #meProfile}, which stays null (no profile) until a test sets it, and only while
 * a token is present.
 */
public class GraphRequest {
    public static JSONObject meProfile;

    private final AccessToken accessToken;
    private final HttpMethod method;
    private final GraphJSONObjectCallback objectCallback;
    private final Callback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        // The path and parameters are dropped, so this request's answer does not depend on them.
        this(accessToken, httpMethod, null, callback);
    }

    private GraphRequest(AccessToken accessToken, HttpMethod method,
                         GraphJSONObjectCallback objectCallback, Callback callback) {
        this.accessToken = accessToken;
        this.method = method;
        this.objectCallback = objectCallback;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, HttpMethod.GET, callback, null);
    }

    /** The fields asked for do not change the stand-in's answer. */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Returns nothing here, while the real method returns the task that runs the request; the
     * callback always runs later, on the main looper, never during this call.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = (accessToken != null && method == HttpMethod.GET) ? meProfile : null;
                // Always an empty response with no JSON and no error, even when the object is
                // null; the real response carries the server's JSON or an error describing the
                // failure.
                GraphResponse response = new GraphResponse();
                if (objectCallback != null) {
                    objectCallback.onCompleted(object, response);
                } else if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
