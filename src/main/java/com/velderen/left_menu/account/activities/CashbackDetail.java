/*
 * Shows a list of cashback detail rows fetched from the API for the type and identifier passed in
 * the launching intent. onCreate reads the extras, binds the views and the toolbar, then starts
 * one request. The request's callback either fills the list through CashbackAdapter or shows the
 * no-data layout. The extras must be read before initViews, because the toolbar title comes from
 * them. The views must be bound before loadDetails touches the progress container.
 */
package com.velderen.left_menu.account.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.core.data.models.Identifier;
import app.api.ApiService;
import app.core.ui.adapters.CashbackAdapter;
import app.endpoints.ApiEndpoints;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;

import java.util.ArrayList;

public class CashbackDetail extends AppCompatActivity {
    LinearLayout noDataLayout;
    ListView listView;
    CashbackAdapter adapter;
    /**
     * Type flag from the "ISVALUE" extra; it is sent with the request and also handed to the
     * adapter.
     */
    String isValue;
    String identifier;
    String title;
    Toolbar toolbar;
    /**
     * Last result received from the request; null until the callback has run.
     */
    ArrayList<Identifier> details;
    LinearLayout progressContainer;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback_detail);
        // Runs before loadDetails, so the endpoint choice it makes applies to the request built
        // there.
        ApiEndpoints.useProductionUrls();
        Intent intent = getIntent();
        isValue = intent.getStringExtra("ISVALUE");
        identifier = intent.getStringExtra("IDENTIFIER");
        title = intent.getStringExtra("TITLE");
        initViews();

        loadDetails();
    }

    private void loadDetails() {
        progressContainer.setVisibility(View.VISIBLE);
        ApiService webService = new ApiService(this);
        ParseCallback onCompleted = new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // The progress container is hidden first, so it disappears on every outcome,
                // including a null or empty result.
                progressContainer.setVisibility(View.GONE);
                ArrayList<Identifier> detailList = (ArrayList<Identifier>) result;
                details = detailList;
                // A null result and an empty list both show the same no-data layout and leave the
                // list without an adapter.
                if (details == null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else if (details.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    adapter = new CashbackAdapter(CashbackDetail.this, detailList, isValue);
                    listView.setAdapter(adapter);
                }
            }
        };
        webService.getCashbackDetails(onCompleted, isValue, identifier);
    }

    private void initViews() {
        listView = findViewById(R.id.lv_activity_cashback_detail_list);
        toolbar = findViewById(R.id.top_main_toolbar);
        progressContainer = findViewById(R.id.activity_cashback_detail_progress_container);
        progressBar = findViewById(R.id.activity_cashback_detail_progress_bar);
        // Tints the spinner's indeterminate drawable with the primary color, using MULTIPLY
        // blending.
        progressBar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        noDataLayout = findViewById(R.id.activity_cashback_detail_nodatafound);
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if ((getSupportActionBar()) != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with a slide, played after finish.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is routed through onBackPressed, so both ways out close the
            // screen with the same animation.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
