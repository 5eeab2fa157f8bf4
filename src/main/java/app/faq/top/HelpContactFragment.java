/*
 * Lets a signed-in user pick a contact topic and send a message. onCreateView binds views, fetches
 * the topic list, then registers the click listener and sets fonts. The fetch callback parses the
 * raw JSON itself, keeps entries whose page is "contact", and fills the spinner through
 * populateSpinner, which builds parallel arrays of names and ids. On submit, onClick checks
 * connectivity and message length, then maps the selected spinner name back to an id through those
 * arrays. sendMessage posts the message with the session user's email and name, falling back to
 * the stored signed-in user.
 */
package app.faq.top;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.ContactTopic;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import android.support.v4.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class HelpContactFragment extends Fragment implements View.OnClickListener {
    Spinner topicSpinner;
    TextView topicLabel, titleLabel, reportLabel;
    EditText messageInput;
    Button submitButton;
    LinearLayout progressContainer;
    /**
     * Both are set in onClick just before sendMessage reads them. natureId carries over from one
     * send to the next.
     */
    String message, natureId;
    /**
     * Created in bindViews and written only by the topic-fetch callback, where it records that
     * fetch's outcome.
     */
    ApiResponse response;
    /**
     * Appended to by each successful load and read by populateSpinner. Index i here matches index
     * i of topicNames and topicIds.
     */
    ArrayList<ContactTopic> topics = new ArrayList<>();
    /**
     * These are parallel arrays: topicIds[i] holds, as a string, the id of the topic named
     * topicNames[i]; for example, natureId 7 becomes "7". Both stay null until the first
     * successful load.
     */
    String[] topicNames, topicIds;

    private void loadTopics() {
        if (NetworkUtils.isOnline(getActivity())) {
            ApiService service = new ApiService(getActivity());
            progressContainer.setVisibility(View.VISIBLE);
            service.getTicketNatures(new ParseCallback() {
                @Override
                public void onParsed(Object object) {
                    // Hidden before parsing, so it disappears on every outcome, including a parse
                    // exception.
                    progressContainer.setVisibility(View.GONE);
                    try {
                        String responseData = (String) object;
                        JSONObject jsonObject = new JSONObject(responseData);
                        // Status is compared case-insensitively, and any value other than success
                        // or failure goes to the generic error dialog. A missing "status" key
                        // throws into the catch, which logs the error and shows no dialog.
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            response.status = ResultStatus.SUCCESS;
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonData.length(); i++) {
                                ContactTopic topic = new ContactTopic();
                                JSONObject topicJson = jsonData.getJSONObject(i);
                                String page = topicJson.getString("page");
                                // Only topics meant for the contact page are offered
                                if (page.equalsIgnoreCase("contact")) {
                                    // getInt throws if natureId is missing or not numeric, which
                                    // ends the loop. Topics added before that point stay in the
                                    // list, but the spinner is not filled.
                                    topic.natureId = topicJson.getInt("natureId");
                                    topic.name = topicJson.getString("name");
                                    page = topicJson.getString("page");
                                    topics.add(topic);
                                }
                            }
                            // Called even when no entry matched. In that case populateSpinner
                            // leaves the spinner without an adapter.
                            populateSpinner();
                        } else if (jsonObject.getString("status").equalsIgnoreCase("Failure")) {
                            response.status = ResultStatus.FAILURE;
                            response.message = GeneralUtils.getStringOrEmpty(jsonObject, "message");
                            GeneralUtils.showSingletonDialog(getActivity(), response.message);
                        } else {
                            response.status = ResultStatus.SOME_THING_WENT_WRONG;
                            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception e) {
                        response.status = ResultStatus.SOME_THING_WENT_WRONG;
                        GeneralUtils.logException(e);
                    }
                }
            });
        } else {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * No arguments are set, and the fragment reads none.
     */
    public static Fragment newInstance() {
        HelpContactFragment fragment = new HelpContactFragment();
        return fragment;
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    private void applyTypefaces() {
        topicLabel.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        titleLabel.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        reportLabel.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        messageInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        submitButton.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
    }

    private void populateSpinner() {
        topicNames = new String[topics.size()];
        for (int i = 0; i < topics.size(); i++) {
            topicNames[i] = topics.get(i).name;
        }

        topicIds = new String[topics.size()];
        for (int i = 0; i < topics.size(); i++) {
            topicIds[i] = "" + topics.get(i).natureId;
        }

        // With zero topics the spinner gets no adapter. getSelectedItem then returns null, which
        // onClick turns into the string "null".
        if (topicNames.length > 0) {
            ArrayAdapter<String> topicsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, topicNames);
            topicsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            topicSpinner.setAdapter(topicsAdapter);
        }
    }

    /**
     * AppState.session is preferred, and the database lookup is used only when it is null. If
     * neither yields a user, an error dialog is shown and nothing is sent.
     */
    private void sendMessage() {
        UserAccount user = AppState.session;
        if (user == null) {
            DatabaseManager manager = DatabaseManager.getInstance(getActivity());
            user = manager.getSignedUser();
        }
        if (user != null) {
            String email = user.getEmail();
            String name = user.getName();
            // After the callback, the arguments are, in order: the user id from AppState, email,
            // message, topic id, name and the localized app name.
            new ApiService(getActivity()).submitFeedback(new ParseCallback() {
                @Override
                public void onParsed(Object object) {
                    ApiResponse result = (ApiResponse) object;
                    // SUCCESS and FAILURE both show the server's message. Any other status shows
                    // the generic text.
                    if (result.status == ResultStatus.SUCCESS) {
                        GeneralUtils.showSingletonDialog(getActivity(), result.message);
                    } else if (result.status == ResultStatus.FAILURE) {
                        GeneralUtils.showSingletonDialog(getActivity(), result.message);
                    } else {
                        GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }, AppState.userId, email, message, natureId, name, GeneralUtils.getStringWithAppName(getActivity(), R.string.app_name));
        } else {
            GeneralUtils.showOrUpdateDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtils.isOnline(getActivity())) {
            message = messageInput.getText().toString().trim();
            // Length is checked after trimming, so "  ab  " (2 characters) is rejected, and 500
            // characters is the longest accepted message.
            if (message.length() >= 3 && message.length() <= 500) {
                // String.valueOf turns a null selection into "null", which matches no topic unless
                // one is literally named that.
                String topic = String.valueOf(topicSpinner.getSelectedItem());
                // The match is by display name, case-insensitively. With duplicate names the last
                // one wins. With no match, or no topics loaded, natureId keeps its previous value,
                // which is null on the first send.
                for (int i = 0; topicNames != null && i < topicNames.length; i++) {
                    if (topic.equalsIgnoreCase(topicNames[i])) {
                        natureId = topicIds[i];
                    }
                }
                sendMessage();
            } else {
                messageInput.setError(GeneralUtils.getStringWithAppName(getActivity(), R.string.CONTACT_US_MESSAGE_LENGTH_STRING));
            }
        } else {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_contact, container, false);
        bindViews(view);
        loadTopics();
        setListeners();
        applyTypefaces();
        return view;
    }

    private ProgressBar progressBar;

    private void bindViews(View view) {
        topicSpinner = (Spinner) view.findViewById(R.id.sp_fragment_help_contact_topic);
        topicLabel = (TextView) view.findViewById(R.id.fragment_help_contact_topic_string);
        titleLabel = (TextView) view.findViewById(R.id.fragment_help_contact_title_string);
        reportLabel = (TextView) view.findViewById(R.id.fragment_help_contact_report_string);
        messageInput = (EditText) view.findViewById(R.id.fragment_help_contact_report_edit_text);
        submitButton = (Button) view.findViewById(R.id.fragment_help_contact_submit_button);
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_help_contact_progress_container);
        // Created here because the load callback writes into it. loadTopics runs after bindViews
        // in onCreateView.
        response = new ApiResponse();
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_help_contact_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }
}
