/*
 * A single-method callback through which an asynchronous fetch hands its result to whoever waits
 * for it.
 */
package app.auth;

/** Receives the PayPal user info (JSON text) once AccessTokenTask has it, or null. */
public interface TokenListener {
    void onTokenReceived(String token);
}
