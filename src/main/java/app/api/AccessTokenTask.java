/*
 * Exchanges a PayPal authorization for an access token off the UI thread, then uses that token to
 * fetch the user's info and passes that reply to a TokenListener. onPreExecute shows a progress
 * dialog that cannot be cancelled, doInBackground runs both requests in order, and onPostExecute
 * dismisses the dialog and calls the listener. The dialog sits in a static field that all
 * instances share.
 */
package app.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import app.auth.TokenListener;
import app.endpoints.ApiEndpoints;
import app.endpoints.RequestManager;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

import org.json.JSONObject;

public class AccessTokenTask extends AsyncTask<com.paypal.android.sdk.payments.PayPalAuthorization,Integer,String> {
    String accessToken=null;
    String token;
    Context context;
    /**
     * Static, so onPostExecute dismisses whichever dialog was created last, possibly by another
     * instance.
     */
    public static ProgressDialog progressDialog;
    /**
     * onPostExecute calls this, and its catch block swallows any exception the call throws.
     */
    public TokenListener listener=null;
    JSONObject response;

    public AccessTokenTask(Context context){
        this.context=context;
        // Switches ApiEndpoints to production URLs before RequestManager is used.
        ApiEndpoints.useProductionUrls();
    }


    @Override
    protected String doInBackground(com.paypal.android.sdk.payments.PayPalAuthorization... params) {
        try{
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int ipAddress = wm.getConnectionInfo().getIpAddress();
            String.format("%d.%d.%d.%d", Integer.valueOf(ipAddress & 0xff), Integer.valueOf(ipAddress >> 8 & 0xff),
                    Integer.valueOf(ipAddress >> 16 & 0xff), Integer.valueOf(ipAddress >> 24 & 0xff));

            RequestManager req = new RequestManager(context);
            // Only the first authorization passed to execute is exchanged.
            String res = req.exchangePayPalCode(params[0]);
            response = new JSONObject(res);
            accessToken = response.getString("access_token");
            // The value returned and handed to the listener is the user-info reply, not the access
            // token.
            token=req.fetchPayPalUserInfo(accessToken);




        }catch(Exception e){
            // If any step fails, token keeps its earlier value, which is null on a first run.
            e.printStackTrace();
        }
        return token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        //show dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(GeneralUtils.getStringWithAppName(context, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Not cancellable, so the dialog stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String token) {
        super.onPostExecute(token);
        try{
            if (progressDialog != null) {
                //remove request dialog
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            listener.onTokenReceived(token);

        }catch(Exception e){
            try{
                e.printStackTrace();
            }catch (Exception ee){
                ee.printStackTrace();
            }
        }
    }
}
