// Stand-in for the PayPal SDK (not the real SDK): only the members this app calls.
package com.paypal.android.sdk.payments;

/** Nothing authorises a payment here; only a test constructs one. */
public class PayPalAuthorization {
    private final String authorizationCode;

    public PayPalAuthorization(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
