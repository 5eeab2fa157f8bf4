/*
 * Loads the user's favourite shops into a multiple-choice list and, on done, returns the checked
 * ones to the caller as two strings. The shops field and the adapter's name list are filled in the
 * same loop and in the same order, so a checked row position indexes shops directly.
 */
package com.velderen.right_menu.more.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ShopsService;
import app.database.model.Shop;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppState;
import com.velderen.helper.ActivityTransitions;

import java.util.ArrayList;

/**
 * Lets the user tick shops among her favourite shops; "done" hands back their names ("NAMES",
 * for display) and their ids ("MESSAGE", each followed by a comma).
 */
public class TestimonialAddStoresActivity extends AppCompatActivity {
    private ListView list;
    /**
     * Parallel to the adapter rows: index i here is row i on screen.
     */
    private final ArrayList<Shop> shops = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimonial_add_stores);
        setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.FAVORITE_SHOPS_STRING);
        list = (ListView) findViewById(R.id.testimonial_stores_list);
        // Multiple-choice mode is what makes getCheckedItemPositions report the ticks that
        // returnSelection reads.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The empty view shows while nothing has loaded; its no-favourites text is only set once
        // the answer comes.
        list.setEmptyView(findViewById(R.id.testimonial_stores_empty));
        // Passes 0 and 100 before the user id.
        new ShopsService(this).loadFavouriteShops(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                ArrayList<String> names = new ArrayList<>();
                for (Shop shop : (ItemList<Shop>) result) {
                    shops.add(shop);
                    names.add(shop.name);
                }
                list.setAdapter(new ArrayAdapter<>(TestimonialAddStoresActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
                ((TextView) findViewById(R.id.testimonial_stores_empty)).setText(R.string.NO_FAVORITE_SHOPS_STRING);
            }
        }, 0, 100, AppState.userId);
        findViewById(R.id.btn_testimonial_stores_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
    }

    /**
     * Walks shops in row order and keeps the checked ones. Example: with rows 0 and 2 checked for
     * shops A (id 5) and C (id 9), NAMES is "A, C" and MESSAGE is "5,9,". With nothing checked, or
     * before the list has loaded, both are empty strings, still returned with RESULT_OK.
     */
    private void returnSelection() {
        String names = "", ids = "";
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < shops.size(); i++) {
            // The null check covers a list that reports no checked positions at all.
            if (checked != null && checked.get(i)) {
                names += (names.isEmpty() ? "" : ", ") + shops.get(i).name;
                ids += shops.get(i).storeId + ",";
            }
        }
        Intent result = new Intent();
        result.putExtra("NAMES", names);
        result.putExtra("MESSAGE", ids);
        setResult(RESULT_OK, result);
        finish();
        ActivityTransitions.slideInFromLeft(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without setting a result, so the caller gets RESULT_CANCELED and no
        // selection.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
