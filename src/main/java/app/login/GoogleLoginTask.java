/*
 * Signs a Google account into the app's backend and builds the local session. start shows a
 * blocking progress dialog, then storeArguments unpacks name, avatar, email and id and calls
 * authenticate. authenticate posts them with a Basic auth header through ApiService.postWithList.
 * Its callback stores the parsed response, status and message in fields and runs
 * handleLoginResponse, which on SUCCESS reads the user record, sets AppState.userId and
 * authHeader, loads the full profile and saves a merged UserAccount. It then opens HomeActivity.
 * The fields carry state between these asynchronous steps.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.UserAccount;
import app.endpoints.ParseCallback;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.HomeActivity;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GoogleLoginTask {
	/**
	 * The field is static, so the dialog created by the latest start is the one every instance
	 * later dismisses.
	 */
	public static ProgressDialog progressDialog;
	Context context;
	Activity activity;
	String userName, avatar, email, userId;
	private String message;
	String uniqueCode = "";
	String registerKey = "";
	/**
	 * Defaults to 0 and is replaced from the server's "Saldo" value in handleLoginResponse.
	 */
	Float balance  = 0.0f;
	JSONObject response;
	String status = "";
	DatabaseManager localStore;
	String secretKey = "SOCIAL_LOGIN_PASSWORD";
    
    public GoogleLoginTask(Context c, Activity a) {
		this.context = c;
		this.activity = a;
	}
    
    public void start(String... param){
    	// The dialog must exist before storeArguments runs, because handleLoginResponse dismisses
    	// it.
    	progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(GeneralUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
    	
    	storeArguments(param);
    }

    protected void storeArguments(String... param) {
    	// At least four arguments are required, in the order name, avatar, email, id. Fewer throws
    	// ArrayIndexOutOfBoundsException.
    	this.userName = param[0];
    	this.avatar = param[1];
    	this.email = param[2];
    	this.userId = param[3];

    	this.status = authenticate(this.userName, this.avatar, this.email, this.userId);
    }
    
    protected void handleLoginResponse() {
    	
		try{
	    	// The status comes from the response's "status" field and is compared without regard
	    	// to case. Each of the four branches below leads to one outcome.
	    	if (this.status.equalsIgnoreCase("SUCCESS")) {
		    	Tracker tracker = CBKApplication.getTracker(context, CBKApplication.TrackerType.APP_TRACKER);
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
				eventBuilder.setCategory("Login");
				eventBuilder.setLabel("Log In successfully");
				eventBuilder.setAction("Success");
				tracker.send(eventBuilder.build());
		
						
				JSONArray data = null;
				data = this.response.getJSONArray("data");
				// If "data" has several entries, the last one overwrites the earlier ones. If it
				// is empty, the values passed to start are kept, and uniqueCode and registerKey
				// stay "".
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
	
					userName = item.getString("userName");
					// The value is discarded, but a missing "dbPassword" still throws, sending
					// control to the outer catch and its error dialog.
					item.getString("dbPassword");
					uniqueCode = item.getString("uniqueCode");
					userId = item.getString("userid");
					String saldo = null;
					try{
						saldo = item.getString("Saldo");
						// "12.50" gives 12.5. A missing value, or text such as "12,50", falls back
						// to 0.0.
						balance = Float.parseFloat(saldo);
					} catch(Exception e){
						balance = 0.0f;
					}		
	
					String photo = item.getString("Avatar");
	
					// The server's placeholder file name is stored as an empty avatar.
					if (photo.equals("no_photo.jpg")) {
						photo = "";
					}
	
					avatar = photo;
					registerKey = item.getString("registerKey");
					email = item.getString("eMail");
				}
				
				localStore = DatabaseManager.getInstance(context);
				localStore.saveLogin(userName, secretKey);
				// A non-numeric "userid" throws here, before any session is built, and the outer
				// catch shows the error dialog.
				AppState.userId = Integer.parseInt(userId);
				// RemoteDataClient reads AppState.userId and authHeader for its later requests, so
				// they are set as soon as the login succeeds.
				AppState.authHeader = GeneralUtils.basicAuthHeader(email, secretKey);
				
				new ApiService(context).loadUserProfile(new ParseCallback() {
					@Override
					public void onParsed(Object result) {
						UserAccount profile = (UserAccount) result;
						// A null profile or a non-success status shows the error dialog and stops,
						// so nothing is saved and no navigation happens.
						if (profile == null || profile.status != ResultStatus.SUCCESS) {
							GeneralUtils.showSingletonDialog(activity, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
							return;
						}
						profile.setBalance(balance);
						String pass = profile.password;
						// A blank server user name is replaced by the one taken from the login
						// response.
						if(profile.getUserName().equalsIgnoreCase("")){
							profile.setUserName(userName);
						}
						if(profile.getDisplayName().equalsIgnoreCase("")){
							profile.setDisplayName("");
						}			
						int userType = profile.getUserType();
						UserAccount session = new UserAccount(userName, uniqueCode, Integer.parseInt(userId), email, 
																profile.getUserName(), profile.getDisplayName(), 
																"s", avatar, profile.getAvatar(), 
																profile.getPhoneNumber(), true, registerKey, profile.extraData, 
																profile.firstName, profile.street, profile.birthday, profile.postcode, profile.city, 
																profile.lastName, "", 0, profile.houseNumber, profile.phone, profile.country, 
																profile.bankAccount, profile.bankName, profile.gender, profile.registerDate
																, profile.avatarUrl, "");
						// These assignments run after the constructor, so they override whatever
						// the positional arguments put into the same fields.
						session.address = profile.street;
						session.postcode = profile.postalCode;
						session.phone = profile.phoneNumber;
						session.dateOfBirth = profile.birthDate;
						session.accountNumber = profile.bankAccount;
						session.accountTitle = profile.accountHolder;
						session.customerId = profile.customerId;
						session.activeState = profile.activeState;
						session.registrationDate = profile.registrationDate;
						session.setUserType(userType);
						session.setBalance(balance);
						session.password = pass;
						session.setAvatar(session.getDefaultAvatar());
		
						localStore.saveLogin(email, secretKey);
						localStore.saveUserData(session);
						localStore.setSignViaGoogle(true);
		
						AppState.session = session;
		
						GeneralUtils.sendUserTags(session.getUserId(), session.getAvatar(), session.firstName,
								session.lastName, session.userLevel, session.token);
		
						Intent homeIntent = new Intent(context, HomeActivity.class);
						localStore.saveLoginMedium("GoogleLogin");
						// HomeActivity is started and the login Activity is finished, so Back
						// doesn't return to the login screen.
						activity.startActivity(homeIntent);
						activity.finish();
					}
				});
			} else if (this.status.equalsIgnoreCase("CONNECTION_TIME_OUT")) {
				// nothing is shown on a time-out
			} else if (this.status.equalsIgnoreCase("FAILURE")) {
			    GeneralUtils.showSingletonDialog(activity, this.message);
			} else {
				GeneralUtils.showSingletonDialog(activity, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
			}
					
						
			// Dismissal has its own catch so that a failure here doesn't reach the outer catch and
			// show an error dialog after a success.
			try{
				progressDialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}catch (Exception ex) {
			ex.printStackTrace();
			progressDialog.dismiss();
			GeneralUtils.showSingletonDialog(activity, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
		}

    }
    
    public String authenticate(String fullName, String avatar, String email, String userId) {
    	
		String ip = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipInt = wifiInfo.getIpAddress();
		ip = String.format("%d.%d.%d.%d", (ipInt & 0xff), (ipInt >> 8 & 0xff), (ipInt >> 16 & 0xff), (ipInt >> 24 & 0xff));

		String basicAuth = GeneralUtils.basicAuthHeader(email, this.secretKey);

		ArrayList<NameValuePair> usedHeaders = new ArrayList<NameValuePair>();
		usedHeaders.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
		usedHeaders.add(new BasicNameValuePair("Authorization", basicAuth));

		ArrayList<NameValuePair> usedParams = new ArrayList<>();

		// The " " default for lastName survives only when fullName is null. Every non-null name
		// overwrites it.
		String firstName = "", lastName = " ";

		// split the full name into first and last name
		if (fullName != null) {
			// "Ann Marie Smith" gives "Ann" and "Marie", and later words are dropped. "Cher" gives
			// "Cher" and "". A name of only spaces splits to nothing and is sent whole as
			// firstName.
			String arr[] = fullName.split(" ");
			if (arr.length > 1) {
				firstName = arr[0];
				lastName = arr[1];
			} else if (arr.length == 1) {
				firstName = arr[0];
				lastName = "";
			} else {
				firstName = fullName;
			}
		}

		usedParams.add(new BasicNameValuePair("first_name", firstName));
		usedParams.add(new BasicNameValuePair("last_name", lastName));
		usedParams.add(new BasicNameValuePair("email", email));
		usedParams.add(new BasicNameValuePair("googleid", userId));
		usedParams.add(new BasicNameValuePair("os", "andriod"));
		usedParams.add(new BasicNameValuePair("subpartner", "69and"));
		usedParams.add(new BasicNameValuePair("ip_address", ip));

		try {
			new ApiService(activity).postWithList(new ParseCallback() {
				@Override
				public void onParsed(Object result) {
					 try {
						// If the result can't be parsed, status and message keep their earlier
						// values, and handleLoginResponse still runs.
						response = new JSONObject((String)result);
						status = GeneralUtils.getStringOrEmpty(response, "status");
						message = GeneralUtils.getStringOrEmpty(response, "message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					  
					handleLoginResponse();
				}
			}, basicAuth, usedParams);
		} catch (Exception ex) {
			GeneralUtils.logException(ex);
			// On a failure before sending, status is still "" unless set earlier, so
			// handleLoginResponse falls to the generic error dialog.
			handleLoginResponse();
		}	
		// Returns the status field as it stands when this method returns; the response callback
		// above also writes that field.
		return status;
		
	}	
}
