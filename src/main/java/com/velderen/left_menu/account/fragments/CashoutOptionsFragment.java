/*
 * Shows the cashout screen. When the view is created it loads the user's profile, stores the
 * returned saldo and broadcasts a profile-change message. It then requests the cashout page
 * content, which comes back through onParsed. parseCashoutResponse reads the limits, option list
 * and labels from that JSON, fills the header texts and inflates one clickable row per option.
 * Each row's tag carries its option type, index and title; onClick maps the type to a payout
 * option and either opens that option's cashout activity or blinks the balance. Rows exist only
 * after a successful response has set cashoutLimit and userInfo, which onClick reads.
 */
package com.velderen.left_menu.account.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.data.cashout.CashoutOption;
import app.database.DatabaseManager;
import app.database.model.CashoutLimitItem;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.Constants;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts both as the ParseCallback for the cashout identifier request and as the click listener of
 * every option row.
 */
public class CashoutOptionsFragment extends Fragment implements ParseCallback, View.OnClickListener{

    private LinearLayout optionsContainer, progressContainer;
    /**
     * Filled from the cashoutPage array; its order sets the row order and the index written into
     * each row's tag.
     */
    private ArrayList<CashoutOption> cashoutOptions;
    private UserAccount userInfo;
    private TextView balanceTitleView, limitSymbolView, balanceView, optionsTitleView;
    /**
     * Per-option limits read from cashoutValues; populateOptions displays them, onClick compares
     * the balance against them and passes the whole item on as the cashoutLimitItemDetail extra.
     */
    private CashoutLimitItem cashoutLimit;

    /**
     * Set by bindLabels from the cashoutLang labels before populateOptions uses them in every
     * row's limit line.
     */
    private String currencySymbol, limitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_cash_mail, container, false);
        bindViews(rootView);

        // The spinner in progressContainer turns visible here and stays until parseCashoutResponse
        // hides it.
        loadCashoutData();

        return rootView;
    }

    private void bindViews(View view) {
        optionsContainer = (LinearLayout) view.findViewById(R.id.ll_cashout_options_container);
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_account_cash_mail_progress_container);
        balanceTitleView = (TextView) view.findViewById(R.id.txt_cashout_title_total_balance);
        limitSymbolView = (TextView) view.findViewById(R.id.txt_cashout_limit_symbol);
        balanceView = (TextView) view.findViewById(R.id.txt_cashout_total_saldo);
        optionsTitleView = (TextView) view.findViewById(R.id.txt_cashout_title_total_options);
    }

    @Override
    public void onParsed(Object result) {
        // Receives the response of requestCashoutIdentifier, which passes this fragment as the
        // callback.
        parseCashoutResponse(result);
    }

    @Override
    public void onClick(View v) {
        // The tag is written in populateOptions as "type,index,title", for example
        // "cash_paid_in_gifts,1,Gifts"; title takes the rest after the second comma, commas and
        // all, and may be empty.
        String tag = v.getTag().toString();
        String[] parts = tag.split(",", 3);

        String optionId = parts[0];
        int index = Integer.parseInt(parts[1]);
        String title = parts[2];

        int payoutOption;

        // Turns the type string into a number for the switch below; a type without one of these
        // exact spellings gets -1, matches no case, and the click does nothing.
        switch (optionId) {
            case "cash_paid_in_currency":
                payoutOption = 0;
                break;

            case "cash_paid_in_gifts":
                payoutOption = 1;
                break;

            case "cash_paid_in_giftcardsOB":
                payoutOption = 2;
                break;

            case "cash_paid_in_master_card":
                payoutOption = 3;
                break;

            case "cash_paid_in_paypal":
                payoutOption = 4;

                break;
            default:
                payoutOption = -1;
        }

        Intent intent;

        switch (payoutOption) {
            case 0://Payment via currency
                // The balance must be strictly above the limit: with a limit of 10, a balance of
                // 10 blinks and a balance of 10.01 opens the form.
                if (userInfo.getBalance() > cashoutLimit.currencyLimit) {

                    intent = new Intent(getActivity(), UpdateCashoutActivity.class);
                    intent.putExtra("cashoutLimitItemDetail", cashoutLimit);
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    startBlinkAnimation();
                }
                break;

            case 1://Payment via gift cards
                if (userInfo.getBalance() > cashoutLimit.giftLimit) {
                    intent = new Intent(getActivity(), CashoutCardGiftActivity.class);
                    intent.putExtra("cashoutLimitItemDetail", cashoutLimit);
                    // Both gift options open CashoutCardGiftActivity; only the payType extra tells
                    // them apart.
                    intent.putExtra("payType", Constants.PAY_TYPE_GIFT);
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    startBlinkAnimation();
                }
                break;

            case 2://Payment via gift cards (OB)
                if (userInfo.getBalance() > cashoutLimit.giftCardLimit) {
                    intent = new Intent(getActivity(), CashoutCardGiftActivity.class);
                    intent.putExtra("cashoutLimitItemDetail", cashoutLimit);
                    intent.putExtra("payType", Constants.PAY_TYPE_CARD);
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {

                    startBlinkAnimation();
                }
                break;
            case 3:
                if (userInfo.getBalance() > cashoutLimit.masterCardLimit) {
                    intent = new Intent(getActivity(), MasterCardActivity.class);
                    intent.putExtra("cashoutLimitItemDetail", cashoutLimit);
                    intent.putExtra("title", title);
                    startActivity(intent);

                } else {

                    startBlinkAnimation();
                }
                break;
            case 4:
                // The PayPal option is checked against currencyLimit, the same value the currency
                // option uses and the one populateOptions shows on the PayPal row.
                if (userInfo.getBalance() > cashoutLimit.currencyLimit) {
                    intent = new Intent(getActivity(), PaypalDetailActivity.class);
                    intent.putExtra("cashoutLimitItemDetail", cashoutLimit);
                    intent.putExtra("title", title);
                    startActivity(intent);

                } else {
                    startBlinkAnimation();
                }
                break;
        }
    }




    /*-------------------------------------------------------
    |   Private Functions
    |------------------------------------------------------*/
    private void startBlinkAnimation() {
        // Replaces the balance view's background with a looping red/white animation, 400 ms per
        // colour, that starts 60 ms later; a 3000 ms timer then sets a plain white background,
        // which replaces the animation drawable and ends the blinking.
        final AnimationDrawable blinkAnimation = new AnimationDrawable();
        final Handler handler = new Handler();

        final int blinkTime = 400;
        final int startDelay = 60;
        ColorDrawable red = new ColorDrawable(Color.RED);
        ColorDrawable white = new ColorDrawable(Color.WHITE);

        blinkAnimation.addFrame(red, blinkTime); //Color, Time in ms
        blinkAnimation.addFrame(white, blinkTime);
        // Not one-shot, so the two frames repeat until onFinish swaps the background.
        blinkAnimation.setOneShot(false);
        balanceView.setBackgroundDrawable(blinkAnimation);

        // The Handler is bound to the calling thread's looper, which is the UI thread here because
        // this runs from a click.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkAnimation.start();
            }
        }, startDelay);

        //END After 3 seconds
        new CountDownTimer(3000, 100) {

            public void onTick(long millisUntilFinished) {
            }

            // onTick is empty, so the 100 ms interval has no effect; only this final call matters.
            public void onFinish() {
                balanceView.setBackgroundColor(Color.WHITE);
            }
        }.start();
    }

    /**
     * Requests the content keyed identifiername=cashout, with the answer going to this fragment's
     * onParsed. When offline it shows only a no-internet dialog, and the progress container stays
     * visible because parseCashoutResponse never runs.
     */
    private void requestCashoutIdentifier() {
        ApiService apiService = new ApiService(getActivity());

        if (NetworkUtils.isOnline(getActivity())) {
            apiService.getWithParam(this, "identifiername", "cashout");
        } else {
            // getString and the dialog both need an attached fragment with an activity.
            if(getActivity()!= null && this.isAdded())
            GeneralUtils.showSingletonDialog(getActivity(),getString(R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    //Sends the profile_picture_changed broadcast so listeners reload the profile
    private void sendProfilePictureChanged() {
        Intent i = new Intent("profile_picture_changed");
        // The message extra carries the update-balance analytics event name.
        i.putExtra("message", AnalyticsEvents.eventUpdateBalance);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    /**
     * Runs the two steps in order: the profile first, then the cashout identifier request from
     * inside its callback. The fresh saldo is therefore stored before the cashout content is
     * fetched.
     */
    private void loadCashoutData() {
        ApiService apiService = new ApiService(getActivity());

        progressContainer.setVisibility(View.VISIBLE);
        apiService.loadUserProfile(new ParseCallback() {

            @Override
            public void onParsed(Object result) {
                // The saldo is only updated when a profile came back, but the broadcast and the
                // identifier request run either way, unless the user has left the screen.
                if (!isAdded()) {
                    return;
                }
                UserAccount userAcc = (UserAccount) result;
                DatabaseManager session = DatabaseManager.getInstance(getActivity());

                if (userAcc != null) {
                    session.updateSaldo(userAcc.getBalance());
                }

                sendProfilePictureChanged();

                requestCashoutIdentifier();
            }
        });
    }

    /**
     * Expects result to be the response body as a String. A failed cast, or a missing status,
     * data, cashoutValues or cashoutLang key, throws and is only printed, which leaves an empty
     * screen with the spinner already hidden.
     */
    private void parseCashoutResponse(Object result) {
        try {
            // Hidden before parsing so the spinner goes away whatever the outcome.
            progressContainer.setVisibility(View.GONE);

            JSONObject jObject = new JSONObject((String) result);
            String status = jObject.getString("status");

            // The status is compared ignoring case. SUCCESS builds the screen, Failure shows the
            // server's message, and any other value shows a generic error.
            if (status.equalsIgnoreCase("SUCCESS")) {

                JSONObject content = jObject.getJSONObject("data");

                cashoutLimit = CashoutLimitItem.fromJson(content.getJSONObject("cashoutValues"));
                cashoutOptions = CashoutOption.parseList(GeneralUtils.getJsonArray(content, "cashoutPage"));
                // bindLabels must run before populateOptions, since it sets currencySymbol and
                // limitText, which every row uses.
                bindLabels(content.getJSONObject("cashoutLang"));
                populateOptions();

            } else if (status.equalsIgnoreCase("Failure")) {
                String fail_message = GeneralUtils.getStringOrEmpty(jObject,"message");
                GeneralUtils.showSingletonDialog(getActivity(),fail_message);
            } else {
                GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindLabels(JSONObject lang) {
        // Read from the local database, which loadCashoutData updated with the fetched saldo
        // before this content was requested; onClick later compares this user's balance against
        // the limits.
        userInfo = DatabaseManager.getInstance(getActivity()).getSignedUser();

        currencySymbol = GeneralUtils.getStringOrEmpty(lang, "symbol");
        limitText = GeneralUtils.getStringOrEmpty(lang, "lbl_cashout_limit_text");
        String selectTitle = GeneralUtils.getStringOrEmpty(lang, "lbl_cashout_option_select");
        String balanceTitle = GeneralUtils.getStringOrEmpty(lang, "lbl_cashout_avialable_balance_title");
        balanceTitleView.setText(balanceTitle);
        limitSymbolView.setText(currencySymbol);
        // Formatted with an empty symbol because limitSymbolView, set just above, shows the
        // currency symbol separately.
        balanceView.setText(GeneralUtils.formatCurrency(getActivity(), "", userInfo.getBalance(), 3));
        optionsTitleView.setText(GeneralUtils.getStringOrEmpty(lang, "lbl_cashout_avialable_balance_title"));

    }

    /**
     * Appends one row per option to optionsContainer without removing existing children, so every
     * call adds a complete new set.
     */
    private void populateOptions() {
        for (int i = 0; i < cashoutOptions.size(); i++) {

            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View itemView = layoutInflater.inflate(R.layout.cashout_new_select_item, null);

            ImageView icon = (ImageView) itemView.findViewById(R.id.iv_item_cashout_option);
            TextView title = (TextView) itemView.findViewById(R.id.tv_item_cashout_options_title);
            TextView limit = (TextView) itemView.findViewById(R.id.tv_item_cashout_options_limit);
            TextView description = (TextView) itemView.findViewById(R.id.tv_item_cashout_options_description);

            title.setText(cashoutOptions.get(i).getTitle());

            // Stays 0 for a type outside the five known ones, so such a row shows a zero limit and
            // gets no icon here.
            float limitValue = 0;

            if (cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_currency")) {
                limitValue = cashoutLimit.currencyLimit;
                icon.setImageResource(R.drawable.cashout_options_euro);
            } else if (cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_gifts")) {
                limitValue = cashoutLimit.giftLimit;
                icon.setImageResource(R.drawable.cashout_options_gcard);
            } else if (cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_giftcardsOB")) {
                limitValue = cashoutLimit.giftCardLimit;
                icon.setImageResource(R.drawable.cashout_options_gcard);
            } else if (cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_master_card")) {
                limitValue = cashoutLimit.masterCardLimit;
                icon.setImageResource(R.drawable.cashout_options_mcard);
            }else if (cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_paypal")) {
                limitValue = cashoutLimit.currencyLimit;
                icon.setImageResource(R.drawable.cashout_options_paypal);
            }

            // Joins the limit label, the currency symbol and the limit formatted with an empty
            // symbol, separated by single spaces.
            String limitString = limitText + " " + currencySymbol + " " + GeneralUtils.formatCurrency(getActivity(), "", limitValue, 2);
            limit.setText(limitString);

            //Sdk versions less than 24 for backward compatibility
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description.setText(Html.fromHtml(cashoutOptions.get(i).getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                description.setText(Html.fromHtml(cashoutOptions.get(i).getDescription()));
            }


            //This is for mapping the type, index and title to the click listener
            String payInfo = cashoutOptions.get(i).getType() + "," + i + "," + cashoutOptions.get(i).getTitle();
            // The tag is the only link between a row and its option; onClick splits it back into
            // type, index and title.
            itemView.setTag(payInfo);
            itemView.setOnClickListener(this);

            optionsContainer.addView(itemView);
        }
    }

}
