/*
 * Drives Facebook sign-in and link sharing through one shared instance bound to the current
 * Activity. login() creates a CallbackManager and registers the Activity for login results. It
 * then either starts a read-permission login or, when a token already exists, goes straight to a
 * Graph "me" request. The profile from that request goes to FacebookLoginHandler, after the public
 * IP is fetched if AppState has none. The Activity must forward its results to
 * handleActivityResult and call onLoggedIn after login, and share results come back here to show
 * the preset message.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.api.IpAddressFetcher;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.ServerProtocol;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONObject;

@SuppressWarnings({"deprecation"})
public class FacebookLoginManager implements FacebookCallback<Sharer.Result> {
    // This class never assigns this field. Whatever value other code stores here is passed to each
    // FacebookLoginHandler.
    public static ProgressDialog progressDialog;

	private Activity activity;
    private CallbackManager callbackManager;
    private UserProfile profile;
    private String message;

	private static FacebookLoginManager instance;

    // The SDK is initialized only when the single instance is first created, using the application
    // context rather than the Activity.
    private FacebookLoginManager(Activity activity){
    	FacebookSdk.sdkInitialize(activity.getApplicationContext());
        this.activity = activity; 
        this.message = "";
    }

    private void requestUserProfile(){
    	GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                    	// A null object means the Graph request produced no user data, and only an
                    	// error dialog is shown.
                    	if(object != null){

                        ServerProtocol.getDefaultAPIVersion();
                        profile = UserProfile.fromJson(object);

                        // When the IP is unknown, it is fetched first. The fetch callback ignores
                        // its result, so login goes on whether or not the fetch worked.
                        if(AppState.publicIp != null) {
                            new FacebookLoginHandler(activity, progressDialog, profile);
                        }
                        else {
                            IpAddressFetcher ipAddressFetcher = new IpAddressFetcher(activity);
                            ipAddressFetcher.fetchPublicIp(new ParseCallback() {
                                @Override
                                public void onParsed(Object result) {
                                    new FacebookLoginHandler(activity, progressDialog, profile);
                                }
                            });
                        }
                    }
                    	else{
                    		
                    		GeneralUtils.showOrUpdateDialog(activity, GeneralUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
                    	}
                    }
                });

        Bundle parameters = new Bundle();
        // Only these fields are requested, and UserProfile.fromJson gets just these.
        parameters.putString("fields", "id,name,email,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void registerCallbacks() {
        callbackManager = CallbackManager.Factory.create();
        // The cast requires the Activity to implement FacebookCallback<LoginResult>, or a
        // ClassCastException is thrown. Login results go to the Activity, not to this object.
        LoginManager.getInstance().registerCallback(callbackManager, (FacebookCallback<LoginResult>) this.activity);
    }

    @Override
    public void onError(FacebookException error) {
		if (activity != null) {
			GeneralUtils.showOrUpdateDialog(activity, GeneralUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
		}
    }

    /**
     * Returns the single instance, updating its activity if it already exists.
     *
     * @return FacebookLoginManager - the singleton instance
     */
    public static FacebookLoginManager getInstance(Activity activity){
        // Later calls keep the same object and only swap the Activity, so callbackManager, profile
        // and message carry over between screens.
        if(FacebookLoginManager.instance == null) {
            FacebookLoginManager.instance = new FacebookLoginManager(activity);
        }
        else {
            FacebookLoginManager.instance.setActivity(activity);
        }

        return FacebookLoginManager.instance;
    }

    /** 
     * Updates the activity the singleton works with.
     */
    public void setActivity(Activity activity) { this.activity = activity; }

    // The message is shown after a successful share. An empty or null message shows nothing.
    public void setMessage(String message) { this.message = message; }

	/**
     * Constructs and shares a link to Facebook.
     * @param title - link title
     * @param description - link description
     * @param caption - link caption (not used)
     * @param referLink - complete link
     * @param imageLink - link to an image
     */
	public void shareLink(String title, String description, String caption, String referLink, String imageLink) 
	{
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(referLink))
				.setContentTitle(title)
				.setContentDescription(description)
				.setImageUrl(Uri.parse(imageLink)).build();
		
		ShareDialog shareDialog = new ShareDialog(activity);
    	shareDialog.show(content);
    	
    	//for callback to set the response from Facebook
    	CallbackManager callbackManager = CallbackManager.Factory.create();
        // Share results come back to onSuccess, onCancel and onError on this object.
        shareDialog.registerCallback(callbackManager, FacebookLoginManager.this);
	}
    
    public void login() {
        registerCallbacks();

        // With no current token, the login screen is shown for public profile and email. Otherwise
        // the existing token is reused directly.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        } else {
        	requestUserProfile();
        }
    }

    public void logout() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        // Permissions are revoked on the server first. Local logout runs in the callback once the
        // DELETE completes, whatever its response.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        LoginManager.getInstance().logOut();
                    }
                }).executeAsync();
    }

    public void onLoggedIn(LoginResult loginResult) {
        requestUserProfile();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // Results are forwarded only after login() has created the callback manager. Before that,
        // they are dropped.
        if(callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onSuccess(Sharer.Result result) {
		if (this.message != null && !this.message.equalsIgnoreCase("")) {
			if (activity != null) {
				GeneralUtils.showOrUpdateDialog(activity, this.message);
			}
		}
	}

	@Override
	public void onCancel() 
	{
	}
}
