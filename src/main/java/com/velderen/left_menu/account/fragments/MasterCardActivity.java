package com.velderen.left_menu.account.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.CashoutLimitItem;
import app.database.model.CashoutRequest;
import app.database.model.UserAccount;
import app.dialogs.SecurityDialogListener;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

/**
 * Cash-out of the balance to the user's prepaid MasterCard: shows the linked card (from the
 * profile), takes an amount within the cash-out limit and the balance and, once the password is
 * confirmed, asks for the cash-out.
 */
public class MasterCardActivity extends AppCompatActivity implements View.OnClickListener, SecurityDialogListener {
    TextView cardView;
    EditText amountField;
    CashoutLimitItem limitItem;
    UserAccount card;
    ConfirmDialog confirmDialog;
    String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_card);
        setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        limitItem = (CashoutLimitItem) getIntent().getSerializableExtra("cashoutLimitItemDetail");
        cardView = (TextView) findViewById(R.id.txt_master_card_card);
        amountField = (EditText) findViewById(R.id.et_master_card_amount);
        ((TextView) findViewById(R.id.txt_master_card_limit)).setText(getString(R.string.CASHOUT_MINIMUM_STRING,
                GeneralUtils.formatCurrency(this, "", limitItem.masterCardLimit, 3)));
        findViewById(R.id.btn_master_card_submit).setOnClickListener(this);
        loadCard();
    }

    private void loadCard() {
        new ApiService(this).loadUserProfile(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                UserAccount account = (UserAccount) result;
                if (account != null && account.status == ResultStatus.SUCCESS
                        && account.masterCardNumber != null && account.masterCardNumber.length() > 0) {
                    card = account;
                    cardView.setText(account.masterCardName + "\n" + account.masterCardNumber);
                } else {
                    cardView.setText(R.string.NO_MASTER_CARD_STRING);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (card == null) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.NO_MASTER_CARD_STRING));
            return;
        }
        amount = amountField.getText().toString().trim().replace(',', '.');
        if (amountAllowed(this, amount, limitItem.masterCardLimit)) {
            confirmDialog = new ConfirmDialog(this, this, card.masterCardNumber, amount,
                    GeneralUtils.getStringWithAppName(this, R.string.txt_payout_confirmation));
            confirmDialog.show();
        }
    }

    /**
     * An amount at or above the limit and within the balance is allowed; otherwise the limit or
     * the balance message is shown.
     */
    static boolean amountAllowed(AppCompatActivity screen, String amount, float limit) {
        float value;
        try {
            value = Float.parseFloat(amount);
        } catch (Exception e) {
            value = 0;
        }
        if (value < limit) {
            GeneralUtils.showSingletonDialog(screen, screen.getString(R.string.CASHOUT_MINIMUM_STRING,
                    GeneralUtils.formatCurrency(screen, "", limit, 3)));
        } else if (value > DatabaseManager.getInstance(screen).getSignedUser().getBalance()) {
            GeneralUtils.showSingletonDialog(screen, screen.getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING));
        } else {
            return true;
        }
        return false;
    }

    private void submitCashout() {
        CashoutRequest request = new CashoutRequest();
        request.payType = "mastercard";
        request.accountName = card.masterCardName;
        request.iban = card.masterCardNumber;
        request.amount = amount;
        new ApiService(this).requestCashout(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                showAnswer(MasterCardActivity.this, result);
            }
        }, request);
    }

    /** Shows the server's message of a cash-out answer, or the generic error. */
    static void showAnswer(AppCompatActivity screen, Object result) {
        String message = ApiService.parseResponse(result).message;
        GeneralUtils.showSingletonDialog(screen, message != null && message.length() > 0 ? message
                : GeneralUtils.getStringWithAppName(screen, R.string.SOMETHING_WENT_WRONG_MSG));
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
        submitCashout();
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
