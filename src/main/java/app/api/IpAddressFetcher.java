/*
 * Gets the device's public IP address from a fixed endpoint, stores it in AppState.publicIp and
 * passes it to the callback. A reply whose status is not "success", or malformed JSON, gives an
 * empty string. A null reply skips both the store and the callback.
 */
package app.api;

import android.content.Context;

import app.endpoints.ApiEndpoints;
import app.endpoints.HttpMethod;
import app.endpoints.ParseCallback;
import app.endpoints.RequestManager;
import app.endpoints.ResponseCallback;

import com.koushikdutta.async.http.NameValuePair;

import com.velderen.general.AppState;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IpAddressFetcher {

    Context context;
    public IpAddressFetcher(Context context){
        this.context = context;
        ApiEndpoints.useProductionUrls();
    }

    public void fetchPublicIp( final ParseCallback callback){

        // A fixed address that does not depend on the ApiEndpoints switch made in the constructor.
        String url = "http://api.cashback.example/gen/get_ip_address.php";
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // Both lists are empty, so no key or other parameters go with this request.
        RequestManager request = new RequestManager(this.context, HttpMethod.GET, url, params, headers);
        request.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                String ip = "";
                if(response != null){
                    try{
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        if(status.equalsIgnoreCase("success")){
                            ip = json.getString("ip");
                            // Newlines are removed so the stored address is a single line.
                            ip = ip.replace("\n","");

                        }


                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    // Also set to the empty string on failure, which replaces any address stored
                    // earlier.
                    AppState.publicIp = ip;
                    callback.onParsed(ip);

                }
            }
        });
        request.submitRequest();
    }

}
