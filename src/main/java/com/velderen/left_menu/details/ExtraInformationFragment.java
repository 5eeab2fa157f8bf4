/*
 * Loads a list of questions from the server into a list view, keeps one answer string per
 * question, and submits the answers as one JSON object. onCreateView binds the views, hooks the
 * submit button and starts loadQuestions. Its callback fills the static answers list through
 * populateAnswers and hands the questions to the adapter. The submit button stays hidden until a
 * successful, non-empty question list arrives. onClick refuses to send while any answer is empty,
 * then posts a JSON object keyed by one-based question position.
 */
package com.velderen.left_menu.details;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapters.questions.QuestionAdapter;
import app.api.ApiService;
import app.database.model.ApiResponse;
import app.database.models.Question;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExtraInformationFragment extends Fragment implements View.OnClickListener {
    /**
     * Shown while questions load and hidden again in every outcome of loadQuestions, both offline
     * and once the callback runs.
     */
    LinearLayout progressContainer;
    private TextView detailText;
    private ProgressBar progressBar;
    ListView listView;
    /**
     * Holds the JSON text of the most recent submission, built in onClick and passed to
     * submitAnswer.
     */
    String answersJson;
    Button submitButton;
    public static ProgressDialog progressDialog;
    /**
     * Static, so it is reachable through the class without an instance and shared by every
     * instance. populateAnswers replaces it with a list as long as the question list, and onClick
     * reads entry i as the answer to question i+1.
     */
    public static ItemList<String> answers;

    private void loadQuestions() {
        progressContainer.setVisibility(View.VISIBLE);
        if (!NetworkUtils.isOnline(getActivity())) {       // check for internet connection
            // When offline the progress is hidden again and no request is made.
            progressContainer.setVisibility(View.GONE);
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        ApiService service = new ApiService(getActivity());
        service.getQuestions(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // The result is cast to a question list whose header carries the status. FAILURE
                // shows the server's subtitle, and any other non-success status shows a generic
                // message.
                final ItemList<Question> questionList = (ItemList<Question>) result;
                progressContainer.setVisibility(View.GONE);
                if (questionList.header == ResultStatus.SUCCESS) {
                    populateAnswers(questionList);
                    // Submit appears only when at least one question came back, so an empty list
                    // leaves nothing to submit.
                    if(questionList.size() != 0)
                    submitButton.setVisibility(View.VISIBLE);
                }
                else if (questionList.header == ResultStatus.FAILURE) {
                    GeneralUtils.showSingletonDialog(getActivity(), questionList.subtitle);
                } else {
                    GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });


    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        JSONObject answerJson = new JSONObject();
        int size = answers.size();
        for (int i = 0; i < size; i++) {
            try {
                // A single empty answer stops the whole submission before any JSON is sent or any
                // progress is shown.
                if(answers.get(i).equalsIgnoreCase("")){
                    GeneralUtils.showOrUpdateDialog(getActivity(),"Please Answer All Questions Before Submit");
                    return;
                }
                // Keys are one-based positions: answers ["a", "b"] become {"1":"a","2":"b"}.
                answerJson.putOpt(""+(i+1), answers.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        answersJson = answerJson.toString();
        ApiService service = new ApiService(getActivity());
        // The dialog is shown before the online check, so the offline branch has to cancel it
        // before returning.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.AUTHENTICATION_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (!NetworkUtils.isOnline(getActivity())) {       // check for internet connection
            progressDialog.cancel();
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        service.submitAnswer(new ParseCallback() {
            @Override
            public void onParsed(Object object) {
                ApiResponse response = (ApiResponse) object;
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // FAILURE and DATABASE_SOME_THING_WENT_WRONG both show the server's message; every
                // other status falls back to a generic one.
                switch (response.status) {
                    case SUCCESS:
                        GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.ACCOUNT_UPDATE_STRING));
                        break;
                    case FAILURE:
                        GeneralUtils.showSingletonDialog(getActivity(), response.message);
                        break;
                    case DATABASE_SOME_THING_WENT_WRONG:
                        GeneralUtils.showSingletonDialog(getActivity(), response.message);
                        break;
                    default:
                        GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        break;
                }
            }
        }, answersJson);
    }


    public ExtraInformationFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_extra_information, container, false);
        bindViews(view);
        setListeners();
        loadQuestions();

        return view;
    }



    private void populateAnswers(ItemList<Question> questionList) {

        int size = questionList.size();
        // A fresh list on each load keeps answers aligned index by index with questionList.
        answers = new ItemList<>();
        for(int i =0; i< size ; i++){
            // An existing answer is kept only when it is neither empty nor the select-option
            // placeholder text. Otherwise the slot gets "", which onClick treats as unanswered.
            if(!questionList.get(i).answer.equalsIgnoreCase("") && !questionList.get(i).answer.equalsIgnoreCase(getString(R.string.SELECT_OPTION_TEXTFIELD_STRIG))){
                answers.add(questionList.get(i).answer);
            }
            else {
                answers.add("");
            }
        }
        QuestionAdapter questionAdapter = new QuestionAdapter(getActivity(), questionList);
        listView.setAdapter(questionAdapter);
        listView.setDividerHeight(0);
    }

    private void bindViews(View view) {
        submitButton = (Button) view.findViewById(R.id.btn_fragment_extra_information_submit);
        // Hidden until loadQuestions succeeds with at least one question.
        submitButton.setVisibility(View.GONE);
        listView= (ListView) view.findViewById(R.id.lv_fragment_extra_information_List);
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_extra_information_container);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_extra_information_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter
                (ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        detailText = ((TextView) view.findViewById(R.id.txt_fragment_extra_information_detail));
        // The benefit defaults to 0.1 and becomes 0.15 only when the app-name string equals one
        // particular value. It is then formatted with two decimals into the detail text.
        float benefit=0.1f;
        String appName= GeneralUtils.getStringWithAppName(getContext(), R.string.app_name);
        if(appName.equalsIgnoreCase("RewardPortal.example")) {
            benefit=0.15f;
        }

        detailText.setText(String.format(GeneralUtils.getStringWithAppName(getActivity(), R.string.extrainformationdetailtext), GeneralUtils.formatCurrency(getActivity(), "", benefit, 2)));
    }
}
