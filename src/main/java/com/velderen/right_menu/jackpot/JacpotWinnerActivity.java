/*
 * Displays jackpot winners held in the static JackpotWinnersStore.winners list, under a toolbar
 * with an up button. onCreate runs each step in order: layout, toolbar setup, view lookup, the
 * fallback text, then filling the list. The views must be bound before the text and list steps,
 * since both use the bound fields.
 */
package com.velderen.right_menu.jackpot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import common.base.data.adapter.JackpotWinnerAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;

public class JacpotWinnerActivity extends AppCompatActivity {

    Toolbar toolbar;

    private JackpotWinnerAdapter winnerAdapter;
    private ListView winnerList;
    private TextView emptyView;

    private void bindViews () {
        winnerList = (ListView) findViewById(R.id.winner_list);
        emptyView = (TextView) findViewById(R.id.jackpot_winner_empty_view);
    }

    /**
     * A null or empty store shows the empty-text view; otherwise a new adapter over the store's
     * list is attached, and the empty view's visibility is left as the layout sets it.
     */
    private void showWinners() {
        if (JackpotWinnersStore.winners == null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else if (JackpotWinnersStore.winners.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            winnerAdapter= new JackpotWinnerAdapter(this, JackpotWinnersStore.winners);
            winnerList.setAdapter(winnerAdapter);
        }
    }

    private void setEmptyText() {
        String noResultStr = GeneralUtils.getStringWithAppName(this, R.string.NO_RESULT_LABEL_STRING);
        emptyView.setText(noResultStr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // The toolbar's up arrow reports android.R.id.home, which is sent to the same back
        // handling as the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(menuItem);
    }





    private void setupToolbar() {

        setSupportActionBar(toolbar);

        // The title and up button are only set when a support action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            String toolBarTitle = GeneralUtils.getStringWithAppName(this, R.string.CLOSE_LOTTERIES_SECTION_STRING);
            getSupportActionBar().setTitle(toolBarTitle);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        ActivityTransitions.slideInFromLeft(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jackpot_winner);

        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setupToolbar();

        bindViews();
        setEmptyText();
        showWinners();
    }
}
