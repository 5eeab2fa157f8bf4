/*
 * Manages a user's email preferences and a from/to date range as two separate server updates on
 * one screen. onCreateView binds the list and a footer holding the date fields and buttons, then
 * loadEmailPreferences fetches the preference list. Its success path calls
 * populateEmailPreferences, which loads the user profile and builds the adapter with the saved
 * selections. onFromDateSet and onToDateSet validate a picked date against today and store it in
 * static calendars. The duration button runs submitDuration and then updateDuration. The update
 * button runs updateEmailPreferences, which sends only when the selection differs from
 * savedEmailPrefs.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapters.preferences.EmailPreferenceAdapter;
import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.models.EmailPreference;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.app.HomeActivity;
import com.velderen.customComponents.DatePickerFragment;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class InformedByEmailFragment extends Fragment implements View.OnClickListener {
    private LinearLayout progressContainer;
    private ListView emailList;
    private ProgressBar progressBar;
    private String pageKey;
    private String listKey;
    private EmailPreferenceAdapter adapter;
    Button durationButton;
    Button updateButton;
    UserAccount userInfo;
    DatabaseManager userManager;
    TextView emptyView;
    TextView blockText;
    public static ProgressDialog progressDialog;
    /**
     * Static like the other date fields, so the fields, calendars and picking flags are reachable
     * through the class and shared by every instance.
     */
    public static EditText fromDateField;
    public static EditText toDateField;
    /**
     * toCalendar and fromCalendar hold accepted picks. When either is null, submitDuration parses
     * both fields' text instead.
     */
    public static Calendar toCalendar;
    public static Calendar fromCalendar;
    /**
     * Set by onClick just before a picker opens and cleared by the first onFromDateSet or
     * onToDateSet call, so each opening handles at most one pick.
     */
    public static boolean pickingDate;
    public static boolean pickingToDate;
    public static boolean pickingFromDate;
    private String userToken;
    /**
     * Scratch date parts: fillUserInfo leaves month one-based, while showDatePicker stores it
     * zero-based before passing it on.
     */
    private int year;
    private int month;
    private int day;
    private Date selectedDate;
    /**
     * Saved selections handed to the adapter: either the single value "off" or the saved
     * comma-separated entries, one per item.
     */
    private ArrayList<String> selectedItems = new ArrayList<String>();
    /**
     * Last known saved preferences. populateEmailPreferences sets it from the profile,
     * updateEmailPreferences converts its commas to dashes, and a successful update replaces it.
     */
    private String savedEmailPrefs;
    String selectedPrefs="";
    String toDate;
    String fromDate;
    /**
     * Static activity context, set in bindViews and used by populateEmailPreferences to build the
     * service and the adapter.
     */
    public static Context context;



    private void loadEmailPreferences() {
        // These two keys are passed to getWithParam as its extra arguments.
        pageKey = "page";
        listKey = "userMailList";
        progressContainer.setVisibility(View.VISIBLE);

        ApiService service = new ApiService(getActivity());
        if (!NetworkUtils.isOnline(getActivity())) {       // check for internet connection
            progressContainer.setVisibility(View.GONE);
            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        service.getWithParam(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // A null result shows the empty view in place of the list.
                if(result==null){
                    emailList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    JSONObject responseJson = new JSONObject();
                    JSONArray dataJson = new JSONArray();
                    ArrayList<EmailPreference> preferenceList = new ArrayList<>();
                    String status = "";

                    // If parsing throws, status stays "" and the generic error branch is taken.
                    try {
                        responseJson = new JSONObject(result.toString());
                        dataJson = responseJson.getJSONArray("data");
                        status = responseJson.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (status.equalsIgnoreCase("Success")) {
                        for (int i = 0; i < dataJson.length(); i++) {
                            // Each array element is converted to an EmailPreference through its
                            // JSON text.
                            JSONObject formatJson = GeneralUtils.getJsonObject(dataJson, i);
                            EmailPreference emailPreference = EmailPreference.fromJson(formatJson.toString());
                            preferenceList.add(emailPreference);
                        }
                        // The progress container stays visible here; populateEmailPreferences
                        // hides it once the profile has loaded.
                        populateEmailPreferences(preferenceList);
                    } else if (status.equalsIgnoreCase("Failure")) {
                        String errorMsg = GeneralUtils.getStringOrEmpty(responseJson, "message");
                        GeneralUtils.showSingletonDialog(getActivity(), errorMsg);
                        return;
                    } else {
                        GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }
        }, pageKey, listKey);
    }

    /**
     * Styles footer views directly, so bindViews must have found them first; it calls this as its
     * last step.
     */
    private void setTypefaces() {
        blockText.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        toDateField.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        fromDateField.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        durationButton.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
    }



    private void fillUserInfo() {


        // Records today's date, reads the stored login token and clears both date fields.
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based; the increment makes month one-based, so index 0 becomes
        // 1.
        month++;
        userManager = DatabaseManager.getInstance(getActivity().getApplicationContext());
        LoginCredentials user = userManager.getLogin();
        // Without a stored login the token is "", and updateDuration sends that empty token.
        if (user == null) {

            userToken = "";
        } else {
            userToken = user.token;
            String username = user.username;
        }
        // Every branch below leaves the field empty, whether the profile date is null, the
        // all-zero value or any other value.
        if(userInfo!=null) {
            String fromDate=userInfo.fromDate;
            if (fromDate==null) {
                fromDateField.setText("");

            } else {
                if(fromDate.equals("00-00-0000")){
                    fromDateField.setText("");
                }else {
                    fromDateField.setText("");
                }
            }
            String toDate=userInfo.toDate;
            if (toDate==null) {
                toDateField.setText("");

            } else {
                if(toDate.equals("00-00-0000")){
                    toDateField.setText("");

                } else {
                    toDateField.setText("");
                }
            }
        }
    }

    /**
     * Validates the two date fields and calls updateDuration only for a non-empty, well-formed
     * range whose end is not before its start. When offline it stops before any check.
     */
    private void submitDuration() {
        if (!NetworkUtils.isOnline(getActivity())) {       // check for internet connection
            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        // Both values go into the instance fields that updateDuration later sends and stores.
        toDate = toDateField.getText().toString();
        fromDate = fromDateField.getText().toString();

        // Only both fields being empty is caught here. A single empty field splits into one part
        // and is rejected by the checks below.
        if(toDate.equals("") && fromDate.equals("")){
            toDateField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_TO_CASHMAIL_DATE_STRING));
            fromDateField.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.INVALID_FROM_CASHMAIL_DATE_STRING));
            return;
        }

        // Text is parsed only when the pickers have not already supplied both calendars; two
        // accepted picks skip these format checks.
        if (fromCalendar == null || toCalendar == null) {
            String[] toDateParts = toDate.split("-");
            String[] fromDateParts = fromDate.split("-");

            // The pattern needs three dash-separated digit groups, optionally followed by more;
            // the all-zero date is rejected as well.
            if (!fromDate.matches("\\d+-\\d+-\\d+(-.*)?") || fromDate.equals("00-00-0000")) {
                GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INVALID_FROM_CASHMAIL_DATE_STRING));
                return;
            }
            if (!toDate.matches("\\d+-\\d+-\\d+(-.*)?") || toDate.equals("00-00-0000")) {
                GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INVALID_TO_CASHMAIL_DATE_STRING));
                return;
            }

            // Parts are month-day-year: for text beginning 12-5- the month index becomes 11, the
            // day 5, and the year is the third group.
            int fromYear = Integer.parseInt(fromDateParts[2]);
            int fromMonth = Integer.parseInt(fromDateParts[0]) - 1;
            int fromDay = Integer.parseInt(fromDateParts[1]);
            fromCalendar = Calendar.getInstance();
            fromCalendar.set(Calendar.YEAR, fromYear);
            fromCalendar.set(Calendar.MONTH, fromMonth);
            fromCalendar.set(Calendar.DAY_OF_MONTH, fromDay);
            fromCalendar.set(Calendar.HOUR, 0);
            fromCalendar.set(Calendar.MINUTE, 0);
            fromCalendar.set(Calendar.SECOND, 0);
            fromCalendar.set(Calendar.MILLISECOND, 0);

            int toYear = Integer.parseInt(toDateParts[2]);
            int toMonth = Integer.parseInt(toDateParts[0]) - 1;
            int toDay = Integer.parseInt(toDateParts[1]);
            toCalendar = Calendar.getInstance();
            toCalendar.set(Calendar.YEAR, toYear);
            toCalendar.set(Calendar.MONTH, toMonth);
            toCalendar.set(Calendar.DAY_OF_MONTH, toDay);
            toCalendar.set(Calendar.HOUR, 0);
            toCalendar.set(Calendar.MINUTE, 0);
            toCalendar.set(Calendar.SECOND, 0);
            toCalendar.set(Calendar.MILLISECOND, 0);
        }

        // An end before the start is rejected. Equal dates pass, since before is strict.
        if (toCalendar.before(fromCalendar)) {
            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INVALID_FROM_TO_CASHMAIL_DATE_STRING));
            return;
        }

            updateDuration();
        }


    /**
     * Shows a blocking progress dialog and sends the range already checked by submitDuration,
     * together with the stored token.
     */
    private void updateDuration() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService service = new ApiService(getActivity());

        service.updateTempEmail(new ParseCallback() {
            @Override
            public void onParsed(Object object) {
                ApiResponse response = (ApiResponse) object;
                try {
                    // Dismissed before the isAdded check, so the dialog is closed even when the
                    // fragment has been detached.
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Everything past this point calls getActivity or getString, which need an
                // attached fragment.
                if (!isAdded()) {
                    return;
                }

                // Connectivity is checked again after the response to choose the message. When
                // offline, the no-internet dialog appears even though a response arrived.
                if (NetworkUtils.isOnline(getActivity())) {
                    try {
                        if(response.status == ResultStatus.SUCCESS) {

                            // On success the new range is stored locally through the database
                            // manager before the confirmation dialog is shown.
                            userManager.updateBlockNotification(toDate,fromDate);
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            alertDialog.setTitle(getString(R.string.app_name));
                            alertDialog.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                            alertDialog.setCancelable(false);
                            alertDialog.setIcon(R.drawable.ic_launcher);
                            alertDialog.setPositiveButton(getString(R.string.OK_STRING), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = alertDialog.create();
                            alert.show();



                        }else if (response.status ==ResultStatus.FAILURE){
                            GeneralUtils.showSingletonDialog(getActivity(), response.message);

                        }
                        else
                            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));

                    } catch (Exception e) {
                        // Any exception while handling the response is logged and reported with
                        // the generic message.
                        GeneralUtils.logException(e);
                        GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }

                } else {
                    GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
                    return;
                }
            }
        }, toDate, fromDate, userToken);
    }

    /**
     * Sends the checked preferences only when they differ from the saved ones. savedEmailPrefs
     * must already be set by populateEmailPreferences, since replaceAll is called on it.
     */
    private void updateEmailPreferences() {
        String selectedList="";
        for (int j=0;j<EmailPreferenceAdapter.selectedItems.size();j++)
        {
            // Each selected item is a colon-separated string: part 3 is the value sent and part 4
            // marks whether it is checked. An item with fewer than five parts throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = EmailPreferenceAdapter.selectedItems.get(j).toString().split(":");

            if(parts[4].equals("true")){
                // Checked values are joined with dashes: checked 2 and 5 give "2-5-", which
                // stripTrailingDash trims to "2-5".
                selectedList=selectedList+parts[3]+"-";
            }

        }
        selectedPrefs=stripTrailingDash(selectedList);

        // Saved preferences use commas, so "2,5" becomes "2-5" and compares in the same form as
        // selectedPrefs. No request is made when the two match.
        savedEmailPrefs=savedEmailPrefs.replaceAll(",","-");
        if(!savedEmailPrefs.equals(selectedPrefs)) {

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiService service = new ApiService(getActivity());

            service.updateMailPreference(new ParseCallback() {
                @Override
                public void onParsed(Object object) {

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!isAdded()) {
                        return;
                    }
                    ApiResponse response = (ApiResponse) object;

                    if (NetworkUtils.isOnline(getActivity())) {
                        try {
                            if (response.status == ResultStatus.SUCCESS) {
                                // Keeps the next comparison against what was just sent, so
                                // pressing update again without changes sends nothing.
                                savedEmailPrefs=selectedPrefs;

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle(getString(R.string.app_name));
                                alertDialog.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
                                alertDialog.setCancelable(false);
                                alertDialog.setIcon(R.drawable.ic_launcher);
                                alertDialog.setPositiveButton(getString(R.string.OK_STRING), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = alertDialog.create();
                                alert.show();



                            } else if (response.status == ResultStatus.FAILURE) {
                                GeneralUtils.showSingletonDialog(getActivity(), response.message);

                            } else
                                GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));

                        } catch (Exception e) {
                            GeneralUtils.logException(e);
                            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }

                    } else {
                        GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
                        return;
                    }

                }
            }, selectedPrefs);
        }
    }

    public InformedByEmailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_informed_by_email, container, false);
        bindViews(view);
        loadEmailPreferences();

        return view;
    }

    private void populateEmailPreferences(ArrayList<EmailPreference> preferences) {
        // A second request, for the user profile. The adapter is built only after it returns, so
        // it receives the preference list and the saved selections together.
        ApiService service = new ApiService(context);
        service.loadUserProfile(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                try {
                    userInfo = (UserAccount) result;

                    // Runs with userInfo just set; the token itself comes from the stored login,
                    // not from this profile.
                    fillUserInfo();
                        String prefs=userInfo.getEmailPrefs();

                        savedEmailPrefs=prefs;

                    // An empty or "off" profile value becomes a single "off" selection. Otherwise
                    // each comma-separated entry becomes one selection, so "2,5" gives ["2", "5"].
                    if(prefs.equals("")){
                        selectedItems.add("off");
                        adapter = new EmailPreferenceAdapter(context,preferences,selectedItems);
                        emailList.setAdapter(adapter);

                    }else {
                        if(prefs.equals("off")){
                            selectedItems.add("off");
                        }else {
                            String[] parts = prefs.split(",");

                            for (int j = 0; j < parts.length; j++) {
                                selectedItems.add(parts[j]);
                            }
                        }
                        adapter = new EmailPreferenceAdapter(context,preferences,selectedItems);
                        emailList.setAdapter(adapter);

                    }
                    progressContainer.setVisibility(View.GONE);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }



    private void bindViews(View view) {
        // The static context is set first because the footer inflation below and later callbacks
        // use it.
        context = getActivity();
        progressBar = (ProgressBar) view.findViewById(R.id.informed_by_email_progress);
        progressBar.getIndeterminateDrawable().setColorFilter
                (ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        progressContainer = (LinearLayout) view.findViewById(R.id.rlayout_fragment_informed_by_email_progress_container);
        emailList = (ListView) view.findViewById(R.id.lv_email_preferences);
        emptyView = (TextView) view.findViewById(R.id.fragment_informedbymail_empty_view);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The footer holds the date fields, the duration and update buttons and the block text. It
        // is inflated without a parent and added as a list footer so it scrolls beneath the
        // preference rows.
        View footerView = inflater.inflate(R.layout.fragment_informbyemail_listview_footer, null, false);
        updateButton = (Button)footerView.findViewById(R.id.btn_fragment_informed_by_email_update_submit);
        updateButton.setOnClickListener(this);
        toDateField = (EditText)footerView.findViewById(R.id.et_fragment_informed_by_email_to);
        fromDateField = (EditText)footerView.findViewById(R.id.et_fragment_informed_by_email_from);
        durationButton = (Button)footerView.findViewById(R.id.btn_fragment_informed_by_email_duration_submit);
        blockText=(TextView)footerView.findViewById(R.id.txt_fragment_informed_by_email_block_string);
        // All four clickable views route to onClick, which tells them apart by id.
        durationButton.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        fromDateField.setOnClickListener(this);


        emailList.addFooterView(footerView);
        setTypefaces();
    }

    @Override
    public void onClick(View view) {
        // Tapping a date field sets the picking flags for that field before opening the picker.
        switch (view.getId()) {
            case R.id.btn_fragment_informed_by_email_duration_submit:
                submitDuration();
                break;

            case R.id.et_fragment_informed_by_email_to:
                pickingDate = true;
                pickingFromDate = false;
                pickingToDate = true;
                showDatePicker(toDateField);
                break;

            case R.id.et_fragment_informed_by_email_from:
                pickingDate = true;
                pickingFromDate = true;
                pickingToDate = false;
                showDatePicker(fromDateField);
                break;

            case R.id.btn_fragment_informed_by_email_update_submit:
                updateEmailPreferences();
                break;



        }
    }
    /**
     * Opens the picker at the field's date when the field holds one, otherwise at today. The month
     * is passed zero-based, as Calendar returns it.
     */
    public void showDatePicker(EditText editText) {
        String fieldDate = editText.getText().toString();
        if (!editText.getText().toString().equals("")) {
            // the fields hold month-day-year
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
            try {
                selectedDate = sdf.parse(fieldDate);
            } catch (ParseException e) {
                e.printStackTrace();
                // Unparseable field text falls back to today.
                selectedDate = new Date();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            // The picker takes day, month and year in that order.
            DatePickerFragment datePicker=new DatePickerFragment(editText,day,month,year);
            datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");

        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerFragment datePicker=new DatePickerFragment(editText,day,month,year);
            datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");}
    }
    /**
     * Accepts a start date only when it is strictly after today, with hour, minute, second and
     * millisecond zeroed, and before one year and one day from now. A rejected pick shows a dialog
     * and clears fromCalendar. month is zero-based.
     */
    public void onFromDateSet(int year, int month, int day) {

        if (pickingDate) {
            pickingDate = false;

            Calendar picked = Calendar.getInstance();
            picked.set(Calendar.MILLISECOND, 0);
            picked.set(Calendar.SECOND, 0);
            picked.set(Calendar.MINUTE, 0);
            picked.set(Calendar.HOUR, 0);
            picked.set(Calendar.DAY_OF_MONTH, day);
            picked.set(Calendar.MONTH, month);
            picked.set(Calendar.YEAR, year);

            Calendar current = Calendar.getInstance();
            current.set(Calendar.MILLISECOND, 0);
            current.set(Calendar.SECOND, 0);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.HOUR, 0);

            Calendar futureDate = Calendar.getInstance();
            futureDate.add(Calendar.YEAR, 1);
            futureDate.add(Calendar.DAY_OF_MONTH, 1);
            futureDate.set(Calendar.HOUR, 0);
            futureDate.set(Calendar.MINUTE, 0);
            futureDate.set(Calendar.SECOND, 0);
            futureDate.set(Calendar.MILLISECOND, 0);

            if (!picked.after(current) || !picked.before(futureDate)) {
                // An out-of-range pick with today's year and day-of-month but the next month index
                // is moved one day later and accepted.
                if ((picked.get(Calendar.YEAR) == current.get(Calendar.YEAR)) && (picked.get(Calendar.MONTH) == current.get(Calendar.MONTH) +1) && (picked.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH))) {

                    picked.add(Calendar.DAY_OF_MONTH,1);
                    String formattedDate = (picked.get(Calendar.MONTH) +1) + "-" + picked.get(Calendar.DAY_OF_YEAR) + "-" + picked.get(Calendar.YEAR) + "";
                    fromDateField.setText(formattedDate);
                    fromCalendar = picked;
                }else {
                    // A date not after today gets the too-early message; a date past the window
                    // gets the invalid-date message.
                    if (picked.before(current)) {
                        GeneralUtils.showSingletonDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.FROM_CASHMAIL_DATE_SMALLER_THAN_CURRENT_DATE_STRING));
                    } else {

                        GeneralUtils.showSingletonDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.INVALID_FROM_CASHMAIL_DATE_STRING));
                    }
                    // Clearing the calendar makes submitDuration parse the field text rather than
                    // use a pick.
                    fromCalendar = null;
                }
            } else {

                // Written as month-day-year with the month made one-based, matching what
                // submitDuration and showDatePicker parse: month index 3 and day 9 give "4-9-"
                // followed by the year.
                String formattedDate = (picked.get(Calendar.MONTH) +1) + "-" + picked.get(Calendar.DAY_OF_MONTH) + "-" + picked.get(Calendar.YEAR) + "";
                fromDateField.setText(formattedDate);
                fromCalendar = picked;
            }
        }
    }

    /**
     * Applies the same checks as onFromDateSet, with a window up to two years and one day ahead
     * and no special case. An accepted pick sets toCalendar and fills the field; a rejected one
     * clears toCalendar.
     */
    public void onToDateSet(int year, int month, int day) {
        if (pickingDate) {
            pickingDate = false;

            Calendar picked = Calendar.getInstance();
            picked.set(Calendar.YEAR, year);
            picked.set(Calendar.MONTH, month);
            picked.set(Calendar.DAY_OF_MONTH, day);
            picked.set(Calendar.HOUR, 0);
            picked.set(Calendar.MINUTE, 0);
            picked.set(Calendar.SECOND, 0);
            picked.set(Calendar.MILLISECOND, 0);

            Calendar current = Calendar.getInstance();
            current.set(Calendar.HOUR, 0);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);
            current.set(Calendar.MILLISECOND, 0);

            Calendar futureDate = Calendar.getInstance();
            futureDate.add(Calendar.YEAR, 2);
            futureDate.add(Calendar.DAY_OF_MONTH, 1);
            futureDate.set(Calendar.HOUR, 0);
            futureDate.set(Calendar.MINUTE, 0);
            futureDate.set(Calendar.SECOND, 0);
            futureDate.set(Calendar.MILLISECOND, 0);

            if (!picked.after(current) || !picked.before(futureDate)) {
                if (picked.before(current)) {
                    GeneralUtils.showSingletonDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.TO_CASHMAIL_DATE_SMALLER_THAN_CURRENT_DATE_STRING));
                } else {

                    GeneralUtils.showSingletonDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.INVALID_TO_CASHMAIL_DATE_STRING));
                }

                toCalendar = null;
            } else {

                String formattedDate = (picked.get(Calendar.MONTH) + 1) + "-" + picked.get(Calendar.DAY_OF_MONTH) + "-" + picked.get(Calendar.YEAR) + "";
                toDateField.setText(formattedDate);
                toCalendar = picked;
            }
        }
    }

    /**
     * Removes at most one trailing dash; null and empty strings come back unchanged. "2-5-" gives
     * "2-5", and "2--" gives "2-".
     */
    public String stripTrailingDash(String text) {
        String result = text;
        if (result != null
                && result.length() > 0
                && result.charAt(result.length() - 1) == '-') {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
