/*
 * Shows shop categories as a sectioned list. loadCategories fetches StoreItems through
 * ShopsService; prepareItems makes a header row from each entry with parentId 0, sorts the headers
 * and the entries, and buildDisplayList puts under each header the entries whose parentId equals
 * its id. Tapping a non-header row opens ShopCategoryDetails for that category. onCreateView must
 * set context and bind the views before init and loadCategories, which use them; offline it shows
 * a dialog instead of loading.
 */
package app.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapters.list.CategoryListAdapter;
import app.database.model.StoreItem;

import app.api.ShopsService;
import app.database.DatabaseManager;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListRow;
import com.velderen.customComponents.PinnedSectionListView;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.Shops.activities.ShopCategoryDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryShopsFragment extends Fragment implements  AdapterView.OnItemClickListener {
    private ShopsService shopsService;
    private PinnedSectionListView listView;
    private TextView emptyView;
    /**
     * Rows in display order, header rows with type 1 and category rows with type 0; onItemClick
     * reads it by adapter position, so the adapter must be built from this same list.
     */
    private ArrayList<ListRow> displayItems;
    /**
     * Starts empty so size() works before the first load has finished.
     */
    private ItemList<StoreItem> shops = new ItemList<>();
    private CategoryListAdapter categoryAdapter;
    private Context context;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;


    /**
     * setEmptyView makes the list show emptyView whenever its adapter has no rows, including
     * before any adapter is set.
     */
    private void init() {
        DatabaseManager.getInstance(getActivity().getApplicationContext());
        shopsService = new ShopsService(context);
        listView.setEmptyView(emptyView);

    }

    /**
     * Rebuilds displayItems from shops. Example: entries "Zoo" and "art" with parentId 1 end up
     * under header id 1 as "Zoo" then "art", since String.compareTo is case-sensitive and
     * uppercase letters sort first.
     */
    public void prepareItems() {
        displayItems = new ArrayList<>();
        ArrayList<ListRow> topItems = new ArrayList<>();
        ArrayList<ListRow> itms = new ArrayList<>();
        for (int i = 0; i < shops.size(); i++) {
            StoreItem shop = shops.get(i);

            // entries without a parent are section headers
            if (shop.parentId == 0) {
                topItems.add(new ListRow(1, shop.name, shop.detail, shop.id));
            }
        }

        if (topItems.size() > 0)
            Collections.sort(topItems, new Comparator<ListRow>() {
                @Override
                public int compare(ListRow lhs, ListRow rhs) {
                    return lhs.toString().compareTo(rhs.toString());
                }
            });

        // Sorting shops in place before buildDisplayList is what puts the rows under each header
        // in name order.
        if (shops.size() > 0)
            Collections.sort(shops, new Comparator<StoreItem>() {
                @Override
                public int compare(StoreItem lhs, StoreItem rhs) {
                    return lhs.name.compareTo(rhs.name);
                }
            });

        buildDisplayList(topItems, itms);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Requires sort_button_shop to be in the menu, because findItem returns null otherwise.
        // This tab hides the sort action, and FavouriteShopsFragment shows it.
        MenuItem item = menu.findItem(R.id.sort_button_shop);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_shops, container, false);
        // Without this, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
        // context is needed by bindViews for the progress bar tint and by init for ShopsService,
        // so it is set first.
        context = getActivity();
        bindViews(view);
        init();
        listView.setOnItemClickListener(this);
        if (!NetworkUtils.isOnline(context)) {
            String message = GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG);
            GeneralUtils.showSingletonDialog(context, message);
        } else {
            loadCategories();
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
        ListRow item = displayItems.get(position);
        // Header rows are ignored; a category row passes its own id and title, which came from the
        // StoreItem's id and name.
        if (item.type != 1) {
            int catId = item.id;
            String catName = item.title;
            Intent getShopDetail = new Intent(context, ShopCategoryDetails.class);
            getShopDetail.putExtra("CATEGORY_ID", catId);
            getShopDetail.putExtra("CATEGORY_NAME", catName);
            startActivity(getShopDetail);
            ActivityTransitions.slideInFromRight(getActivity());
        }

    }

    public static Fragment newInstance(String key) {
        CategoryShopsFragment fragment = new CategoryShopsFragment();
        return fragment;
    }

    protected void loadCategories() {
        progressContainer.setVisibility(View.VISIBLE);
        // The callback hides the progress container in every branch; a null or empty result only
        // sets the "no categories" text on emptyView.
        shopsService.loadCategories(new ParseCallback() {
            @Override
            public void onParsed(Object items) {
                shops = (ItemList<StoreItem>) items;
                if (shops == null) {
                    String message = GeneralUtils.getStringWithAppName(context, R.string.NO_CATEGORIES_AVAILABLE_LABEL_STRING);
                    emptyView.setText(message);
                } else if (shops.size() == 0) {
                    String message = GeneralUtils.getStringWithAppName(context, R.string.NO_CATEGORIES_AVAILABLE_LABEL_STRING);
                    emptyView.setText(message);
                } else {
                    emptyView.setText("");
                    prepareItems();
                    // The result can arrive after the fragment has left its activity, so the
                    // adapter is only built while it is still added; otherwise an error dialog is
                    // shown instead.
                    if (context != null && isAdded()) {
                        categoryAdapter = new CategoryListAdapter(context, displayItems);
                        listView.setAdapter(categoryAdapter);

                    } else {
                        String message = GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG);
                        GeneralUtils.showSingletonDialog(context, message);
                    }
                }
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    private void bindViews(View view) {
        this.listView = (PinnedSectionListView) view.findViewById(R.id.fragment_shop_category_pull_refresh);
        this.emptyView = (TextView) view.findViewById(R.id.fragment_shop_category_empty_text_view);
        this.progressContainer = (LinearLayout) view.findViewById(R.id.container_shop_list_progress);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_shop_list);
        // MULTIPLY tints the spinner drawable with colorPrimary.
        this.progressBar.getIndeterminateDrawable().setColorFilter(GeneralUtils
                .getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Costs headers times shops comparisons. Entries whose parentId matches no header id are not
     * shown, and header entries (parentId 0) would appear as children only under a header whose id
     * is 0. Header rows copy detail and id from the sorted header list.
     */
    private void buildDisplayList(ArrayList<ListRow> parents, ArrayList<ListRow> itms) {
        for (int i = 0; i < parents.size(); i++) {
            ListRow header = parents.get(i);
            displayItems.add(new ListRow(1, header.toString(), header.detail, header.id));
            for (int k = 0; k < shops.size(); k++) {
                if (shops.get(k).parentId == header.id) {
                    // The row's id is the StoreItem id, which onItemClick sends as CATEGORY_ID.
                    displayItems.add(new ListRow(0, shops.get(k).name, shops.get(k).id));
                }
            }
        }
    }


}
