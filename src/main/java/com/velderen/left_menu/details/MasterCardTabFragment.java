/*
 * Shows and updates the user's Mastercard details in a tab. onCreateView binds the views, then
 * loadBankDetails fetches the profile from the server and fills the name and number fields, with
 * progressContainer visible while it runs. The submit button checks the card number length and
 * calls submitMasterCard, which posts cardNumber and reports the result in a dialog. The apply
 * button opens Order_Master_Card. onClick sets cardNumber before submitMasterCard reads it.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.database.model.ApiResponse;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

public class MasterCardTabFragment extends Fragment implements View.OnClickListener{
    EditText cardNameInput;
    EditText cardNumberInput;
    TextView cardNameLabel;
    TextView cardNumberLabel;
    LinearLayout progressContainer;

    Button submitButton;
    Button applyButton;
    /**
     * Static, so it is shared by every instance of this class. submitMasterCard replaces it each
     * time, and its callback dismisses the current one.
     */
    public static ProgressDialog progressDialog;

    UserAccount bankDetails;
    /**
     * Holds the trimmed card number captured by onClick, which is passed to addMastercard.
     */
    String cardNumber;

    private void bindViews(View view){
        cardNameInput = (EditText) view.findViewById(R.id.et_fragment_update_master_card_name);
        cardNumberInput = (EditText) view.findViewById(R.id.et_fragment_update_master_card_number);
        submitButton = (Button) view.findViewById(R.id.btn_fragment_master_card_submit);
        applyButton = (Button) view.findViewById(R.id.btn_fragment_master_card_apply);
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_update_bank_detail_progress_container);
        cardNameLabel = (TextView) view.findViewById(R.id.txt_fragment_update_master_card_name);
        cardNumberLabel = (TextView) view.findViewById(R.id.txt_fragment_update_master_card_number);
    }

    private void setListeners(){
        submitButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    private void setTypefaces(){
        cardNameInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        cardNumberInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        cardNameLabel.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        cardNumberLabel.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        submitButton.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));

    }

    private void loadBankDetails(){
        ApiService apiService = new ApiService(getActivity());
        // The progress container is shown first and hidden again either on the offline path or
        // when the reply arrives.
        progressContainer.setVisibility(View.VISIBLE);
        if(!NetworkUtils.isOnline(getActivity())){
            progressContainer.setVisibility(View.GONE);
            GeneralUtils.showSingletonDialog(getActivity(),getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        apiService.loadUserProfile(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // The result is cast to UserAccount, and its status decides between filling the
                // fields and showing an error.
                bankDetails = (UserAccount) result;
                progressContainer.setVisibility(View.GONE);
                if(bankDetails.status == ResultStatus.SUCCESS) {
                    // TYPE_NULL stops the keyboard from editing the card name once it is loaded.
                    // The card number stays editable so it can be submitted.
                    cardNameInput.setInputType( InputType.TYPE_NULL);
                    cardNameInput.setText(bankDetails.masterCardName);
                    cardNumberInput.setText(bankDetails.masterCardNumber);
                } else {
                    if(bankDetails.status == ResultStatus.FAILURE) {
                        GeneralUtils.showSingletonDialog(getActivity(), bankDetails.message);
                    } else {
                        // Statuses other than SUCCESS and FAILURE show the generic error together
                        // with the app name.
                        GeneralUtils.showSingletonDialog(getActivity(),
                                GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }
        });
    }

    private void submitMasterCard(){
        // The dialog is not cancelable, so the user cannot dismiss it while the request runs. It
        // is closed by the offline branch or by the callback.
        progressDialog = new ProgressDialog( getActivity() );
        progressDialog.setMessage( getString( R.string.UPDATING_USER_INFO_LOADING_STRING ) );
        progressDialog.setIndeterminate( true );
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Connectivity is checked after the dialog is shown, so the offline path must cancel the
        // dialog before showing its message.
        if(!NetworkUtils.isOnline(getActivity())) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        ApiService apiService = new ApiService(getActivity());
        apiService.addMastercard(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                ApiResponse response = (ApiResponse) result;

                try {
                    //Remove the progress dialog.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply that arrives after the user left the screen shows no dialog.
                if(!isAdded()) {
                    return;
                }

                // Only SUCCESS and FAILURE produce a dialog. On FAILURE the server's own message
                // is shown.
                if(response.status == ResultStatus.SUCCESS){
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                    alertBuilder.setTitle(getString(R.string.app_name));
                    alertBuilder.setCancelable(false);
                    alertBuilder.setIcon(R.drawable.ic_launcher);
                    alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    AlertDialog infoDialog = alertBuilder.create();
                    infoDialog.show();
                } else if (response.status == ResultStatus.FAILURE){
                    GeneralUtils.showSingletonDialog(getActivity(),response.message );
                } else if(response.status == ResultStatus.FAILURE) {
                    GeneralUtils.showSingletonDialog(getActivity(),response.message);
                }
            }
        }, cardNumber);
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()){
            case R.id.btn_fragment_master_card_submit:
                boolean inputsAreValid = true;
                String errorMessage = "";
                cardNumber = cardNumberInput.getText().toString().trim();

                // Numbers shorter than nine characters after trimming are rejected, which also
                // covers an empty field: "12345678" fails and "123456789" passes.
                if(cardNumber.length() == 0 || cardNumber.length() < 9) {
                    inputsAreValid = false;
                    errorMessage += getString(R.string.INVALID_ACCOUNT_NUMBER_STRING);
                }
                if(inputsAreValid){
                    submitMasterCard();
                } else {
                    GeneralUtils.showSingletonDialog(getActivity(), errorMessage);
                }
                break;
            case R.id.btn_fragment_master_card_apply:
                // Order_Master_Card is started as a separate activity, and no result comes back to
                // this tab.
                Intent startOrderCard = new Intent(getActivity(), Order_Master_Card.class);
                startActivity(startOrderCard);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        final View view = inflater.inflate( R.layout.fragment_update_bank_detail_master_card_tab, container, false );
        bindViews(view);
        setTypefaces();
        // The profile load starts here, so the fields are refreshed from the server each time the
        // view is created.
        loadBankDetails();
        setListeners();
        return view;
    }
}
