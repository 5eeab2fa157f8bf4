package com.velderen.left_menu.account.fragments;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.CashoutLimitItem;
import app.dialogs.SecurityDialogListener;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.GeneralUtils;

/**
 * What the MasterCard and PayPal cash-out screens share: the toolbar and the limit from the
 * extras, the amount check against the limit and the balance, the password dialog and the
 * server's answer. A confirmed password calls submit().
 */
public abstract class CashoutConfirmActivity extends AppCompatActivity implements SecurityDialogListener {

    CashoutLimitItem limitItem;
    ConfirmDialog confirmDialog;
    String amount;

    /** Shows the layout, its toolbar with the "title" extra, and reads the cash-out limits. */
    void setUp(int layout) {
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        limitItem = (CashoutLimitItem) getIntent().getSerializableExtra("cashoutLimitItemDetail");
    }

    /**
     * Asks for the password when the amount is at or above the limit and within the balance;
     * otherwise shows the limit or the balance message.
     */
    void confirm(String amount, float limit, String account) {
        this.amount = amount;
        float value;
        try {
            value = Float.parseFloat(amount);
        } catch (Exception e) {
            value = 0;
        }
        if (value < limit) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.CASHOUT_MINIMUM_STRING,
                    GeneralUtils.formatCurrency(this, "", limit, 3)));
        } else if (value > DatabaseManager.getInstance(this).getSignedUser().getBalance()) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING));
        } else {
            confirmDialog = new ConfirmDialog(this, this, account, amount,
                    GeneralUtils.getStringWithAppName(this, R.string.txt_payout_confirmation));
            confirmDialog.show();
        }
    }

    /** Sends the cash-out of amount once the password is confirmed. */
    abstract void submit();

    /** Shows the server's message of a cash-out answer, or the generic error. */
    void showAnswer(Object result) {
        String message = ApiService.parseResponse(result).message;
        GeneralUtils.showSingletonDialog(this, message != null && message.length() > 0 ? message
                : GeneralUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogCancel() {
        confirmDialog.cancel();
    }

    @Override
    public void onPasswordConfirmed() {
        confirmDialog.cancel();
        submit();
    }

    @Override
    public void onWrongPassword() {
        GeneralUtils.showSingletonDialog(this, GeneralUtils.getStringWithAppName(this, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordMissing() {
        GeneralUtils.showSingletonDialog(this, GeneralUtils.getStringWithAppName(this, R.string.lbl_security_popup_enterYourPassword));
    }
}
