/*
 * Requests the shops of one category from ShopsService and shows them in a vertical RecyclerView,
 * with an empty notice when none come back; the up arrow closes the screen with a slide from the
 * left.
 */
package com.velderen.right_menu.Shops.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import app.adapter.shop.ShopAdapter;
import app.api.ShopsService;
import app.database.model.Shop;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.helper.ActivityTransitions;

/**
 * The shops of one category (extras "CATEGORY_ID", "CATEGORY_NAME"); a row opens the shop.
 */
public class ShopCategoryDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_category_details);
        setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("CATEGORY_NAME"));
        final RecyclerView list = (RecyclerView) findViewById(R.id.rv_category_shops);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Both views are final so the callback below can reach them.
        final View emptyText = findViewById(R.id.category_shops_empty_text);
        // Passes 0 and 100 before the category id; a missing CATEGORY_ID extra asks for category
        // 0.
        new ShopsService(this).loadShopsByCategory(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                ItemList<Shop> shops = (ItemList<Shop>) result;
                // The adapter gets the list and its size; a new adapter replaces any earlier one.
                list.setAdapter(new ShopAdapter(ShopCategoryDetails.this, shops, shops.size()));
                // Set both ways, so the notice is hidden whenever rows arrived.
                emptyText.setVisibility(shops.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, 0, 100, getIntent().getIntExtra("CATEGORY_ID", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityTransitions.slideInFromLeft(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
