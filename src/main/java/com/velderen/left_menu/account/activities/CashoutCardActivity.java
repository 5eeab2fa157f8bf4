/*
 * Cash-out screen for the card entries held in CashoutCardGiftActivity.cardList: it lists them,
 * totals them and, after a chain of checks and a password confirmation, posts the order to the
 * API. onCreate binds the button and list, then getExtras reads the minimum balance and runs
 * populateCart, which fills the totals used later. A tap on the order button runs onClick, which
 * ends in one of three places: an error dialog, UpdateUserProfileActivity, or ConfirmDialog.
 * ConfirmDialog answers through the SecurityDialogListener methods, and onPasswordConfirmed starts
 * submitCashout. The totals, the bonus and the progress dialog are static, so every instance of
 * this class shares them.
 */
package com.velderen.left_menu.account.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.database.DatabaseManager;
import app.database.model.Deal;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.dialogs.SecurityDialogListener;
import app.api.ApiService;
import app.core.ui.adapters.CashoutCardAdapter;
import app.endpoints.ApiEndpoints;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ScreenTitles;
import com.velderen.helper.ActivityTransitions;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CashoutCardActivity extends AppCompatActivity implements View.OnClickListener, SecurityDialogListener {

    //region Member variables
    CashoutCardAdapter adapter;
    /**
     * Sum of quantity times unitCost over the card list; populateCart resets it and computes it
     * again.
     */
    public static double totalCost;
    int quantity;
    /**
     * Sum of quantity times unitAmount. onClick compares it with the balance, and submitCashout
     * sends it as the cash-out amount.
     */
    public static double totalAmount;
    /**
     * Reset to 0 in populateCart and set nowhere else in this class; submitCashout sends a literal
     * 0.00 in its place.
     */
    public static double tierBonus;
    /**
     * Holds the int returned by countValidItems; it is sent with the order.
     */
    float giftCount;
    Button orderListButton;
    ListView listView;
    /**
     * Static, so dismissProgress and the response callback both see the same reference;
     * dismissProgress sets it to null.
     */
    public static ProgressDialog progressDialog;
    /**
     * Minimum balance needed before a cash-out is allowed; 0 when the extra is missing.
     */
    float cardLimit;
    Context context;
    ConfirmDialog confirmDialog;
    String confirmationText;
    String customerId;
    LoginCredentials userProfile;
    DatabaseManager dataManager;


    //endregion

    public CashoutCardActivity() {
        new ItemList<>();
    }

    //region Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cashout_card_gift);
        ApiEndpoints.useProductionUrls();
        initViews();
        context=this;
        confirmationText=GeneralUtils.getStringWithAppName(context,R.string.txt_payout_confirmation);
        dataManager = DatabaseManager.getInstance(context);
        userProfile = dataManager.getLogin();
        // Runs after the stored login is loaded. With no extras, the toolbar and the list are
        // never set up and cardLimit stays 0.
        getExtras();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause as well as on destroy, so the dialog never stays attached to a window
        // that is going away.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
    //endregion

    //region Toolbar manager
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Get Extras
    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields 0, so the minimum-balance check in onClick passes for any
            // non-negative balance.
            cardLimit = extras.getFloat("cadeaukaart_limit", 0);
            setupToolbar();
            populateCart();
        }
    }

    //endregion

    //region Initializer
    private void initViews() {
        orderListButton = this.findViewById(R.id.btn_activity_cashout_card_gift_order_list_button);
        orderListButton.setOnClickListener(this);
        listView = this.findViewById(R.id.lv_activity_cashout_card_gift_list);
    }

    //endregion

    //region Populate cart
    private void populateCart() {
        // The adapter is given the same static list that the totals below are computed from.
        adapter = new CashoutCardAdapter(this, CashoutCardGiftActivity.cardList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.requestLayout();

        // The totals are reset here because static fields keep the values left by an earlier
        // instance.
        quantity = 0;
        totalAmount = 0;
        totalCost = 0;
        tierBonus = 0;

        // Example: entries (quantity 2, unitCost 5, unitAmount 6) and (quantity 1, unitCost 10,
        // unitAmount 11) give quantity 3, totalCost 20 and totalAmount 23.
        for (int i = 0; i < CashoutCardGiftActivity.cardList.size(); i++) {
            Deal cart = CashoutCardGiftActivity.cardList.get(i);
            quantity += cart.quantity;
            totalCost += cart.quantity * cart.unitCost;
            totalAmount += cart.quantity * cart.unitAmount;
        }

        giftCount=countValidItems(CashoutCardGiftActivity.cardList.size());
    }
    //endregion


    //region Setup Toolbar
    private void setupToolbar() {
        Toolbar toolbar = this.findViewById(R.id.titlelayout_cashout_card_gift);
        setSupportActionBar(toolbar);
        if ((getSupportActionBar()) != null) {
            getSupportActionBar().setTitle(ScreenTitles.cashoutCardTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        }
    }
    //endregion
    public int countValidItems(int cartlistSize){
        int vouchersCount = 0;
        for (int index = 0; index < cartlistSize; index++) {
            Deal cart = CashoutCardGiftActivity.cardList.get(index);
            for (int j = 0; j < cart.quantity; j++) {
                if (cart.cardAmount >-1) vouchersCount++;
            }
            if (cart.giftAmount >-1) vouchersCount++;
        }
        if (vouchersCount > 2) vouchersCount++;
        return vouchersCount;

    }

    @Override
    public void onClick(View v) {

        // Checks run in order and stop at the first failure: connection, minimum balance against
        // cardLimit, empty list, then totalAmount against the balance.
        if (!NetworkUtils.isOnline(this)) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        UserAccount currentUser = DatabaseManager.getInstance(getApplicationContext()).getSignedUser();
        // The balance comes from the signed-in user in the database, not from the login record
        // held in userProfile.
        if (currentUser.getBalance() < cardLimit) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.CADEAU_CASHOUT_MINIMUM_CASH_ERROR_STRING));
            return;
        }
        // For the list as it stands, this check also ensures that the get(0) in submitCashout has
        // an entry to read.
        if (CashoutCardGiftActivity.cardList.size() == 0) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.EMPTY_CART_ERROR_STRING));
            return;
        }

        if (totalAmount <= currentUser.getBalance()) {
            // If first name, last name, postcode, house number, address, mobile or customer id is
            // an empty string, the user goes to the profile screen instead of cashing out. After
            // returning, the user has to tap again.
            if(currentUser.getFirstName().equalsIgnoreCase("")||currentUser.getLastName().equalsIgnoreCase("")||currentUser.postcode.equalsIgnoreCase("")||currentUser.houseNumber.equalsIgnoreCase("")||currentUser.address.equalsIgnoreCase("")||currentUser.getMobile().equalsIgnoreCase("")||currentUser.customerId.equalsIgnoreCase(""))
            {
                Intent mIntent = new Intent(this, UpdateUserProfileActivity.class);
                startActivity(mIntent);
            }else {

                showPasswordDialog();
            }
        } else {
            GeneralUtils.showSingletonDialog(this, getString(R.string.CADEAUS_CASHOUT_AMOUNT_EXCEEDING_STRING));
        }
    }
    private void showPasswordDialog(){
        // customerId is taken from the stored login record, not from the signed-in user used in
        // onClick.
        customerId = userProfile.customerId;
        // The limit is passed as text; for example, 25.0f becomes "25.0".
        String limitText = String.valueOf(cardLimit);
        confirmDialog = new ConfirmDialog(this, context, customerId, limitText, confirmationText);

        // A transparent window background means only the dialog's own layout is drawn, without the
        // default frame.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.show();

    }

    //region Cashout submitter
    private void submitCashout(){
        ApiService webService = new ApiService(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot close it while the request runs; only the callback or
        // dismissProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ParseCallback onCompleted = new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                String status = "";
                String message = "";
                try {
                    // This catch covers a progressDialog that dismissProgress already set to null
                    // after the screen paused, so the answer is still handled.
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If the result is not valid JSON or has no "status" field, the JSONException
                    // is logged and status stays empty. That leads to the generic error below.
                    String responseString = (String) result;
                    JSONObject jsonResponse = new JSONObject(responseString);
                    status = jsonResponse.getString("status");
                    // Both known statuses read the "message" field through getStringOrEmpty; any
                    // other status leaves message empty and unused.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        message = GeneralUtils.getStringOrEmpty(jsonResponse, "message");
                    }else if(status.equalsIgnoreCase("FAILURE")){
                        message = GeneralUtils.getStringOrEmpty(jsonResponse, "message");
                    }
                } catch (JSONException e) {
                    GeneralUtils.logException(e);
                }

                try {
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        GeneralUtils.showSingletonDialog(CashoutCardActivity.this, message);
                    } else if(status.equalsIgnoreCase("FAILURE")) {
                        GeneralUtils.showSingletonDialog(CashoutCardActivity.this, message);
                    }else
                    {
                        // Covers every status other than SUCCESS or FAILURE, including the empty
                        // status left by a parse failure.
                        GeneralUtils.showSingletonDialog(CashoutCardActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));

                    }
                } catch(Exception e) {
                    GeneralUtils.logException(e);
                    GeneralUtils.showSingletonDialog(CashoutCardActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };
        // Sends the quantity, the voucher count and totalAmount from populateCart, a bonus of
        // 0.00, and the first entry's productCode as the product code for the whole order.
        webService.submitCashout(onCompleted,
                totalAmount,
                quantity,
                giftCount,
                AppState.userId,
                CashoutCardGiftActivity.cardList,
                this,0.00,CashoutCardGiftActivity.cardList.get(0).productCode);
    }

    //endregion

    //region Dialog dismisser
    private void dismissProgress() {
        // Only a dialog that is showing gets dismissed; setting it to null afterwards makes later
        // calls do nothing.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPasswordMissing() {

        // The confirm dialog is not cancelled here, so it stays open for another try.
        GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
    }

    @Override
    public void onWrongPassword() {
        GeneralUtils.showSingletonDialog(context,GeneralUtils.getStringWithAppName(context,R.string.err_wrong_current_password));
    }



    //endregion

    @Override
    public void onDialogCancel() {
        confirmDialog.cancel();
    }

    @Override
    public void onPasswordConfirmed() {
        // The confirm dialog is closed before the request starts, so only the progress dialog is
        // on screen.
        confirmDialog.cancel();
        submitCashout();
    }
    //region Back pressed handler
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the slide-in-from-left transition after finishing.
        ActivityTransitions.slideInFromLeft(this);
    }
    //endregion
}
