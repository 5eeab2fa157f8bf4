/*
 * Shows a non-cancelable reward popup built from a TextPair; tapping its button asks the API to
 * add the reward, shows the returned description and closes the popup five seconds later. The
 * constructor drives setup: showDialog inflates the layout, bindViews fills views and wires the
 * click listener, then a separate AlertDialog is built and shown. The instance itself is never
 * shown and is dismissed at once, and all later steps act on the inner rewardDialog's views.
 */
package com.velderen.general;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.data.TextPair;
import app.endpoints.ParseCallback;
import app.api.ApiService;
import com.velderen.LadyCash.NL.R;
import com.dd.CircularProgressButton;

public class RewardPopupDialog extends AlertDialog implements View.OnClickListener {

    private CircularProgressButton progressButton;
    private TextView descriptionText;
    private TextView titleText;
    private FloatingActionButton activateFab;
    private Context context;
    private TextPair rewardData;

    /**
     * Holds the dialog actually on screen; startCountdown dismisses this one, not the outer
     * instance.
     */
    AlertDialog rewardDialog;

    public RewardPopupDialog(Context context, TextPair rewardData) {
        super(context);
        this.context = context;
        this.rewardData = rewardData;
        showDialog();
        // Dismisses only this outer dialog, which was never shown; rewardDialog stays visible.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener is attached only to progressButton, so this is the one id handled.
        if (v.getId() == R.id.btn_reward_activate) {
            progressButton.setProgress(1);
            activateReward();
        }
    }

    private void setupClickListener() {
        progressButton.setOnClickListener(this);
    }

    private void startCountdown() {
        progressButton.setIndeterminateProgressMode(true); // turn on indeterminate progress
        // onTick does nothing, so only the five-second finish matters.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                rewardDialog.dismiss();
            }
        }.start();
        progressButton.setProgress(1);
    }

    private void activateReward() {

        // The "add" argument is sent with the request, and the callback runs once the result is
        // parsed.
        new ApiService(context).checkRewardPopup(new ParseCallback() {

            @Override
            public void onParsed(Object results) {
                // The result must be a String; anything else throws ClassCastException here.
                String desc = (String) results;
                descriptionText.setText(desc);
                progressButton.setVisibility(View.GONE);
                activateFab.setVisibility(View.VISIBLE);

                startCountdown();
            }
        }, "add");
    }


    public void showDialog() {
        View dialogLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.reward_popup_dialog, null);
        bindViews(dialogLayout);

        AlertDialog.Builder rewardDialogBuilder = new AlertDialog.Builder(context);
        rewardDialogBuilder.setView(dialogLayout);
        // Back presses and outside taps cannot close it; in this class only the countdown's finish
        // dismisses it.
        rewardDialogBuilder.setCancelable(false);

        rewardDialog = rewardDialogBuilder.create();
        rewardDialog.show();
    }

    private void bindViews(View dialogLayout) {
        progressButton = dialogLayout.findViewById(R.id.btn_reward_activate);
        descriptionText = dialogLayout.findViewById(R.id.txt_reward_desc);
        descriptionText.setVisibility(View.VISIBLE);
        titleText = dialogLayout.findViewById(R.id.reward_popup_title);
        activateFab = (FloatingActionButton) dialogLayout.findViewById(R.id.fab_reward_popup_dailogue);
        activateFab.setVisibility(View.GONE);
        setupClickListener();

        // The pair's value serves as both the button label and the title.
        progressButton.setText(rewardData.value);
        titleText.setText(rewardData.value);
        progressButton.setCompleteText("Activated");
        progressButton.setBackgroundColor(GeneralUtils.getColor(context, R.color.submit_button));
        progressButton.setStrokeColor(GeneralUtils.getColor(context, R.color.submit_button));
        // The key holds the description text, with each %sitename% replaced by the app name
        // string.
        String description = rewardData.key.replace("%sitename%", GeneralUtils.getStringWithAppName(context, R.string.app_name));
        descriptionText.setText(description);
        progressButton.setIndeterminateProgressMode(true); // turn on indeterminate progress
    }
}
