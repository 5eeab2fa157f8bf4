package com.velderen.left_menu.account.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiService;
import app.database.model.CashoutRequest;
import app.database.model.UserAccount;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

/**
 * Cash-out of the balance to the user's prepaid MasterCard: shows the linked card (from the
 * profile), takes an amount within the cash-out limit and the balance and, once the password is
 * confirmed, asks for the cash-out.
 */
public class MasterCardActivity extends CashoutConfirmActivity implements View.OnClickListener {
    TextView cardView;
    EditText amountField;
    UserAccount card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_master_card);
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
        confirm(amountField.getText().toString().trim().replace(',', '.'), limitItem.masterCardLimit, card.masterCardNumber);
    }

    @Override
    void submit() {
        CashoutRequest request = new CashoutRequest();
        request.payType = "mastercard";
        request.accountName = card.masterCardName;
        request.iban = card.masterCardNumber;
        request.amount = amount;
        new ApiService(this).requestCashout(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                showAnswer(result);
            }
        }, request);
    }
}
