/*
 * Cash-out screen for the gift entries in CashoutCardGiftActivity.giftList. Shipping tiers must
 * arrive from the API before the list is shown and the totals and tier bonus are computed.
 * onCreate binds the views, then getExtras reads the minimum balance and calls loadData, which
 * goes to loadCart. loadCart's callback builds the adapter, fills the static totals and picks the
 * bonus. A tap then runs onClick's checks and, if they pass, opens ConfirmDialog. ConfirmDialog
 * answers through the SecurityDialogListener methods, and onPasswordConfirmed starts
 * submitCashout. On success, submitCashout also starts a second request that reloads the user
 * profile.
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
import app.core.data.models.GiftTier;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.dialogs.SecurityDialogListener;
import app.api.ApiService;
import app.core.ui.adapters.CashoutGiftAdapter;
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

public class CashoutGiftActivity extends AppCompatActivity implements View.OnClickListener, SecurityDialogListener {

    //region Member variables
    CashoutGiftAdapter adapter;
    /**
     * This is replaced by the getShippingTiers result in loadCart.
     */
    ItemList<GiftTier> tiers = new ItemList<>();
    /**
     * Sum of quantity times unitCost over the gift list; it is the value matched against the tier
     * ranges.
     */
    public static double totalCost;
    int quantity;
    /**
     * Sum of quantity times unitAmount; it is checked against the balance in onClick and sent as
     * the cash-out amount.
     */
    public static double totalAmount;
    /**
     * Bonus of the first matching tier, or 0 when no tier matches; it is sent with the order.
     */
    public static double tierBonus;
    /**
     * Holds the int returned by countValidItems; it is sent with the order.
     */
    float giftCount;
    Button orderListButton;
    ListView listView;
    /**
     * Static, so dismissProgress and the response callback see the same reference; dismissProgress
     * sets it to null.
     */
    public static ProgressDialog progressDialog;
    /**
     * Minimum balance needed before a cash-out is allowed; 0 when the extra is missing.
     */
    float cardLimit;
    String confirmationText;
    ConfirmDialog confirmDialog;
    Context context;
    String customerId;
    LoginCredentials userProfile;
    DatabaseManager dataManager;
    //endregion

    //region Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cashout_gift);
        ApiEndpoints.useProductionUrls();
        initViews();
        context=this;

        confirmationText=GeneralUtils.getStringWithAppName(context,R.string.txt_payout_confirmation);


        dataManager = DatabaseManager.getInstance(context);
        userProfile = dataManager.getLogin();

        // With no extras, the toolbar is never set up, no tier request is made and cardLimit stays
        // 0.
        getExtras();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause and on destroy, so the dialog never stays attached to a window that
        // is going away.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
    //endregion

    //region Dialog Dismisser
    private void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //endregion

    //region Toolbar Manager
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Extras Extractor
    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields 0, so the minimum-balance check in onClick passes for any
            // non-negative balance.
            cardLimit = extras.getFloat("cadeaus_limit", 0);
            setupToolbar();
            loadData();
        }
    }

    //endregion

    //region Load data call
    private void loadData() {
        loadCart();
    }
    //endregion

    //region Initializer
    private void initViews() {
        orderListButton = this.findViewById(R.id.btn_activity_cashout_gift_order_list_button);
        orderListButton.setOnClickListener(this);
        listView = this.findViewById(R.id.lv_activity_cashout_gift_list);
    }
    //endregion

    //region Cart Populator and cart calc
    private void loadCart() {
        // Nothing is shown until the tier response arrives. Until then adapter stays null, and
        // onClick returns without doing anything.
        ApiService webService = new ApiService(this);
        ParseCallback onCompleted = new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                tiers = (ItemList<GiftTier>) result;
                // The adapter receives the tiers together with the static gift list that the
                // totals below are computed from.
                adapter = new CashoutGiftAdapter(CashoutGiftActivity.this, CashoutCardGiftActivity.giftList, tiers);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.requestLayout();

                // The totals are reset because static fields keep the values left by an earlier
                // instance.
                quantity = 0;
                totalAmount = 0;
                totalCost = 0;
                tierBonus=0;

                // Example: entries (quantity 2, unitCost 10, unitAmount 12) and (quantity 1,
                // unitCost 5, unitAmount 6) give quantity 3, totalCost 25 and totalAmount 30.
                for (int i = 0; i < CashoutCardGiftActivity.giftList.size(); i++) {
                    Deal cart = CashoutCardGiftActivity.giftList.get(i);
                    quantity += cart.quantity;
                    totalCost += cart.quantity * cart.unitCost;
                    totalAmount += cart.quantity * cart.unitAmount;
                }

                // the first tier whose range contains the total cost gives the bonus
                for (int i = 0; i < tiers.size(); i++) {
                    GiftTier tier = tiers.get(i);
                    // Both bounds are inclusive. With tiers [0 to 25, bonus 1] and [25 to 50,
                    // bonus 2], a totalCost of 25 takes bonus 1 because the loop stops at the
                    // first match. A totalCost of 60 matches neither tier, and tierBonus stays 0.
                    if (totalCost >= tier.minAmount && totalCost <= tier.maxAmount) {
                        tierBonus = tier.tierBonus;
                        break;
                    }
                }

                // Runs last, after the totals, so every value sent by submitCashout is ready once
                // the callback ends.
                giftCount = countValidItems(CashoutCardGiftActivity.giftList.size());
            }
        };
        webService.getShippingTiers(onCompleted);
    }
    /**
     * Counts one voucher for each unit of an entry whose cardAmount is above -1, plus one for each
     * entry whose giftAmount is above -1. It then adds one more when the count exceeds 2. Only the
     * first cartlistSize entries are read, so the argument must not exceed the list size. Example:
     * one entry of quantity 3 with cardAmount 5 and giftAmount 0 gives 3 + 1 = 4, which becomes 5.
     */
    public int countValidItems(int cartlistSize){
        int vouchersCount = 0;
        for (int index = 0; index < cartlistSize; index++) {
            Deal cart = CashoutCardGiftActivity.giftList.get(index);
            for (int j = 0; j < cart.quantity; j++) {
                if (cart.cardAmount >-1) vouchersCount++;
            }
            if (cart.giftAmount >-1) vouchersCount++;
        }
        if (vouchersCount > 2) vouchersCount++;
        return vouchersCount;

    }

    //endregion

    //region Setup Toolbar
    private void setupToolbar() {
        Toolbar toolbar = this.findViewById(R.id.titlelayout_cashout_gift);
        setSupportActionBar(toolbar);
        if ((getSupportActionBar()) != null) {
            getSupportActionBar().setTitle(ScreenTitles.cashoutGiftTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        }
    }
    //endregion

    //region On click for layout's elements

    @Override
    public void onClick(View view) {
        // The checks run in this order and stop at the first failure: tier list arrived (it sets
        // the totals), connection, minimum balance against cardLimit, empty gift list, then
        // totalAmount against the balance.
        if (adapter == null) {
            return;
        }
        if (!NetworkUtils.isOnline(this)) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        // The balance comes from the signed-in user in the database, not from the login record
        // held in userProfile.
        UserAccount currentUser = DatabaseManager.getInstance(getApplicationContext()).getSignedUser();
        if (currentUser.getBalance() < cardLimit) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.CADEAU_CASHOUT_MINIMUM_CASH_ERROR_STRING));
            return;
        }
        if (CashoutCardGiftActivity.giftList.size() == 0) {
            GeneralUtils.showSingletonDialog(this, getString(R.string.EMPTY_CART_ERROR_STRING));
            return;
        }

        if (totalAmount <= currentUser.getBalance()) {
            // If first name, last name, postcode, house number or address is an empty string, the
            // user goes to the profile screen instead; mobile and customer id are not checked
            // here. After returning, the user has to tap again.
            if(currentUser.getFirstName().equalsIgnoreCase("")||currentUser.getLastName().equalsIgnoreCase("")||currentUser.postcode.equalsIgnoreCase("")||currentUser.houseNumber.equalsIgnoreCase("")||currentUser.address.equalsIgnoreCase(""))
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
        confirmDialog = new ConfirmDialog(this,context,customerId,limitText,confirmationText);
        // A transparent window background means only the dialog's own layout is drawn, without the
        // default frame.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.show();
    }

    //endregion

    //region Cashout submitter
    private void submitCashout() {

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
                    // after a pause, so the answer is still handled.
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
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // On success the user details are fetched again and saved through
                        // DatabaseManager. The message below is shown without waiting for that
                        // request.
                        ApiService webService = new ApiService(CashoutGiftActivity.this);
                        ParseCallback onUserLoaded = new ParseCallback() {
                            @Override
                            public void onParsed(Object result) {
                                // This callback runs separately from the cash-out callback; its
                                // result is cast to UserAccount and saved as it arrives.
                                UserAccount user = (UserAccount) result;
                                DatabaseManager.getInstance(CashoutGiftActivity.this)
                                        .saveUserData(user);
                            }
                        };
                        webService.loadUserProfile(onUserLoaded);

                        message = GeneralUtils.getStringOrEmpty(jsonResponse, "message");
                    }else if(status.equalsIgnoreCase("FAILURE")){
                        // A failure reads the same "message" field. Any other status leaves
                        // message empty and unused.
                        message = GeneralUtils.getStringOrEmpty(jsonResponse, "message");
                    }
                } catch (JSONException e) {
                    GeneralUtils.logException(e);
                }

                try {
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        GeneralUtils.showSingletonDialog(CashoutGiftActivity.this, message);
                    } else if(status.equalsIgnoreCase("FAILURE")) {
                        GeneralUtils.showSingletonDialog(CashoutGiftActivity.this, message);
                    }else
                    {
                        // Covers every status other than SUCCESS or FAILURE, including the empty
                        // status left by a parse failure.
                        GeneralUtils.showSingletonDialog(CashoutGiftActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));


                    }
                } catch(Exception e) {
                    GeneralUtils.logException(e);
                    GeneralUtils.showSingletonDialog(CashoutGiftActivity.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };
        // Sends the totals, quantity and voucher count computed in loadCart, the chosen tierBonus,
        // and a fixed string in the product-code position, together with the gift list.
        webService.submitCashout(onCompleted,
                totalAmount,
                quantity,
                giftCount,
                AppState.userId,
                CashoutCardGiftActivity.giftList,
                this,tierBonus,"cadeaus");
    }
    //endregion

    @Override
    public void onPasswordMissing() {

        // The confirm dialog is not cancelled here, so it stays open for another try.
        GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
    }

    @Override
    public void onWrongPassword() {
        GeneralUtils.showSingletonDialog(context,GeneralUtils.getStringWithAppName(context,R.string.err_wrong_current_password));
    }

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
