/*
 * Asks the server to send a password for an email address and reports the outcome in a dialog. The
 * constructor does all the work: it shows a progress dialog, and then requestPassword posts the
 * address. The request's callback fills the shared result, and showResult then closes the dialog
 * and picks the message to show.
 */
package app.auth;

import android.app.ProgressDialog;
import android.content.Context;

import app.api.ApiService;
import app.database.model.ApiResponse;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRequest
{

    /**
     * Filled by the request callback and read by showResult. Inside the callback it must be
     * reached as PasswordRequest.this.result, because the callback parameter is also named result.
     */
    final ApiResponse result = new ApiResponse();
    String status, message;
    /**
     * The dialog is static and is created only while this field is null, so later requests reuse
     * the first dialog.
     */
    public static ProgressDialog progressDialog;
    Context context;
    private String email;

    public PasswordRequest(Context context, String eMail)
    {
        this.context = context;
        this.email = eMail;
        showProgress();
    }

    protected void requestPassword()
    {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The address is the only form field sent.
        nameValuePairs.add(new BasicNameValuePair("email", email));
        new ApiService(context).requestNewPassword(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                String response = (String)result;
                // Only a non-null response is parsed and reported.
                if (response != null){
                    try {
                        JSONObject jObject = new JSONObject(response);
                        status = GeneralUtils.getStringOrEmpty(jObject, "status");

                        // A status other than SUCCESS or FAILURE leaves result.status as it was
                        // when the ApiResponse was created.
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            PasswordRequest.this.result.status = ResultStatus.SUCCESS;
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            message = GeneralUtils.getStringOrEmpty(jObject, "message");
                            PasswordRequest.this.result.status = ResultStatus.FAILURE;
                            PasswordRequest.this.result.message = message;
                        }
                        showResult();
                    } catch (JSONException e) {
                        GeneralUtils.logException(e);
                        PasswordRequest.this.result.status = ResultStatus.FAILURE;
                        showResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                        PasswordRequest.this.result.status = ResultStatus.FAILURE;
                        showResult();
                    }
                }
            }
        }, nameValuePairs);
    }

    protected void showResult() {

        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An offline device sees only the no-internet dialog, even after a successful request.
        if (!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        switch (result.status) {
            case SUCCESS:
                // Success shows a fixed confirmation text instead of any server message.
                GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.PASSWORD_REQUEST_SENT));
                break;
            case FAILURE:
                GeneralUtils.showSingletonDialog(this.context, result.message);
                break;
            case DATABASE_SOME_THING_WENT_WRONG:
                GeneralUtils.showSingletonDialog(this.context, result.message);
                break;
            default:
                GeneralUtils.showSingletonDialog(this.context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                break;
        }
    }

    protected void showProgress()
    {
        try {
            if (progressDialog==null)
                progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(GeneralUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // requestPassword runs even if the dialog failed to show, because that error is caught
        // above.
        requestPassword();
    }

}
