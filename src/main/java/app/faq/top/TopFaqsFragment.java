/*
 * Shows a list of FAQ entries fetched from the server and opens an answer screen when one is
 * tapped. onCreateView binds the views, reads an optional title argument, registers the item click
 * listener and starts loadFaqs. The fetch result replaces the faqs list and, on success, feeds a
 * CategoryAdapter. onItemClick later reads the same list by position and passes the question,
 * answer and title to FAQAnswerActivity.
 */
package app.faq.top;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import app.api.ApiService;
import app.core.database.models.FaqCategory;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import app.core.adapters.list.CategoryAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.help.activities.FAQAnswerActivity;

public class TopFaqsFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;
    TextView emptyText;
    LinearLayout progressContainer;
    ItemList<FaqCategory> faqs = new ItemList<>();
    CategoryAdapter faqAdapter;
    String title;
    private ProgressBar progressBar;


    public TopFaqsFragment() {

    }

    private void bindViews(View v) {
        listView = (ListView) v.findViewById(R.id.fragment_top_faqs_mainListView);
        emptyText = (TextView) v.findViewById(R.id.fragment_top_faqs_text_view);
        progressContainer = (LinearLayout) v.findViewById(R.id.fragment_top_faqs_progress_container);

        progressBar = (ProgressBar) v.findViewById(R.id.fragment_top_faqs_progress_bar);
        // The progress spinner is tinted with the primary color by multiplying its drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void loadFaqs() {

        // When offline, only a dialog is shown and no request is made, so the list stays empty.
        if (!NetworkUtils.isOnline(getActivity())) {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        ApiService service = new ApiService(getActivity());
        progressContainer.setVisibility(View.VISIBLE);
        service.getFaqs(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // The callback can arrive after the fragment has left its activity. Returning here
                // avoids using a missing activity and views.
                if (!isAdded()) {
                    return;
                }
                faqs = (ItemList<FaqCategory>) result;

                progressContainer.setVisibility(View.GONE);
                // An empty result shows the empty text but still goes through the status checks
                // below, so an empty success still sets an adapter.
                if (faqs.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                // Success binds the list, failure shows the server's subtitle, and the generic
                // error shows a fixed message. Any other header shows nothing further.
                if (faqs.header == ResultStatus.SUCCESS) {
                    faqAdapter = new CategoryAdapter(getActivity(), faqs, "top");
                    listView.setAdapter(faqAdapter);

                } else if (faqs.header == ResultStatus.FAILURE) {
                    GeneralUtils.showSingletonDialog(getActivity(), faqs.subtitle);
                } else if (faqs.header == ResultStatus.SOME_THING_WENT_WRONG) {
                    GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }

            }
        }, 0, 10);

    }

    private void setupListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_faqs, container, false);
        bindViews(view);
        // getArguments returns null when the fragment was created without arguments. The exception
        // is caught and title stays null, and that null is then passed on as the title extra.
        try {
            title=getArguments().getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupListeners();
        loadFaqs();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match faqs because the adapter was built from this same list.
        FaqCategory faq = faqs.get(position);
        Intent intent=new Intent(getActivity(), FAQAnswerActivity.class);
        intent.putExtra("q",faq.question);
        intent.putExtra("a",faq.answer);
        intent.putExtra("title",title);
        startActivity(intent);
    }
}
