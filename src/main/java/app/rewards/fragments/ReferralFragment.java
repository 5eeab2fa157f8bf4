/*
 * Shows a referral heading and description loaded from the general-info request, and offers
 * buttons that share a per-user referral link through Facebook, Twitter, WhatsApp, email and
 * Google+. onCreateView binds the views, starts loadReferral, builds referralLink from
 * AppState.userId, and attaches one click listener per button. Each listener reads referralLink,
 * so all sharing uses the link built for this view. loadReferral shows a blocking progress dialog
 * held in a static field, dismisses it in the callback, then parses the JSON status to fill the
 * texts or show an error dialog. Most share actions check connectivity first and show a dialog
 * when offline; WhatsApp checks only that its app is installed.
 */
package app.rewards.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.api.ApiService;
import app.login.FacebookLoginManager;
import app.login.TwitterLoginHandler;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;

import org.json.JSONObject;

/**
 * Holds the referral link and the parsed ReferralInfo for the current view. The two text views are
 * filled asynchronously, after the general-info response arrives.
 */
public class ReferralFragment extends Fragment {
    private Context context;
    String referralLink;
    private TextView headingText;
    private TextView detailText;
    /**
     * Static, so a newer dialog replaces the reference an earlier one held. The callback dismisses
     * whichever dialog the field refers to when the callback runs.
     */
    public static ProgressDialog loadingDialog;
    /**
     * Set only on a Success response and stays null otherwise.
     */
    ReferralInfo referral;
    private void loadReferral()
    {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(GeneralUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
        loadingDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays up until the callback dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        ApiService apiClient = new ApiService(getActivity());
        // The string passed as the second argument differs per screen: cashboost here, and
        // testimonial in TestimonialFragment.
        apiClient.getGeneralInfo(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                try
                {
                    // Dismissal runs in its own try so that a failure there does not stop the
                    // response from being parsed.
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    // The result is taken to be the raw response text with a status field.
                    // Non-JSON text or a missing status throws into the catch below, which only
                    // logs it and leaves the texts unchanged.
                    String response = (String) result;
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString("status");
                    // Status is compared case-insensitively. Success fills the texts, FAILURE
                    // shows the server's message, and any other value shows the generic error.
                    if (status.equalsIgnoreCase("Success"))
                    {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        referral = ReferralInfo.fromJson(data);
                        // Heading and description may contain HTML markup, which Html.fromHtml
                        // turns into styled text.
                        headingText.setText(Html.fromHtml(referral.getHeading()));
                        detailText.setText(Html.fromHtml(referral.getDescription()));

                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        // Uses the message field from the response itself rather than a local
                        // string.
                        String message = GeneralUtils.getStringOrEmpty(jsonResponse, "message");
                        GeneralUtils.showSingletonDialog(getActivity(),message);
                    } else {
                        GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
                catch(Exception ex)
                {
                    GeneralUtils.logException(ex);
                }
            }
        },"cashboost");

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_refferel_main, container, false);
        // Final so that the click listeners below can read the Facebook username and the signed-in
        // user from it.
        final DatabaseManager databaseManager = DatabaseManager.getInstance(getActivity().getApplicationContext());
        setHasOptionsMenu(true);
        context = getActivity();
        headingText = (TextView) rootView.findViewById(R.id.refferlheadingtext);
        detailText = (TextView) rootView.findViewById(R.id.refferldetailtext);
        final Button emailButton = (Button) rootView.findViewById(R.id.refferelemailbutton);
        Button twitterButton = (Button) rootView.findViewById(R.id.reffereltwitterbutton);
        Button whatsAppButton = (Button) rootView.findViewById(R.id.refferelwhatsappbutton);
        Button facebookButton = (Button) rootView.findViewById(R.id.refferelfaceboookbutton);
        Button googlePlusButton = (Button) rootView.findViewById(R.id.refferelgoogleplusbutton);
       // Runs before the listeners are set. The response arrives later and fills headingText and
       // detailText.
       loadReferral();
        // Built once per view from AppState.userId. For user id 3, the last path segment is
        // (3 + 4000) * 5 = 20015. A later change to the user id only takes effect when the view is
        // recreated.
        referralLink = "http://shopbonus.example/u/"+(AppState.userId+4000)*5;
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtils.isOnline(getActivity())) {
                    // The share message is set on the shared FacebookLoginManager instance before
                    // shareLink is called.
                    FacebookLoginManager.getInstance(getActivity()).setMessage(GeneralUtils.getStringWithAppName(context,R.string.SHARED_VIA_REFFEREL_STRING));
                    if (databaseManager.getFacebookUsername() != null) {
                        // Passes referralLink together with a fixed site name, the referral text,
                        // the site address and a logo image URL.
                        FacebookLoginManager.getInstance(getActivity()).shareLink("shopbonus.example", GeneralUtils.getStringWithAppName(context, R.string.REFERRAL_SHARED_STRING), "http://shopbonus.example", referralLink, "https://www.dealportal.example/templates/default/assets/logo-icon.png");
                    } else {
                        FacebookLoginManager.getInstance(getActivity()).shareLink("shopbonus.example", GeneralUtils.getStringWithAppName(context, R.string.REFERRAL_SHARED_STRING), "http://shopbonus.example", referralLink, "https://www.dealportal.example/templates/default/assets/logo-icon.png");
                    }
                }
                else
                {
                    GeneralUtils.showSingletonDialog(getActivity(),GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtils.isOnline(getActivity())) {
                    // A new handler is made for each click. The static loggedIn flag is set before
                    // login, which receives the referral text with the link appended, plus the
                    // via-referral text.
                    TwitterLoginHandler twitterLoginManager = new TwitterLoginHandler(getActivity());
                    TwitterLoginHandler.loggedIn = true;
                    twitterLoginManager.login(GeneralUtils.getStringWithAppName(context, R.string.REFERRAL_SHARED_STRING) +
                            referralLink, GeneralUtils.getStringWithAppName(context, R.string.SHARED_VIA_REFFEREL_STRING));
                }
                else
                    {
                    GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }
            }
        });
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WhatsApp Message
                PackageManager pm = getActivity().getPackageManager();
                // The launch intent serves as the test for whether WhatsApp is installed; a null
                // means it is not.
                Intent waIntent = pm.getLaunchIntentForPackage("com.whatsapp");
                if(waIntent!=null) {
                    Intent sendWhatsAppIntent = new Intent(Intent.ACTION_SEND);
                    sendWhatsAppIntent.setType("text/plain");
                    sendWhatsAppIntent.setPackage("com.whatsapp");
                    // The shared text is the link with two leading spaces.
                    sendWhatsAppIntent.putExtra(Intent.EXTRA_TEXT, "  " + referralLink);
                    // Wrapped in a chooser titled Share with, even though the intent is already
                    // restricted to the WhatsApp package.
                    startActivity(Intent.createChooser(sendWhatsAppIntent, "Share with"));
                }
                else
                {
                    GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(context, R.string.WHATS_APP_ERROR));
                }
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(NetworkUtils.isOnline(getActivity())) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    i.setType("message/rfc822");
                    // The recipient list holds a single empty address, so the user enters the
                    // recipient in the mail app.
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    i.putExtra(Intent.EXTRA_SUBJECT, GeneralUtils.getStringWithAppName(context, R.string.EMAIL_REFERRAL_SUBJECT_STRING));
                    // The body is the EMAIL_BODY_STRING text with its placeholders filled from
                    // referralLink and the signed-in user.
                    i.putExtra(Intent.EXTRA_TEXT, GeneralUtils.fillLinkPlaceholders(GeneralUtils.getStringWithAppName(context, R.string.EMAIL_BODY_STRING), referralLink, databaseManager.getSignedUser()));
                    startActivity(Intent.createChooser(i, GeneralUtils.getStringWithAppName(context, R.string.EMAIL_CLIENT_SELECT_STRING)));
                }
                else
                {GeneralUtils.showSingletonDialog(getActivity(),GeneralUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));}
            }
        });
        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (NetworkUtils.isOnline(getActivity())) {
                    try {
                        // The Google+ app is checked first. The ActivityNotFoundException catch
                        // covers the case where the package is present but no activity accepts the
                        // share intent.
                        if(GeneralUtils.isPackageInstalled(getActivity(), "com.google.android.apps.plus")) {
                            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                                    .setText(referralLink)
                                    .setType("text/plain")
                                    .getIntent()
                                    .setPackage("com.google.android.apps.plus");
                            startActivity(shareIntent);
                        }
                        else
                        {
                            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(context, R.string.GOOGLE_PLUS_APP_ERROR));
                        }

                    } catch (ActivityNotFoundException anfe) {
                        GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(context, R.string.GOOGLE_PLUS_APP_ERROR));
                    }
                }
                else
                {
                    GeneralUtils.showSingletonDialog(getActivity(),GeneralUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
                }
            }
        });
        return rootView;
    }
}
