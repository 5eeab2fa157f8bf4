package com.velderen.left_menu.account.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.AccessTokenTask;
import app.api.ApiService;
import app.auth.TokenListener;
import app.endpoints.ParseCallback;

import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

import org.json.JSONObject;

/**
 * Cash-out of the balance to PayPal: the user connects a PayPal account (the PayPal consent
 * screen hands back an authorization, AccessTokenTask turns it into the account's user info),
 * then cashes out an amount within the limit and the balance, confirmed with the password.
 */
public class PaypalDetailActivity extends CashoutConfirmActivity implements View.OnClickListener, TokenListener {
    static final int REQUEST_PAYPAL = 1;
    TextView emailView;
    EditText amountField;
    String paypalEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_paypal_detail);
        emailView = (TextView) findViewById(R.id.txt_paypal_email);
        amountField = (EditText) findViewById(R.id.et_paypal_amount);
        ((TextView) findViewById(R.id.txt_paypal_limit)).setText(getString(R.string.CASHOUT_MINIMUM_STRING,
                GeneralUtils.formatCurrency(this, "", limitItem.currencyLimit, 3)));
        findViewById(R.id.btn_paypal_connect).setOnClickListener(this);
        findViewById(R.id.btn_paypal_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_paypal_connect) {
            startActivityForResult(new Intent(this, PayPalFuturePaymentActivity.class), REQUEST_PAYPAL);
            return;
        }
        if (paypalEmail == null) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.PAYPAL_NOT_CONNECTED_STRING));
            return;
        }
        confirm(amountField.getText().toString().trim().replace(',', '.'), limitItem.currencyLimit, paypalEmail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAYPAL) {
            return;
        }
        PayPalAuthorization authorization = resultCode == Activity.RESULT_OK && data != null
                ? (PayPalAuthorization) data.getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION) : null;
        if (authorization == null) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.PAYPAL_NOT_CONNECTED_STRING));
            return;
        }
        AccessTokenTask task = new AccessTokenTask(this);
        task.listener = this;
        task.execute(authorization);
    }

    @Override
    public void onTokenReceived(String token) {
        try {
            paypalEmail = new JSONObject(token).getString("email");
            emailView.setText(paypalEmail);
        } catch (Exception e) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.PAYPAL_NOT_CONNECTED_STRING));
        }
    }

    @Override
    void submit() {
        new ApiService(this).requestPaypalCashout(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                showAnswer(result);
            }
        }, amount, paypalEmail);
    }
}
