/*
 * Static helpers for the app's screens: reading server JSON with fallbacks, checking user input,
 * hashing and building auth headers, filling text templates from the signed-in user, sorting deal,
 * shop and product lists, building dialogs and views, and sending user tags to OneSignal. Most
 * methods stand alone, but several read shared state from AppState (session, userId,
 * offsetX/offsetY), and the fillers fall back to blanks when nobody is signed in.
 * showSingletonDialog and showOrUpdateDialog share one static dialog, so calling either affects
 * what the other sees. Dialog helpers cast the Context to Activity, so callers must pass an
 * Activity; a plain Context sends them into their catch blocks.
 */
package com.velderen.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.model.Deal;
import app.database.DatabaseManager;
import app.core.database.model.DealComparator;
import app.database.model.ProductItem;
import app.database.model.Shop;
import app.database.model.UserAccount;
import app.tracking.EventTracker;

import com.velderen.LadyCash.NL.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.HomeActivity;
import com.velderen.customComponents.ItemList;
import com.velderen.flavour_general.FlavourSettings;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralUtils {
	/**
	 * Matches optional digits followed by at most one '.' or ',' group that holds at least one
	 * digit, e.g. "12,5" or ",5"; the empty string also matches.
	 */
	private static final Pattern NUMBER_PATTERN = Pattern.compile("^[0-9]*([\\.,][0-9]+)?$");
	/**
	 * Builder kept from the first showOrUpdateDialog call that found no dialog; later updates work
	 * on the dialog itself.
	 */
	private static AlertDialog.Builder dialogBuilder = null;
	/**
	 * The one dialog shared by showSingletonDialog, which replaces it on every call, and
	 * showOrUpdateDialog, which reuses it. It stays bound to the Activity it was built with.
	 */
	private static AlertDialog dialog = null;
	public static ArrayList<String> textFields = new ArrayList<String>();

	/**
	 * Returns the position of the first case-insensitive match. A miss returns itemsList.size(),
	 * and an empty key returns 0 without scanning. E.g. ["A","b"] with "B" gives 1, and with "c"
	 * gives 2, so callers cannot tell a miss from a hit by range alone.
	 */
	public static int indexOfIgnoreCase(String key, ArrayList<String> itemsList) {
		int index = 0;
		if (!key.equalsIgnoreCase("")) {
			for (String s : itemsList) {
				if (s.equalsIgnoreCase(key)) {
					break;
				}
				index++;
			}
		}

		return index;
	}

	/**
	 * Computes a Base64 "SHA" digest of the app's signing certificate and logs the package name
	 * and hash at error level. Any failure is logged and null is returned.
	 */
	public static String getKeyHash(Activity activity) {
		String keyhash = null;
		try {
			String packageName = activity.getApplicationContext().getPackageName();
			PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Log.e("Package Name=", activity.getApplicationContext().getPackageName());
			// With several signatures each one overwrites keyhash, so only the last one's hash is
			// returned.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT ends its output with a line break, so the returned hash carries a
				// trailing newline.
				keyhash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				Log.e("Key Hash=", keyhash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		return keyhash;
	}


	/**
	 * Reads and writes the fields with the same pattern letters, so the digits pass through in
	 * place: "05-03-2020" becomes "05_03_2020". Null or unparseable input is caught and gives "".
	 */
	public static String formatDateUnderscore(String dateVal) {
		Date date = null;
		SimpleDateFormat formatter1 = new SimpleDateFormat("dd-mm-yyyy");



		try {

			date = formatter1.parse(dateVal);

		} catch (Exception e) {
			e.printStackTrace();
		}

		SimpleDateFormat formatter = new SimpleDateFormat("dd_mm_yyyy");
		return (date != null) ? formatter.format(date) : "";
	}


	/**
	 * Builds a picker list whose first entry is the select-option prompt, with the app name
	 * resolved, followed by one entry per line of options. E.g. options "a\nb" gives [prompt, "a",
	 * "b"].
	 */
	public static ArrayList<String> getSelectOptions(Context ctx, String options) {
		String text = getStringWithAppName(ctx, R.string.SELECT_OPTION_TEXTFIELD_STRIG);
		ArrayList<String> values = new ArrayList<String>();

		text += "\n" + options;
		// String.split drops trailing empty strings, so a trailing newline in options adds no
		// blank entry. A newline inside the prompt itself would split it too.
		String[] tokens = text.split("\n");
		for (int i = 0; i < tokens.length; i++) {
			values.add(tokens[i]);
		}
		return values;
	}

	/**
	 * Orders deals by value, highest first. It sorts a copy of the values, then for each sorted
	 * value moves the deals with that value out of a cloned working list into the result. Deals
	 * already moved are gone from the working list, so a repeated value only matches deals that
	 * remain.
	 */
	@SuppressWarnings("unchecked")
	public static ItemList<Deal> sortByValueDesc(ItemList<Deal> items) {

		ItemList<Deal> sortedList = new ItemList<Deal>();
		Float newArray[] = new Float[items.size()];
		ItemList<Deal> itemsTemp = (ItemList<Deal>) items.clone();
		for (int i = 0; i < itemsTemp.size(); i++)
			newArray[i] = itemsTemp.get(i).value;
		Arrays.sort(newArray, Collections.reverseOrder());//Ordering in descending order.

		for (int j = 0; j < newArray.length; j++) {
			for (int i = 0; i < itemsTemp.size(); i++) {
				// Float.equals compares boxed values, so a null value on any deal throws here. Two
				// NaN values count as equal.
				if (newArray[j].equals(itemsTemp.get(i).value)) {
					sortedList.add(itemsTemp.remove(i));
				}
			}
		}

		return (ItemList<Deal>) sortedList.clone();
	}

	/**
	 * Sorts a clone with DealComparator and returns it; the order is whatever that comparator
	 * defines.
	 */
	@SuppressWarnings("unchecked")
	public static ItemList<Deal> sortWithComparator(ItemList<Deal> items) {
		@SuppressWarnings("unchecked")
		ItemList<Deal> sortedList = (ItemList<Deal>) items.clone();
		Collections.sort(sortedList, new DealComparator());
		return sortedList;
	}

	/**
	 * Accepts digits with '.' or ',' separators, needs at least one non-zero digit, and returns
	 * false on any exception, e.g. null input.
	 */
	public static boolean isValidAmount(String string) {
		try {
			if (string.equals(""))
				return false;
			// With a separator the text needs at least three characters and may not start or end
			// with one: "1,5" passes, while ".5" and "5." fail.
			if (string.contains(",") || string.contains(".")) {
				if (string.length() < 3) {
					return false;
				}
				if (string.charAt(0) == ',' || string.charAt(0) == '.' || string.charAt(string.length() - 1) == ',' || string.charAt(string.length() - 1) == '.') {
					return false;
				}

			}
			if (!Pattern.compile("[0-9\\.,]*").matcher(string).matches())
				return false;
			// Checks for any digit 1 to 9, so all-zero amounts such as "0" or "0,00" are rejected
			// even though the pattern matches them.
			for (int i = 1; i < 10; i++) {
				if (string.contains("" + i))
					return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}



	/**
	 * Tries an object first, then an array. Bare values such as "5", and the empty string, fail
	 * both and return false.
	 */
	public static boolean isJsonValid(String json) { //Checking is valid JSON.
		try {
			new JSONObject(json);
		} catch (JSONException ex) {
			try {
				new JSONArray(json);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the lowercase hex MD5 of s, encoded with the platform's default charset. It returns
	 * "" only if MD5 is unavailable.
	 */
	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops a negative byte from sign-extending to eight hex digits.
				// The padding loop keeps two digits per byte, e.g. 0x0A becomes "0a", so the
				// result is always 32 characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Replaces %FIRST_NAME%, %LAST_NAME% and %EMAIL% with the current session's values. With no
	 * session, or a null field, the token becomes "", so no placeholder survives.
	 */
	static public String fillUserPlaceholders(String html) {
		String firstName = "";
		String lastName = "";
		String mail = "";
		if (AppState.session != null) {
			firstName = AppState.session.getFirstName() != null ? AppState.session.getFirstName() : "";
			lastName = AppState.session.getLastName() != null ? AppState.session.getLastName() : "";
			mail =  AppState.session.getEmail() != null ?  AppState.session.getEmail() : "";
		}
		html = html.replace("%FIRST_NAME%", firstName).replace("%LAST_NAME%", lastName).replace("%EMAIL%", mail);
		return html;
	}

	/**
	 * Uses the same pattern letters as formatDateUnderscore but moves the first two fields:
	 * "05-03-2020" becomes "03/05/2020". A null or unparseable input gives "".
	 */
	public static String formatDateSlash(String dateVal) {
		Date date = null;
		SimpleDateFormat formatter1 = new SimpleDateFormat("dd-mm-yyyy");

		try {
			date = formatter1.parse(dateVal);

		} catch (Exception e) {
			e.printStackTrace();
		}

		SimpleDateFormat formatter = new SimpleDateFormat("mm/dd/yyyy");
		return (date != null) ? formatter.format(date) : "";
	}


	/**
	 * Builds an HTTP Basic header from id and the MD5 hex of hash, so the raw hash is never sent.
	 * E.g. id "7" encodes "7:" plus 32 hex characters. NO_WRAP keeps the header on one line.
	 */
	static public String basicAuthHeader(String id, String hash) {
		hash = md5(hash);
		String credentials = id + ":" + hash;
		String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
		return basicAuth;
	}

	/**
	 * Turns the numeric id into text and defers to the String overload.
	 */
	static public String basicAuthHeader(int id, String hash) {
		return basicAuthHeader("" + id, hash);
	}


	/**
	 * Checks the first two characters, case-sensitively, against FlavourSettings.countryCodes. num
	 * must be non-null and at least two characters long, or substring throws.
	 */
	public static boolean hasSupportedPrefix(String num) {
		String prefix = num.substring(0, 2);
		for (int i = 0; i < FlavourSettings.countryCodes.length; i++) {
			if (FlavourSettings.countryCodes[i].equals(prefix))
				return true;
		}
		return false;
	}

	/**
	 * Shows message rendered from HTML in a cancelable dialog. It returns the dialog even when the
	 * Activity is finishing and nothing was shown, and returns null on any exception, including a
	 * non-Activity context.
	 */
	@SuppressWarnings("deprecation")
	static public AlertDialog showHtmlDialog(Context context, String message) {
		try {
			AlertDialog alert;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(Html.fromHtml(message));
			builder.setCancelable(true);
			alert = builder.create();
			if (!((Activity) context).isFinishing()) {
				alert.show();
			}
			return alert;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks only the shape of a BIC: 8 or 11 characters, the first six letters, the rest letters
	 * or digits. Character.isLetter also accepts non-Latin letters.
	 */
	public static boolean isValidBic(String bic){
		if(bic==null){
			return false;
		}
		if(bic.length()!=8 && bic.length()!=11) return false;
		for(int i=0;i<6;i++) if(!Character.isLetter(bic.charAt(i))) return false;
		for(int i=6;i<bic.length();i++) {
			char c = bic.charAt(i);
			if(!Character.isLetter(c) && !Character.isDigit(c)){
				return false;
			}
		}
		return true;
	}


	/**
	 * Parses a server response and, when status is "Failure" and maintenance is "yes" (both
	 * case-insensitive), shows a blocking dialog with the server's message whose OK closes the
	 * app's activities. It returns true only in that case. Malformed JSON is caught and gives
	 * false.
	 */
	public static Boolean handleMaintenance(Context context, String response) {
		Boolean isUnderMaintenance = false;
		try {
			JSONObject jObj = new JSONObject(response);
			String status = GeneralUtils.getStringOrEmpty(jObj, "status");
			String notice = "";
			if (jObj.has("message")) {
				notice = GeneralUtils.getStringOrEmpty(jObj, "message");
			}
			// A "Failure" status without the maintenance flag is left for the caller to handle,
			// and the method returns false.
			if (status.equalsIgnoreCase("Failure")) {
				if (jObj.has("maintenance") && GeneralUtils.getStringOrEmpty(jObj, "maintenance").equalsIgnoreCase("yes")) { // App is under maintenance mode
					isUnderMaintenance = true;
					showFinishDialog(context, notice);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUnderMaintenance;
	}


	/**
	 * Only applies when a session exists and type is 3. An activeState of 1 never expires.
	 * Otherwise the check compares today against a limit three months after the registration date.
	 */
	public static boolean isDateExpired(int type) {
		if (AppState.session != null && type == 3) {
			if (1 == AppState.session.activeState) {
				return false;
			} else {
				// registrationDate is split on '-' as day, month, year, and the parts are passed
				// to Calendar.set in reverse order. A string without three numeric parts throws,
				// and nothing here catches it.
				String sp[] = AppState.session.registrationDate.split("-");
				Calendar userValidity = Calendar.getInstance();
				Calendar currentDate = Calendar.getInstance();
				userValidity.set(Integer.parseInt(sp[2]), Integer.parseInt(sp[1]), Integer.parseInt(sp[0]));
				userValidity.add(Calendar.MONTH, 3);

				if (currentDate.after(userValidity)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Works on a clone. Percent items come first, highest amount first, then currency items the
	 * same way, then items of any other amountType in their original order. A null amountType
	 * throws.
	 */
	@SuppressWarnings("unchecked")
	public static ItemList<ProductItem> sortCurrencyFirst(ItemList<ProductItem> items) {
		items = (ItemList<ProductItem>) items.clone();
		ArrayList<Float> temp = new ArrayList<Float>();
		ArrayList<Float> temp1 = new ArrayList<Float>();
		ItemList<ProductItem> tempCurrency = new ItemList<ProductItem>();
		ItemList<ProductItem> tempPercent = new ItemList<ProductItem>();
		ItemList<ProductItem> sortedList = new ItemList<ProductItem>();
		for (int index = 0; index < items.size(); index++) {
			if (items.get(index).amountType.equalsIgnoreCase("currency")) {
				temp.add(items.get(index).amount);
			} else if (items.get(index).amountType.equalsIgnoreCase("percent")) {
				temp1.add(items.get(index).amount);
			}
		}
		Comparator<Float> REVERSE = Collections.reverseOrder();
		Collections.sort(temp, REVERSE);
		Collections.sort(temp1, REVERSE);

		// For each sorted amount, matching items are moved out of the working list, so a repeated
		// amount only matches items not yet moved. Whatever is left afterwards is appended
		// unsorted.
		for (int currencyIdx = 0; currencyIdx < temp.size(); currencyIdx++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).amountType.equalsIgnoreCase("currency")) {
					if (temp.get(currencyIdx).equals(items.get(j).amount)) {
						tempCurrency.add(items.remove(j));
					}
				}
			}
		}
		for (int percentIdx = 0; percentIdx < temp1.size(); percentIdx++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).amountType.equalsIgnoreCase("percent")) {
					if (temp1.get(percentIdx).equals(items.get(j).amount)) {
						tempPercent.add(items.remove(j));
					}
				}
			}
		}

		// This order puts percent before currency. sortByTypeOrder uses the opposite order.
		sortedList.addAll(tempPercent);
		sortedList.addAll(tempCurrency);
		sortedList.addAll(items);


		return sortedList;
	}

	/**
	 * Loads a new Typeface from the app's assets on every call, and returns null for a null
	 * context.
	 */
	public static Typeface getRegularTypeface(Context context) {
		return context != null ? android.graphics.Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf") : null;
	}

	/**
	 * Always shows a fresh non-cancelable dialog with the app name, icon and an OK button, stored
	 * in the shared dialog field. Any previous one is dismissed first. It returns null for a null
	 * context or on any exception, including a non-Activity context.
	 */
	public static AlertDialog showSingletonDialog(Context context, String message) {
		try {
			if (context != null) {
				if(dialog == null) {
					if (context != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(getStringWithAppName(context, R.string.app_name));
						builder.setMessage(message);
						builder.setCancelable(false);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						dialog = builder.create();
						if (!dialog.isShowing() && !((Activity) context).isFinishing())// check the dialog's existence
							dialog.show();
					}
				}else {
					// Any earlier dialog, possibly one opened by showOrUpdateDialog, is closed
					// before it is replaced, so only one stays on screen.
					if(dialog.isShowing()) {
						dialog.dismiss();
					}
					if (context != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(getStringWithAppName(context, R.string.app_name));
						builder.setMessage(message);
						builder.setCancelable(false);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						dialog = builder.create();
						if (!((Activity) context).isFinishing()) {
							dialog.show();
						}
					}
				}
				return dialog;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Reads the value as text and parses it, so both 5 and "5" give 5. A missing key, null value
	 * or non-integer text such as "12.5" gives 0.
	 */
	public static int getInt(JSONObject jObj, String paramName) {
		try {
			return Integer.parseInt(jObj.getString(paramName));
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Allows letters and spaces only. The empty string returns true, and null throws.
	 */
	public static boolean isLettersOnly(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isLetter(s.charAt(i)) && s.charAt(i) != ' ') {
				return false;
			}
		}

		return true;
	}


	/**
	 * Joins manufacturer and model unless the model already starts with the manufacturer, e.g.
	 * "abc" with "Z 2" gives "Abc Z 2", and "abc" with "abc 1" gives "Abc 1". The check is
	 * case-sensitive.
	 */
	public static String getDeviceName() { //Returns device name
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Returns null when the key is missing or its value is not an array, so callers must check
	 * before use.
	 */
	public static JSONArray getJsonArray(JSONObject jsonObj, String paramName) {
		try {
			return jsonObj.getJSONArray(paramName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills a form template for a store from the signed-in user stored in the database. A null
	 * template or no stored user gives "". Exceptions partway through return the text with only
	 * the replacements made so far.
	 */
	public static String fillFormPlaceholders(int storeId, String contentFormText) {

		UserAccount session;
		// The user comes from DatabaseManager rather than AppState.session, but whether the fields
		// are filled or blanked is decided by AppState.userId below.
		session = DatabaseManager.getInstance(HomeActivity.getInstance()).getSignedUser();

		if (contentFormText != null && session != null) {
			try {
				// With a stored user but userId 0, every token is blanked instead of filled.
				if (AppState.userId != 0) {
					contentFormText = contentFormText.replace("OBFirstName", session.getFirstName() != null ? session.getFirstName() : "");
					contentFormText = contentFormText.replace("OBLastName", session.getLastName() != null ? session.getLastName() : "");
					contentFormText = contentFormText.replace("OBStreet", session.address != null ? session.address : "");
					// The token includes its "Code " prefix, so the prefix is replaced along with
					// it; the same holds for "Gender OBG_mf".
					contentFormText = contentFormText.replace("Code OBPostCode", session.postcode != null ? session.postcode : "");
					contentFormText = contentFormText.replace("OBCity", session.city != null ? session.city : "");
					contentFormText = contentFormText.replace("OBPhone", session.phone != null ? session.phone : "");
					contentFormText = contentFormText.replace("OBEmail", session.getEmail() != null ? session.getEmail() : "");
					contentFormText = contentFormText.replace("OBBirth", session.dateOfBirth != null ? session.dateOfBirth : "");
					// The date tokens take dateOfBirth through formatDateSlash and
					// formatDateUnderscore. A missing or unparseable birth date becomes "".
					contentFormText = contentFormText.replace("yyyy_mm_dd_dash", formatDateSlash(session.dateOfBirth));
					contentFormText = contentFormText.replace("dd_mm_yyyy_dash", formatDateUnderscore(session.dateOfBirth));

					// Only "male", compared case-insensitively, maps to the male form. Any other
					// non-empty gender gets the female form of each token, e.g. "OBG_mv" becomes
					// "v".
					String gender = session.getGender() != null ? session.getGender() : "";
					if (!gender.equalsIgnoreCase("")) {
						contentFormText = contentFormText.replace("Gender OBG_mf", gender.equalsIgnoreCase("male") ? "m" : "f");
						contentFormText = contentFormText.replace("OBG_MF", gender.equalsIgnoreCase("male") ? "M" : "F");
						contentFormText = contentFormText.replace("OBG_malefemale", gender.equalsIgnoreCase("male") ? "male " : "female  ");
						contentFormText = contentFormText.replace("OBG_MaleFemale", gender.equalsIgnoreCase("male") ? "Male " : "Female ");
						contentFormText = contentFormText.replace("OBG_mv", gender.equalsIgnoreCase("male") ? "m" : "v");
						contentFormText = contentFormText.replace("OBG_MV", gender.equalsIgnoreCase("male") ? "M" : "V");
						contentFormText = contentFormText.replace("OBG_manvrouw", gender.equalsIgnoreCase("male") ? "man" : "vrouw ");
						contentFormText = contentFormText.replace("OBG_ManVrouw", gender.equalsIgnoreCase("male") ? "Man" : "Vrouw ");
					} else {
						contentFormText = contentFormText.replace("Gender OBG_mf", "defualt");
						contentFormText = contentFormText.replace("OBG_MF", "defualt");
						contentFormText = contentFormText.replace("OBG_malefemale", "defualt");
						contentFormText = contentFormText.replace("OBG_MaleFemale", "defualt");
						contentFormText = contentFormText.replace("OBG_mv", "defualt");
						contentFormText = contentFormText.replace("OBG_MV", "defualt");
						contentFormText = contentFormText.replace("OBG_manvrouw", "defualt");
						contentFormText = contentFormText.replace("OBG_ManVrouw", "defualt");
					}
				} else {
					contentFormText = contentFormText.replace("OBFirstName", "");
					contentFormText = contentFormText.replace("OBLastName", "");
					contentFormText = contentFormText.replace("OBStreet", "");
					contentFormText = contentFormText.replace("Code OBPostCode", "");
					contentFormText = contentFormText.replace("OBCity", "");
					contentFormText = contentFormText.replace("OBPhone", "");
					contentFormText = contentFormText.replace("OBEmail", "");
					contentFormText = contentFormText.replace("OBBirth", "");
					contentFormText = contentFormText.replace("yyyy_mm_dd_dash", "");
					contentFormText = contentFormText.replace("dd_mm_yyyy_dash", "");
					contentFormText = contentFormText.replace("Gender OBG_mf", "");
					contentFormText = contentFormText.replace("OBG_MF", "");
					contentFormText = contentFormText.replace("OBG_malefemale", "");
					contentFormText = contentFormText.replace("OBG_MaleFemale", "");
					contentFormText = contentFormText.replace("OBG_mv", "");
					contentFormText = contentFormText.replace("OBG_MV", "");
					contentFormText = contentFormText.replace("OBG_manvrouw", "");
					contentFormText = contentFormText.replace("OBG_ManVrouw", "");
				}

				// Every occurrence of "Guide" becomes the user id, or 0 when signed out, then the
				// store id, then a fixed suffix, e.g. user 42 and store 7 give "42-7-" followed by
				// that suffix.
				if (AppState.userId != 0) {
					contentFormText = contentFormText.replace("Guide", AppState.userId + "-" + storeId + "-69-69and");
				} else {
					contentFormText = contentFormText.replace("Guide", "0-" + storeId + "-69-69and");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			contentFormText = "";
		}
		return contentFormText;
	}

	/**
	 * Discards the message; calls to it have no effect.
	 */
	public static void logDebug(String msg) {
	}

	/**
	 * Creates a TextView whose margins are scaled by AppState.offsetX horizontally and offsetY
	 * vertically; width and height are used as given. A resource id of 0 or color of 0 means
	 * "none".
	 */
	public static TextView createTextView(Activity activity, int left, int top, int right, int bottom, int width, int height, int recId, int color) {
		TextView newTxtView = new TextView(activity);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(width, height);
		// The scaled margin is truncated toward zero, e.g. left 10 with offsetX 1.55 gives 15.
		textLayout.leftMargin = (int) ((float) left * AppState.offsetX);
		textLayout.topMargin = (int) ((float) top * AppState.offsetY);
		textLayout.rightMargin = (int) ((float) right * AppState.offsetX);
		textLayout.bottomMargin = (int) ((float) bottom * AppState.offsetY);
		newTxtView.setLayoutParams(textLayout);
		if (recId != 0) {
			newTxtView.setBackgroundDrawable(activity.getResources().getDrawable(recId));
		}
		// When both are non-zero, the color replaces the drawable background set just above.
		if (color != 0) {
			newTxtView.setBackgroundColor(color);
		}

		return newTxtView;
	}

	/**
	 * Returns "" for a missing key or any other JSON error, so callers cannot tell a missing key
	 * from an empty value.
	 */
	public static String getStringOrEmpty(JSONObject jsonObj, String paramName) {
		try {
			String value = jsonObj.getString(paramName);
			if (value == null)
				return "";
			return value;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reports whether targetPackage is installed by asking PackageManager for it; only a lookup
	 * miss counts as not installed.
	 */
	public static boolean isPackageInstalled(Context c, String targetPackage) {
		PackageManager pm = c.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;

		}
		return true;
	}

	/**
	 * Upper-cases only the first character and leaves the rest as is; null or empty gives "".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}


	/**
	 * Builds a RelativeLayout with the same margin scaling and background rules as createTextView.
	 */
	public static RelativeLayout createLayout(Activity activity, int left, int top, int right, int bottom, int width, int height, int recId, int color) {
		RelativeLayout newLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(width, height);

		textLayout.leftMargin = (int) ((float) left * AppState.offsetX);
		textLayout.topMargin = (int) ((float) top * AppState.offsetY);
		textLayout.rightMargin = (int) ((float) right * AppState.offsetX);
		textLayout.bottomMargin = (int) ((float) bottom * AppState.offsetY);
		newLayout.setLayoutParams(textLayout);

		if (recId != 0) {
			newLayout.setBackgroundDrawable(activity.getResources().getDrawable(recId));
		}
		if (color != 0) {
			newLayout.setBackgroundColor(color);
		}

		return newLayout;
	}

	/**
	 * Same rules as getInt: the value is read as text and parsed, and a missing or non-numeric
	 * value gives 0.
	 */
	public static double getDouble(JSONObject jObj, String paramName) {
		try {
			return Double.parseDouble(jObj.getString(paramName));
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Same rules as getDouble, parsed as a float.
	 */
	public static float getFloat(JSONObject jObj, String paramName) {
		try {
			return Float.parseFloat(jObj.getString(paramName));
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * False when the array is missing, empty, or its first element is not an object; only element
	 * 0 is inspected.
	 */
	public static boolean hasFieldInFirstItem(JSONObject jsonObj, String arrayName, String fieldName) {
		try {
			return jsonObj.getJSONArray(arrayName).getJSONObject(0).has(fieldName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/***
	 * Returns reverse date if date provided in dd-mm-yyyy format
	 */
	public static String reverseDate(String date) {
		// E.g. "05-03-2020" gives "2020-03-05". A string without exactly three '-' parts gives "",
		// and null is caught and also gives "".
		String reversed = "";
		try {

			String[] parts = date.split("-");

			if (parts.length == 3)
				reversed = parts[2] + "-" + parts[1] + "-" + parts[0];
		} catch (Exception e) {
			return "";
		}
		return reversed;
	}

	/**
	 * Builds an EditText with the same margin scaling and background rules as createTextView.
	 */
	public static EditText createEditText(Activity activity, int left, int top, int right, int bottom, int width, int height, int recId, int color) {
		EditText newTextEdt = new EditText(activity);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(width, height);

		textLayout.leftMargin = (int) ((float) left * AppState.offsetX);
		textLayout.topMargin = (int) ((float) top * AppState.offsetY);
		textLayout.rightMargin = (int) ((float) right * AppState.offsetX);
		textLayout.bottomMargin = (int) ((float) bottom * AppState.offsetY);
		newTextEdt.setLayoutParams(textLayout);
		if (recId != 0) {
			newTextEdt.setBackgroundDrawable(activity.getResources().getDrawable(recId));
		}
		if (color != 0) {
			newTextEdt.setBackgroundColor(color);
		}
		return newTextEdt;
	}


	/**
	 * When the first flavour country code is "GB" the price has two decimals; otherwise it has
	 * three and any '.' becomes ','. E.g. 2.5 gives "2.50" for GB and "2,500" otherwise, assuming
	 * a default locale that writes '.'.
	 */
	public static String formatPrice(double price) {
		String formatedPrice = "";
		DecimalFormat format = new DecimalFormat("0.00");
		try {
			if (FlavourSettings.countryCodes[0].equalsIgnoreCase("GB"))
				formatedPrice = format.format(price);
			else {
				format = new DecimalFormat("0.000");
				formatedPrice = format.format(price);
				formatedPrice = formatedPrice.replace('.', ',');
			}
		} catch (NumberFormatException e) {
		}
		return formatedPrice;
	}

	/**
	 * Shows a long snackbar with white action text on the primary color. Its action opens the
	 * system Wi-Fi settings through ctx, so ctx must be able to start activities.
	 */
	public static void showSnackbar(final Context ctx, View rootView, String message, int duration) {
		Snackbar snackbar = Snackbar.make(rootView, message , Snackbar.LENGTH_LONG)

				.setAction(getStringWithAppName(ctx, R.string.action_settings), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ctx.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				});

		snackbar.setActionTextColor(Color.WHITE);

		View snackbarView = snackbar.getView();
		// getColor falls back to the theme accent color if the primary color resource cannot be
		// read.
		snackbarView.setBackgroundColor(getColor(ctx, R.color.colorPrimary));
		TextView textView = (TextView) snackbarView.findViewById( R.id.snackbar_text );
		TextView action_text = (TextView) snackbarView.findViewById( R.id.snackbar_action );
		textView.setTextSize(18);

		snackbar.show();


	}

	/***
	 * Returns the comparison result of the current date with particular range
	 */
	public static int compareDateRange(int year1, int month1, int day1, int year2, int month2, int day2, int cYear, int cMonth, int cDay) {
		// Only the checked date (cYear, cMonth, cDay) is absolute; both bounds are offsets added
		// to today. year2/month2/day2 give the lower bound and year1/month1/day1 the upper one.
		// Times are zeroed so that only the day counts.
		Calendar cal = Calendar. getInstance();
		cal.set(Calendar.YEAR, cYear);
		cal.set(Calendar.MONTH, cMonth);
		cal.set(Calendar.DAY_OF_MONTH, cDay);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		Calendar cal1 = Calendar. getInstance();
		cal1.add(Calendar. YEAR, year2);
		cal1.add(Calendar. MONTH, month2);
		cal1.add(Calendar. DAY_OF_MONTH, day2);
		cal1.set(Calendar.HOUR, 0);
		cal1.set(Calendar.MINUTE, 0);
		cal1.set(Calendar.SECOND, 0);
		cal1.set(Calendar.MILLISECOND, 0);


		Calendar cal2 = Calendar. getInstance();
		cal2.add(Calendar. YEAR, year1);
		cal2.add(Calendar. MONTH, month1);
		cal2.add(Calendar. DAY_OF_MONTH, day1);
		cal2.set(Calendar.HOUR, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);


		// E.g. bounds of -7 and +7 days: today gives 0, a date 10 days ahead is not before the
		// upper bound but is after the lower, so it gives 1, and 10 days back gives -1. Dates
		// exactly on a bound fall through these tests.
		if (cal.after(cal1) && cal.before(cal2)) {
			//we're within specified date range
			return 0;
		} else if (cal.before(cal2)) {
			//return int -1
			return -1;

		} else if (cal.after(cal1)) {
			//return int 1
			return 1;


		}
		return 0;
	}


	/**
	 * Returns the color resource, or the theme accent color if it cannot be read, e.g. because ctx
	 * is null.
	 */
	public static int getColor(Context ctx, int resId){
		try {
			return ContextCompat.getColor(ctx, resId);
		} catch (Exception e) {
			e.printStackTrace();
			return getAccentColor();
		}
	}


	/**
	 * Unlike showSingletonDialog, this keeps the existing dialog and only swaps its message, so
	 * repeated calls update one window. The first call builds it; OK simply closes it, as
	 * AlertDialog buttons do by default.
	 */
	public static AlertDialog showOrUpdateDialog(Context context, String message) {
		try {
			if(dialog == null) {
				if (context != null) {
					dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setTitle(getStringWithAppName(context, R.string.app_name));
					dialogBuilder.setMessage(message);
					dialogBuilder.setCancelable(false);
					dialogBuilder.setIcon(R.drawable.ic_launcher);
					dialogBuilder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					dialog = dialogBuilder.create();
					if (!dialog.isShowing() && !((Activity) context).isFinishing())// check the dialog's existence
						dialog.show();

				}
			}else {
				// The dialog keeps the Activity from its first call. The context passed now is
				// only used for the finishing check below.
				dialog.setMessage(message);
				if (!dialog.isShowing() && context != null) {
					if (Build.VERSION.SDK_INT >= 4.4)
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
					else
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				// Casting context here throws for a non-Activity, and the method then returns
				// null.
				if (!((Activity) context).isFinishing()) {
					dialog.show(); // Let's show
				}
			}
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Only message is sent to EventTracker, and tracking failures are caught and printed. gender
	 * must not be null, because it is dereferenced before the try block.
	 */
	public static void notifyUser(String message, String bodyText, int offerId, String gender) {
		gender.equalsIgnoreCase("female");
		try {
			EventTracker.getInstance()
					.track(message);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Same as notifyUser, except that tracking failures propagate to the caller.
	 */
	public static void reportEvent(String message, String bodyText, int offerId, String gender) {
		gender.equalsIgnoreCase("female");
		EventTracker.getInstance()
				.track(message);
	}


	/**
	 * Parses groupText into a group id. Null or non-numeric text gives group 0 before delegating.
	 */
	public static void sendUserTags(int userId, String gender, String birthDate, String postcode, String groupText, String transactionDate) {
		int groupId = 0;
		try {
			groupId = Integer.parseInt(groupText);
		} catch (NumberFormatException e) {
			// not a number: no group
		}
		sendUserTags(userId, gender, birthDate, postcode, groupId, transactionDate);
	}

	/**
	 * Sends userID, Gender, Age, PostCode, GroupId and a computed TransactionGroup to OneSignal,
	 * then asks OneSignal for the stored tags and logs them.
	 */
	public static void sendUserTags(int userId, String gender, String birthDate, String postcode, int groupId, String transactionDate) {
		int group = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String simpleFormatCurrent = "0000-00-00";
		String simpleFormatNinety = "0000-00-00";
		String simpleFormatOneEighty = "0000-00-00";
		try {
			Calendar c = Calendar.getInstance();
			simpleFormatCurrent = dateFormat.format(c.getTime());
			// Each bound is formatted and later re-parsed as a yyyy-MM-dd string, so every
			// comparison runs at midnight with the time of day dropped.
			c.add(Calendar.DATE, -90); //minus number would decrement the days
			simpleFormatNinety = dateFormat.format(c.getTime());
			Calendar c1 = Calendar.getInstance();
			c1.add(Calendar.DATE, -180); //minus number would decrement the days
			simpleFormatOneEighty = dateFormat.format(c1.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// TransactionGroup stays 0 for a missing or "null" date, for today's date, for dates
		// exactly on a bound, and for text that fails to parse.
		String tDate = transactionDate == null ? "" : transactionDate;
		if (tDate.equals("") || tDate.equalsIgnoreCase("null")) {
			group = 0;
		} else {
			//New
			try {
				// Group 1 for dates strictly between 90 days ago and today, e.g. 30 days back.
				// Group 2 below covers 90 to 180 days back, e.g. 120 days.
				if (dateFormat.parse(tDate).before(dateFormat.parse(simpleFormatCurrent))
						&&
						dateFormat.parse(tDate).after(dateFormat.parse(simpleFormatNinety))) {
					group = 1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//Active
			try {
				if (dateFormat.parse(tDate).before(dateFormat.parse(simpleFormatNinety))
						&&
						dateFormat.parse(tDate).after(dateFormat.parse(simpleFormatOneEighty))) {
					group = 2;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//Inactive
			try {
				// Group 3 needs the literal "0000-00-00", which lenient parsing turns into a date
				// far in the past; no other date reaches this group.
				if (dateFormat.parse(tDate).before(dateFormat.parse(simpleFormatOneEighty))
						&&
						tDate.equalsIgnoreCase("0000-00-00")) {
					group = 3;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int ageAmount = 0;
		// Callers pass other profile texts in this slot; anything but a dd-mm-yyyy date leaves the age at 0.
		try {
		if (birthDate != null && !birthDate.equals("") && !birthDate.equalsIgnoreCase("null")) {
			// The parts are read as day, month, year. Missing or non-numeric parts, or a future
			// date that makes calculateAge throw, are caught and leave the age at 0.
			String s[] = birthDate.split("-");
			int day = Integer.parseInt(s[0]);
			int month = Integer.parseInt(s[1]);
			int year = Integer.parseInt(s[2]);


			ageAmount = calculateAge(year, month, day);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// GroupId is the group passed in, while TransactionGroup is the recency bucket
			// computed above; the two are separate tags.
			JSONObject jObj = new JSONObject();
			jObj.put("userID", userId);
			jObj.put("Gender", gender);
			jObj.put("Age", ageAmount);
			jObj.put("PostCode", postcode);
			jObj.put("GroupId", groupId);
			jObj.put("TransactionGroup", group);
			OneSignal.sendTags(jObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		OneSignal.getTags(new OneSignal.GetTagsHandler() {
			@Override
			public void tagsAvailable(JSONObject inJSONObject) {
				// inJSONObject will show you what tags you have
				//    currently on the user
				Log.d("onesignal", inJSONObject.toString());
			}
		});

	}

	// To calculate age according date of birth
	public static int calculateAge(int year, int month, int day) {
		// Takes today's year minus the given year, less one if today's month and day fall before
		// the given ones. E.g. a birth year 30 years back with a later month gives 29. It throws
		// IllegalArgumentException when the result is negative.
		GregorianCalendar calendar = new GregorianCalendar();
		int y, m, d, a;

		y = calendar.get(Calendar.YEAR);
		m = calendar.get(Calendar.MONTH);
		d = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.set(year, month, day);

		a = y - calendar.get(Calendar.YEAR);

		if ((m < calendar.get(Calendar.MONTH))
				|| ((m == calendar.get(Calendar.MONTH)) && (d < calendar
				.get(Calendar.DAY_OF_MONTH)))) {
			a--;
		}

		if (a < 0)
			throw new IllegalArgumentException("Age < 0");
		return a;
	}

	/**
	 * Formats amt in Dutch number style for the flavour's first country, with the currency symbol
	 * removed. Percent always gets two decimals and a "%" suffix; other types use digits. E.g.
	 * currency 12.5 with digits 2 gives "12,50", and percent 12.5 gives "12,50%".
	 */
	static public String formatCurrency(Context ctx, String amountType, Float amt, int digits) {
		String currency = "";
		try {
			NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("nl", FlavourSettings.countryCodes[0]));
			if (amountType.equalsIgnoreCase("percent"))
				format.setMaximumFractionDigits(2);
			else
				format.setMaximumFractionDigits(digits);
			if (amountType.equalsIgnoreCase("percent"))
				format.setMinimumFractionDigits(2);
			else
				format.setMinimumFractionDigits(digits);
			DecimalFormat df = (DecimalFormat) format;
			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
			// Clearing the symbol leaves the spacing the locale puts next to it, and the replace
			// below removes that space.
			symbols.setCurrencySymbol("");
			df.setDecimalFormatSymbols(symbols);
			if (amountType.equalsIgnoreCase("currency")) {
				currency = format.format(amt * 1);
			} else if (amountType.equalsIgnoreCase("percent")) {
				currency = format.format(amt) + "%";
			} else {
				currency = format.format(amt * 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a null amountType or amt, returns "".
		if (currency.length() > 0 && currency.contains(" ")) {
			currency = currency.replace(" ", "");
		}
		return currency;
	}


	/**
	 * Reads a static boolean field by reflection. A missing field returns true, and a field that
	 * is not accessible also leaves true. Only fields declared on cl itself are found, and a
	 * non-boolean field throws ClassCastException.
	 */
	public static boolean getStaticBoolean(Class cl, String field) {
		boolean result = true;
		try {
			Field f;
			f = cl.getDeclaredField(field);
			result = (boolean) f.get(null); // static field, pass null

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Same as getStaticBoolean, but a missing or inaccessible field gives false.
	 */
	public static boolean getStaticBooleanOrFalse(Class cl, String field) {
		boolean result = false;
		try {
			Field f;
			f = cl.getDeclaredField(field);
			result = (boolean) f.get(null); // static field, pass null

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Reads colorAccent from the application context's theme and recycles the TypedArray. Any
	 * failure gives white.
	 */
	public static int getAccentColor(){
		try {
			TypedValue typedValue = new TypedValue();
			TypedArray a = CBKApplication.appContext.obtainStyledAttributes(typedValue.data, new int[] { android.support.v7.appcompat.R.attr.colorAccent });
			int color = a.getColor(0, 0);
			a.recycle();
			return color;
		}catch (Exception e){
			return Color.WHITE;
		}
	}

	/**
	 * Like getRegularTypeface, but loads the bold asset; a null context gives null.
	 */
	public static Typeface getBoldTypeface(Context context) {
		return context != null ? Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf") : null;
	}

	/**
	 * Keeps the aspect ratio: a 200x100 bitmap scaled to height 50 has scale 0.5 and becomes
	 * 100x50. The width is truncated, and no filtering is applied.
	 */
	public static Bitmap scaleToHeight(Bitmap bitmap, int maxHeight){
		final float scale = (float) maxHeight / bitmap.getHeight();
		int newWidth = (int) (bitmap.getWidth() * scale);

		return Bitmap.createScaledBitmap(bitmap, newWidth, maxHeight, false);
	}

	public static void logException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Falls back to the launcher icon if drawable_id cannot be loaded.
	 */
	public static Drawable getDrawable(Context context, int drawable_id) {
		try {
			return ResourcesCompat.getDrawable(context.getResources(), drawable_id, null);
		} catch (Exception e) {
			return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_launcher, null);
		}
	}

	/**
	 * Below Android M, or with a null context or array, this always returns true. Otherwise it
	 * returns false at the first permission not granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Hides the soft keyboard only when some view has focus; with no focused view it does nothing.
	 */
	public static void hideKeyboard(Activity activity){
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Shows a non-cancelable confirm dialog and returns it, or null on any exception, e.g. a
	 * non-Activity context.
	 */
	public static AlertDialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onOKClickListener, DialogInterface.OnClickListener onCancelClickListener) {
		try {
			AlertDialog alert;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getStringWithAppName(context, R.string.app_name));
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(message);
			builder.setCancelable(false);
			// With no listeners the dialog gets a single OK that just closes it. Otherwise each
			// non-null listener adds its own button, so passing only a cancel listener gives a
			// dialog without OK.
			if (onOKClickListener == null && onCancelClickListener == null) {
				builder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			} else {
				if (onOKClickListener != null)
					builder.setPositiveButton(getStringWithAppName(context, R.string.OK_STRING), onOKClickListener);
				if (onCancelClickListener != null)
					builder.setNegativeButton(getStringWithAppName(context, R.string.CANCEL_STRING), onCancelClickListener);
			}
			alert = builder.create();
			// When the Activity is finishing the dialog is built but not shown, and is still
			// returned.
			if (!((Activity) context).isFinishing()) {
				alert.show();
			}
			return alert;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns whatever AppState.publicIp currently holds; nothing here fetches it.
	 */
	public static String getPublicIp() {
		return AppState.publicIp;
	}

	/**
	 * True only for items flagged 1 while nobody is signed in (userId 0), so a signed-in user
	 * always gets false.
	 */
	public static boolean isMembersOnly(int showToMembers) {
		return showToMembers == 1 && AppState.userId == 0;
	}

	public static void showToast(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Null gives false; otherwise the text must fully match Android's email address pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Same margin scaling as createTextView; only a non-zero drawable sets the background.
	 */
	public static ImageView createImageView(Activity activity, int left, int top, int right, int bottom, int width, int height, int drawable, int colour) {
		ImageView newImgView = new ImageView(activity);
		RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(width, height);
		imgLayout.leftMargin = (int) ((float) left * AppState.offsetX);
		imgLayout.topMargin = (int) ((float) top * AppState.offsetY);
		imgLayout.rightMargin = (int) ((float) right * AppState.offsetX);
		imgLayout.bottomMargin = (int) ((float) bottom * AppState.offsetY);
		newImgView.setLayoutParams(imgLayout);
		if (drawable != 0) {
			newImgView.setBackgroundDrawable(activity.getResources().getDrawable(drawable));
		}
		return newImgView;
	}

	/**
	 * Returns null on any failure, e.g. an index out of range or an element that is not an object.
	 */
	public static JSONObject getJsonObject(JSONArray jsonArr, int index) {
		try {
			return jsonArr.getJSONObject(index);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Opens the image through the Activity's ContentResolver and decodes a downsampled bitmap. It
	 * returns null when the URI cannot be opened, and the descriptor is closed after decoding.
	 */
	public static Bitmap loadBitmap(Uri selectedImage, Context con) {
		AssetFileDescriptor fileDescriptor = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// BitmapFactory rounds the sample size down to a power of two, so each side is decoded at
		// about a quarter of its size.
		options.inSampleSize = 5;
		Bitmap image = null;
		try {
			try {
				fileDescriptor = ((Activity) con).getContentResolver().openAssetFileDescriptor(selectedImage, "r");
			} catch (Exception e) {
				e.printStackTrace();
				return image;
			}
			if (fileDescriptor != null) {
				image = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
				fileDescriptor.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Shows a non-cancelable dialog used for maintenance notices; context must be an Activity.
	 */
	static private void showFinishDialog(final Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(GeneralUtils.getStringWithAppName(context, R.string.app_name));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);
		builder.setMessage(message);

		builder.
				setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// finishAffinity closes this activity and the ones below it in the task, so OK
					// ends the visible app.
					public void onClick(DialogInterface dialog, int id) {
						((Activity) context).finishAffinity();
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Same grouping and moving steps as sortCurrencyFirst, but currency items come before percent
	 * items, followed by the other types.
	 */
	@SuppressWarnings("unchecked")
	static public ItemList<Shop> sortByTypeOrder(ItemList<Shop> items) {
		items = (ItemList<Shop>) items.clone();
		ArrayList<Float> temp = new ArrayList<Float>();
		ArrayList<Float> temp1 = new ArrayList<Float>();
		ItemList<Shop> tempCurrency = new ItemList<Shop>();
		ItemList<Shop> tempPercent = new ItemList<Shop>();
		ItemList<Shop> sortedList = new ItemList<Shop>();
		for (int index = 0; index < items.size(); index++) {
			if (items.get(index).amountType.equalsIgnoreCase("currency")) {
				temp.add(items.get(index).amount);
			} else if (items.get(index).amountType.equalsIgnoreCase("percent")) {
				temp1.add(items.get(index).amount);
			}
		}
		Comparator<Float> REVERSE = Collections.reverseOrder();
		Collections.sort(temp, REVERSE);
		Collections.sort(temp1, REVERSE);

		for (int currencyIdx = 0; currencyIdx < temp.size(); currencyIdx++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).amountType.equalsIgnoreCase("currency")) {
					if (temp.get(currencyIdx).equals(items.get(j).amount)) {
						tempCurrency.add(items.remove(j));
					}
				}
			}
		}

		for (int percentIdx = 0; percentIdx < temp1.size(); percentIdx++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).amountType.equalsIgnoreCase("percent")) {
					if (temp1.get(percentIdx).equals(items.get(j).amount)) {
						tempPercent.add(items.remove(j));
					}
				}
			}
		}

		// The currency-then-percent order is what separates this method from sortByTypeAndValue.
		sortedList.addAll(tempCurrency);
		sortedList.addAll(tempPercent);
		sortedList.addAll(items);


		return sortedList;
	}


	/**
	 * For shops it works exactly like sortCurrencyFirst: percent first, then currency, each by
	 * amount descending, then the rest.
	 */
	@SuppressWarnings("unchecked")
	static public ItemList<Shop> sortByTypeAndValue(ItemList<Shop> items) {
		items = (ItemList<Shop>) items.clone();
		ArrayList<Float> temp = new ArrayList<Float>();
		ArrayList<Float> temp1 = new ArrayList<Float>();
		ItemList<Shop> tempCurrency = new ItemList<Shop>();
		ItemList<Shop> tempPercent = new ItemList<Shop>();
		ItemList<Shop> sortedList = new ItemList<Shop>();
		for (int index = 0; index < items.size(); index++) {
			if (items.get(index).amountType.equalsIgnoreCase("currency")) {
				temp.add(items.get(index).amount);
			} else if (items.get(index).amountType.equalsIgnoreCase("percent")) {
				temp1.add(items.get(index).amount);
			}
		}
		Comparator<Float> REVERSE = Collections.reverseOrder();
		Collections.sort(temp, REVERSE);
		Collections.sort(temp1, REVERSE);

		for (int currencyIdx = 0; currencyIdx < temp.size(); currencyIdx++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).amountType.equalsIgnoreCase("currency")) {
					if (temp.get(currencyIdx).equals(items.get(j).amount)) {
						tempCurrency.add(items.remove(j));
					}
				}
			}
		}
		for (int percentIdx = 0; percentIdx < temp1.size(); percentIdx++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).amountType.equalsIgnoreCase("percent")) {
					if (temp1.get(percentIdx).equals(items.get(j).amount)) {
						tempPercent.add(items.remove(j));
					}
				}
			}
		}

		sortedList.addAll(tempPercent);
		sortedList.addAll(tempCurrency);
		sortedList.addAll(items);


		return sortedList;
	}

	/**
	 * Orders shops by score, highest first. Unlike the other sorts it takes shops out of the list
	 * passed in, so the caller's list is changed.
	 */
	@SuppressWarnings("unchecked")
	static public ItemList<Shop> sortByAmountDesc(ItemList<Shop> items) {
		ArrayList<Float> temp = new ArrayList<Float>();
		ItemList<Shop> sortedList = new ItemList<Shop>();
		for (int index = 0; index < items.size(); index++) {
			temp.add(items.get(index).score);
		}
		Collections.sort(temp, Collections.reverseOrder());
		for (int currencyIdx = 0; currencyIdx < temp.size(); currencyIdx++) {
			for (int j = 0; j < items.size(); j++) {
				if (temp.get(currencyIdx).equals(items.get(j).score)) {
					sortedList.add(items.remove(j));
				}
			}
		}

		return sortedList;
	}

	public static String getStringWithAppName(Context ctx, int resId) {
		String str = "";
		if (ctx != null) {
			str = ctx.getResources().getString(resId);
			// The app name is resolved by calling this method again, so app_name itself must not
			// contain the token, or the recursion never ends.
			if (str.contains("[@string/app_name]")) {
				str = str.replace("[@string/app_name]", GeneralUtils.getStringWithAppName(ctx, R.string.app_name));
			}
		}
		return str;
	}

	/**
	 * user must be non-null. A null first or last name shows up as the text "null" in the name.
	 */
	public static String fillLinkPlaceholders(String html, String email, UserAccount user) {
		return html.replace("%LINK_REPLACE%", email).replace("%NAME_REPLACE%", user.getFirstName() + " " + user.getLastName());
	}

	/**
	 * Orders deals by name, ignoring case. Names are upper-cased with the default locale and
	 * sorted, then matching deals are moved out of a cloned list in that order. A null name
	 * throws.
	 */
	@SuppressLint("DefaultLocale")
	@SuppressWarnings("unchecked")
	public static ItemList<Deal> sortByNameAsc(ItemList<Deal> items) {
		ItemList<Deal> sortedList = new ItemList<Deal>();
		String newArray[] = new String[items.size()];
		ItemList<Deal> itemsTemp = (ItemList<Deal>) items.clone();
		for (int i = 0; i < itemsTemp.size(); i++)
			newArray[i] = itemsTemp.get(i).name.toUpperCase();
		Arrays.sort(newArray);

		for (int j = 0; j < newArray.length; j++) {
			for (int i = 0; i < itemsTemp.size(); i++) {
				// Deals that share a name ignoring case are all moved on the first match, and
				// later equal names find nothing left.
				if (newArray[j].equalsIgnoreCase(itemsTemp.get(i).name)) {
					sortedList.add(itemsTemp.remove(i));
				}
			}
		}

		return (ItemList<Deal>) sortedList.clone();
	}


}
