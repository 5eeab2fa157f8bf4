/*
 * Shows category rows in a ListView, or a no-result message when there are none, and opens a
 * category detail screen when a row is tapped. Rows can be handed in before the view exists
 * through newInstance or setCategories. onCreateView then finds the list and empty-state views and
 * passes the stored rows to showCategories. showCategories can also be called later to replace the
 * rows: it builds a new adapter only while attached to an activity and binds it only once the
 * views exist. Taps read the row from the adapter's own list, not from the field.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.list.CategoryListAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ListRow;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoryListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Rebuilt by showCategories on each non-empty update; onItemClick reads rows from it, so it
     * has to be set before any tap arrives.
     */
    private CategoryListAdapter adapter;
    private ArrayList<ListRow> categories;
    private ListView listView;
    private TextView emptyView;

    public static CategoryListFragment newInstance(ArrayList<ListRow> categories, boolean compact) {

        CategoryListFragment fragment = new CategoryListFragment();
        fragment.setCategories(categories);
        return fragment;
    }

    /**
     * Does nothing before onCreateView, because emptyView is still null; otherwise the list is
     * hidden and the message takes its place.
     */
    private void showEmptyView() {
        if (emptyView != null) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
    }

    /**
     * Only stores the rows; nothing is drawn until onCreateView or showCategories runs.
     */
    public void setCategories(ArrayList<ListRow> categories) {
        this.categories = categories;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_category, container, false);
        listView = (ListView) view.findViewById(R.id.lv_search_shop_category);
        emptyView = (TextView) view.findViewById(R.id.search_category_no_item);
        // Draws whatever rows were stored before the view existed; with none stored, the empty
        // message is shown.
        showCategories(categories);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows whose type is 1 do nothing on tap; any other type opens the detail screen with the
        // row's id and title as extras.
        int typeForAdapter = adapter.categories.get(i).type;

        if (typeForAdapter != 1) {
            Intent intent = new Intent(getActivity(), ShopCategoryDetails.class);
            intent.putExtra("CATEGORY_ID", adapter.categories.get(i).id);
            intent.putExtra("CATEGORY_NAME", adapter.categories.get(i).title);

            startActivity(intent);
            // The slide animation is applied right after startActivity so that it covers this
            // transition.
            ActivityTransitions.slideInFromRight(getActivity());
        }
    }

    public void showCategories(final ArrayList<ListRow> categories) {
        this.categories = categories;
        // A null list and an empty list both lead to the same empty-state view.
        if (categories == null) {
            showEmptyView();
        } else if (categories.size() == 0) {
            showEmptyView();
        } else {

            // Without an attached activity no new adapter is made, and the list is bound to
            // whatever adapter is left from an earlier call.
            if (getActivity() != null) {
                adapter = new CategoryListAdapter(getActivity(), this.categories);
            }

            // Before onCreateView the views are null, so only the data is kept and binding waits
            // until onCreateView calls this again.
            if (listView != null) {

                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);

                listView.setVisibility(View.VISIBLE);
                listView.setDividerHeight(0);   // set the dividerHeight to 0
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }
        }

    }
}
