/*
 * Shows a list of FAQ categories fetched from the API and opens the questions screen for the
 * tapped category. onCreateView inflates the layout, binds views, reads the "title" argument,
 * registers this fragment as the list's click listener and starts the load. The load callback
 * replaces the shared categories list, hides the progress area, then either installs the adapter
 * or shows a dialog, depending on the result header. onItemClick indexes into that same list, so
 * taps line up with the visible rows only after a successful load.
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

import app.api.ApiService;
import app.core.database.models.FaqCategory;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import app.core.adapters.list.CategoryAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.help.activities.FAQsCategoryQuestionsActivity;

import android.support.v4.content.ContextCompat;

public class FaqCategoriesFragment extends Fragment implements AdapterView.OnItemClickListener {
    LinearLayout progressContainer;
    TextView emptyText;
    ListView listView;
    /**
     * Starts as an empty list, so nothing is indexed before a load. The parsed result replaces it
     * as a whole rather than being appended to it.
     */
    ItemList<FaqCategory> categories = new ItemList<>();
    CategoryAdapter adapter;
    /**
     * Passed unchanged to the questions screen as its "title" extra. It stays null if reading the
     * arguments throws.
     */
    String title;

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.fragment_faqs_categories_mainListView);
        emptyText = (TextView) view.findViewById(R.id.fragment_faqs_categories_text_view);
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_faqs_categories_progress_container);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_faqs_categories_progress_bar);
        // Tints the indeterminate spinner with the primary colour. MULTIPLY blends the colour with
        // the drawable's own pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void loadCategories() {
        // When offline, the method returns before the progress area is shown, so no request is
        // made and the list stays empty.
        if (!NetworkUtils.isOnline(getActivity())) {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        ApiService service = new ApiService(getActivity());
        progressContainer.setVisibility(View.VISIBLE);
        service.getFaqCategories(new ParseCallback() {
            @Override
            public void onParsed(Object object) {
                categories = (ItemList<FaqCategory>) object;
                progressContainer.setVisibility(View.GONE);
                // The empty notice depends only on size, so it can appear after an empty success
                // and also alongside a failure dialog. Nothing here hides it again.
                if (categories.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                // A header matching none of the three statuses leaves the list without an adapter
                // and shows no dialog.
                if (categories.header == ResultStatus.SUCCESS) {
                    adapter = new CategoryAdapter(getActivity(), categories, "cat");
                    listView.setAdapter(adapter);
                } else if (categories.header == ResultStatus.FAILURE) {
                    GeneralUtils.showSingletonDialog(getActivity(), categories.subtitle);
                } else if (categories.header == ResultStatus.SOME_THING_WENT_WRONG) {
                    GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faqs_categories, container, false);
        bindViews(view);
        try {
            // getArguments() returns null when no bundle was set. The catch then keeps title null
            // instead of failing view creation. If a bundle lacks the key, "temp" is used.
            title = getArguments().getString("title", "temp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListeners();
        loadCategories();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the same list the adapter was built from.
        FaqCategory selectedCategory = categories.get(position);
        Intent intent = new Intent(getActivity(), FAQsCategoryQuestionsActivity.class);
        intent.putExtra("categoryId", selectedCategory.id);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private ProgressBar progressBar;
}
