// Stand-in for the PayPal SDK (not the real SDK): only the members this app calls.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

/**
 * The PayPal consent screen. Here it answers at once as when the user backs out: not authorised
 * (RESULT_CANCELED, no authorization). Only a test hands a result with an authorization under
 * EXTRA_RESULT_AUTHORIZATION.
 */
public class PayPalFuturePaymentActivity extends Activity {
    public static final String EXTRA_RESULT_AUTHORIZATION = "com.paypal.android.sdk.authorization";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
