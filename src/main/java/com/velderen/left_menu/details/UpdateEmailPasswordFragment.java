/*
 * Lets the signed-in user change the account email or password from one screen and sends the
 * change to the server. onCreateView binds the views and reads the stored login from
 * DatabaseManager, and the password section is hidden for Google or Facebook logins. An email
 * change is validated, then waits for ConfirmDialog, which answers through the
 * SecurityDialogListener methods, and onPasswordConfirmed sends it. A password change is validated
 * against the stored password and sent at once. The flags emailChangePending and
 * passwordChangePending are set before sendUpdateRequest and cleared in its callback, and they
 * decide which form is posted and which stored credentials are rewritten on success.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.LoginCredentials;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.dialogs.SecurityDialogListener;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailPasswordFragment extends Fragment implements View.OnClickListener, SecurityDialogListener {
    /**
     * Login read in onCreateView; only its password is used, handed to ConfirmDialog, with an
     * empty string when no login is stored.
     */
    LoginCredentials user;
    EditText currentEmailField, newEmailField, confirmNewEmailField, oldPasswordField, newPasswordField;
    Button emailSubmitButton, passwordSubmitButton;
    TextView titleView, passwordTitleView;
    Context context;
    DatabaseManager userSession;
    /**
     * pendingEmail holds the validated new email from submitEmailChange until the confirmed
     * request is sent and its reply is shown.
     */
    String currentEmail, newEmail, confirmNewEmail, oldPasswordInput, newPasswordInput, pendingEmail;
    /**
     * storedUsername and storedPassword are local copies of the saved login, filled by
     * loadUserData and overwritten in the request callback on success, so a second change in the
     * same session uses the new values without reloading.
     */
    String storedUsername, storedPassword, responseStatus, responseMessage, loginType, loginPassword;
    String confirmationMessage;
    ConfirmDialog securityDialog;
    public static ProgressDialog progressDialog;
    private RelativeLayout passwordContentContainer;
    /**
     * Checked before passwordChangePending in sendUpdateRequest and in its callback, so the email
     * branch wins if both are ever true.
     */
    boolean emailChangePending = false;
    boolean passwordChangePending = false;

    /**
     * Login media other than the three named leave the password section as the layout inflated it;
     * any exception is printed and swallowed, with the same result.
     */
    private void updateContainerVisibility() {
        // Determine view visibilites
        try {
            if (userSession != null) {
                loginType = userSession.getLoginMedium();
                if (loginType != null) {
                    if (loginType.equals("GoogleLogin") || loginType.equals("FacebookLogin")) {
                        passwordContentContainer.setVisibility(View.GONE);
                    } else if (loginType.equals("AppLogin")) {
                        passwordContentContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSecurityDialog() {
        // With no stored login the dialog gets an empty string instead of a null password.
        loginPassword = user == null ? "" : user.password;
        securityDialog = new ConfirmDialog(
                this, context, loginPassword, "", confirmationMessage);
        // The window background is made transparent before show, so only the dialog's own layout
        // is drawn.
        securityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        securityDialog.show();
    }

    private void setClickListeners() {
        emailSubmitButton.setOnClickListener(this);
        passwordSubmitButton.setOnClickListener(this);
    }

    private void applyTypeface() {
        currentEmailField.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        newEmailField.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        confirmNewEmailField.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        oldPasswordField.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        newPasswordField.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        emailSubmitButton.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        passwordSubmitButton.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        titleView.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        passwordTitleView.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
    }


    /**
     * Must run after bindViews and after context is set, because it writes into currentEmailField
     * and uses context for the confirmation text; with no saved login both copies become empty
     * strings.
     */
    private void loadUserData() {
        confirmationMessage = GeneralUtils.getStringWithAppName(context, R.string.lbl_email_changing_confirmation_msg);
        userSession = DatabaseManager.getInstance(getActivity().getApplicationContext());
        LoginCredentials creds = userSession.getLogin();
        if(creds == null){
            storedUsername = "";
            storedPassword = "";
        }
        else {
            storedUsername = creds.username;
            storedPassword = creds.password;
        }
        currentEmailField.setText(storedUsername);
    }

    /**
     * Checks run in a fixed order and each failure marks only the first failing field and returns,
     * so one error shows per tap and nothing is sent.
     */
    private void submitPasswordChange() {
        if (NetworkUtils.isOnline(getActivity())) {

            if (userSession.hasSignViaFacebook()) {

                GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.UPDATE_PASSWORD_VIA_FACEBOOK));
                return;
            }

            currentEmail = currentEmailField.getText().toString().trim();
            oldPasswordInput = oldPasswordField.getText().toString();
            newPasswordInput = newPasswordField.getText().toString();

            if (!GeneralUtils.isValidEmail(currentEmail)) {
                currentEmailField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_EMAIL_STRING));
                return;
            }

            if (oldPasswordInput.length() == 0) {
                oldPasswordField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.ENTER_OLD_PASSWORD_STRING));
                return;
            }

            // The old password is checked locally against storedPassword; with no saved login
            // storedPassword is empty, but an empty entry is already rejected above, so no
            // password change can pass.
            if (!oldPasswordInput.equals(storedPassword)) {
                oldPasswordField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_OLD_PASSWORD_STRING));
                return;
            }

            if (newPasswordInput.length() == 0) {
                newPasswordField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.ENTER_NEW_PASSWORD_STRING));
                return;
            }

            // Accepts 6 to 20 characters: a 5-character password is rejected, 6 and 20 are
            // accepted, 21 is rejected.
            if (newPasswordInput.length() < 6 || newPasswordInput.length() > 20) {
                newPasswordField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.PASSWORD_LENGTH_STRING));
                return;
            }

            // A password change, also after an email change cancelled at the password dialog.
            emailChangePending = false;
            passwordChangePending = true;
            // Sent without the security dialog, since the old password was just verified.
            sendUpdateRequest();
        } else {
            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    private void submitEmailChange() {
        if (NetworkUtils.isOnline(getActivity())) {

            if (userSession.hasSignViaFacebook()) {
                GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.UPDATE_PASSWORD_VIA_FACEBOOK));
                return;
            }

            currentEmail = currentEmailField.getText().toString().trim();
            newEmail = newEmailField.getText().toString().trim();
            confirmNewEmail = confirmNewEmailField.getText().toString().trim();


            if (!GeneralUtils.isValidEmail(currentEmail)) {
                currentEmailField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_EMAIL_STRING));
                return;
            }

            if (newEmail.length() == 0) {
                newEmailField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.ENTER_NEW_EMAIL_STRING));
                return;
            }

            if (!GeneralUtils.isValidEmail(newEmail)) {
                newEmailField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_NEW_EMAIL_STRING));
                return;
            }

            if (confirmNewEmail.length() == 0) {
                confirmNewEmailField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.ENTER_NEW_EMAIL_RETYPE_STRING));
                return;
            }

            if (!newEmail.equals(confirmNewEmail)) {
                GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INVALID_NEW_EMAIL_RETYPE_STRING));
                return;
            }

            // Nothing is sent here; the request waits for onPasswordConfirmed, which relies on
            // pendingEmail and the flag set now.
            this.pendingEmail = newEmail;
            emailChangePending = true;
            showSecurityDialog();

        } else {

            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * Shows a non-cancellable progress dialog, kept in a static field so the callback can close
     * it, then posts the form chosen by the pending flags.
     */
    private void sendUpdateRequest() {

        ArrayList<NameValuePair> postData = new ArrayList<>();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Taken before the request, so the email form carries the username the server knows before
        // the change.
        String currentUsername = storedUsername;

        if (emailChangePending) {
            postData.add(new BasicNameValuePair("info_type", "newemail"));
            postData.add(new BasicNameValuePair("email", pendingEmail));
            postData.add(new BasicNameValuePair("username", currentUsername));
            postData.add(new BasicNameValuePair("os", "android"));
        } else if (passwordChangePending) {
            // The new password goes through GeneralUtils.md5 before posting, while the plain value
            // stays in newPasswordInput for the saved login and the auth header.
            String encryptedPassword = GeneralUtils.md5(newPasswordInput);
            postData.add(new BasicNameValuePair("info_type", "update_email"));
            postData.add(new BasicNameValuePair("email", currentUsername));
            postData.add(new BasicNameValuePair("username", currentUsername));
            postData.add(new BasicNameValuePair("pass", encryptedPassword));
        }

        // The callback runs later; by then the user may have tapped again or left the fragment,
        // which is why it checks isAdded before touching the UI.
        new ApiService(getActivity()).submitForm(
                new ParseCallback() {
                    @Override
                    public void onParsed(Object result) {
                        String response = (String) result;
                        try {
                            JSONObject responseJson = new JSONObject(response);

                            AppState.authHeader.equalsIgnoreCase("");
                            // If "status" or "message" is missing, getString throws and the catch
                            // only logs, leaving responseStatus from an earlier reply or null; on
                            // a first request that null makes showUpdateResult fall into its catch
                            // and show the generic error.
                            responseStatus = responseJson.getString("status");
                            if (responseStatus.equalsIgnoreCase("SUCCESS")) {
                                responseMessage = responseJson.getString("message");

                                if (emailChangePending) {
                                    // The shared auth header is rebuilt from the new email and the
                                    // unchanged password so later API calls use the new login,
                                    // then the local copy and the saved login follow.
                                    AppState.authHeader = GeneralUtils.basicAuthHeader(pendingEmail, storedPassword);
                                    storedUsername = pendingEmail;

                                    // Update user session stuff
                                    userSession.saveLogin(pendingEmail, storedPassword);
                                } else if (passwordChangePending) {
                                    // The password branch keys the header and saved login on
                                    // currentEmail, the trimmed text of the current-email field
                                    // read at submit time.
                                    AppState.authHeader = GeneralUtils.basicAuthHeader(currentEmail, newPasswordInput);
                                    storedPassword = newPasswordInput;

                                    // Update user session stuff
                                    userSession.saveLogin(currentEmail, newPasswordInput);
                                }
                            } else if (responseStatus.equalsIgnoreCase("FAILURE")) {
                                responseMessage = responseJson.getString("message");
                            }
                        } catch (JSONException e) {
                            GeneralUtils.logException(e);
                        }

                        // Both flags are cleared whatever the outcome, including a parse error, so
                        // the next submit starts from a clean state.
                        emailChangePending = passwordChangePending = false;
                        if (isAdded()) {
                            showUpdateResult();
                        }
                        // Dismissed after the result dialog is shown; if the window is already
                        // gone the exception is printed and ignored.
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                postData
        );
    }

    /**
     * Checks the connection again, so if it dropped after the reply arrived the user sees the
     * no-internet message instead of the result.
     */
    private void showUpdateResult() {

        if (NetworkUtils.isOnline(getActivity())) {

            try {
                if (responseStatus.equalsIgnoreCase("SUCCESS")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                    builder.setCancelable(false);

                    // Clear password fields
                    oldPasswordField.setText("");
                    newPasswordField.setText("");

                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setPositiveButton(getString(R.string.OK_STRING), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog ad = builder.create();

                    ad.show();
                } else if (responseStatus.equalsIgnoreCase("FAILURE")){
                    // Replace the '//1' placeholder with the new email
                    if (responseMessage.contains("//1")) {
                        responseMessage = responseMessage.replace("//1", pendingEmail);

                    }
                    // On failure the server's own message text is shown as is, apart from the
                    // substitution above.
                    GeneralUtils.showSingletonDialog(getActivity(), responseMessage);
                } else {
                    // Some other outcome
                    GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            } catch (Exception e) {
                GeneralUtils.logException(e);
                GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
            }
        } else {

            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    @Override
    public void onClick(View v) {
        // The two submit buttons are told apart by view id; any other view reaching this listener
        // is ignored.
        int id = v.getId();

        switch (id) {
            case (R.id.btn_fragment_update_email_submit) :
                submitEmailChange();
                break;
            case (R.id.btn_fragment_update_pasword_submit) :
                submitPasswordChange();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters: bindViews must fill the fields before applyTypeface,
        // loadUserData and setClickListeners use them, and context must be set before loadUserData
        // reads strings through it.
        View v = inflater.inflate(R.layout.fragment_update_password_email, container, false);

        bindViews(v);
        this.context = getActivity();

        userSession = DatabaseManager.getInstance(context);
        user = userSession.getLogin();
        applyTypeface();
        loadUserData();

        setClickListeners();
        // Runs last because it needs both userSession and the bound password container.
        updateContainerVisibility();
        return v;

    }

    /**
     * Looks up every widget the other methods use; a missing id in the layout leaves that field
     * null, and the later call on it throws.
     */
    private void bindViews(View v) {
        currentEmailField = (EditText) v.findViewById(R.id.et_fragment_update_password_email_currentemail);
        newEmailField = (EditText) v.findViewById(R.id.et_fragment_update_password_email_newemail);
        confirmNewEmailField = (EditText) v.findViewById(R.id.et_fragment_update_password_email_confirmnewemail);
        oldPasswordField= (EditText) v.findViewById(R.id.et_fragment_update_password_email_oldpassword);
        newPasswordField = (EditText) v.findViewById(R.id.et_fragment_update_password_email_newpassword);

        emailSubmitButton = (Button) v.findViewById(R.id.btn_fragment_update_email_submit);
        passwordSubmitButton = (Button) v.findViewById(R.id.btn_fragment_update_pasword_submit);

        titleView = (TextView) v.findViewById(R.id.txt_fragment_update_password_email_title);
        passwordTitleView = (TextView) v.findViewById(R.id.txt_fragment_update_password_title);

        passwordContentContainer = (RelativeLayout) v.findViewById(R.id.rl_update_password_content_container);
        RelativeLayout emailContentContainer = (RelativeLayout) v.findViewById(R.id.rl_update_email_content_container);

        CardView emailCardView = (CardView) v.findViewById(R.id.cardview_fragment_update_password_email_email);

    }

    /**
     * Called from ConfirmDialog when the entered password does not match; this method leaves the
     * dialog open and emailChangePending set, so the user can try again.
     */
    @Override
    public void onWrongPassword() {
        //if wrong password
        GeneralUtils.showSingletonDialog(context,
                GeneralUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
    }

    /**
     * Called from ConfirmDialog when no password was entered; like onWrongPassword it leaves the
     * dialog and the pending email in place.
     */
    @Override
    public void onPasswordMissing() {
        // Prompt for the password
        GeneralUtils.showSingletonDialog(context,
                GeneralUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
    }

    /**
     * Closes the dialog without sending; emailChangePending and pendingEmail stay set until
     * submitPasswordChange or a later request clears them.
     */
    @Override
    public void onDialogCancel() {
        securityDialog.cancel();
    }

    /**
     * With emailChangePending set by submitEmailChange, the request sent here posts the new-email
     * form.
     */
    @Override
    public void onPasswordConfirmed() {
        securityDialog.cancel();
        sendUpdateRequest();
    }

}
