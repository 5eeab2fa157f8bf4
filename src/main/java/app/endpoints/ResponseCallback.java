/*
 * RequestManager passes response body strings to onResponse from its Ion completion handlers.
 */
package app.endpoints;

public interface ResponseCallback {
    public void onResponse(String response);
}
