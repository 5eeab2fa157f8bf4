/*
 * Shows a scrollable list of deals, either gifts or gift cards depending on the "payType" intent
 * extra, and opens the matching order screen from the order button. onCreate resets the static
 * adapters and lists, binds views and listeners, then starts one asynchronous ApiService fetch for
 * the chosen type. The parse callback either shows an empty-state message, builds or refreshes the
 * adapter, or shows an error dialog. A scroll listener then reveals five more already-loaded rows
 * at a time through the adapter's displayCount, starting from a page of ten. The adapters and
 * lists are static, so other screens can reach them, and onResume refreshes them.
 */
package com.velderen.left_menu.account.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.adapters.cashout.CashoutCardAdapter;
import app.core.adapters.cashout.CashoutGiftAdapter;
import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.CashoutLimitItem;
import app.database.model.Deal;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.Constants;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityTransitions;
import com.velderen.left_menu.account.activities.CashoutCardActivity;
import com.velderen.left_menu.account.activities.CashoutGiftActivity;

import java.util.ArrayList;

public class CashoutCardGiftActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent with the order intent in onClick; the shown code does not assign them, so they keep the
     * float default unless set elsewhere.
     */
    float giftLimit, cardLimit;
    TextView emptyText;
    RecyclerView recyclerView;
    Button orderButton;
    RelativeLayout buttonLayout;
    FrameLayout submitLayout;
    LinearLayout progressContainer;
    private ProgressBar progressBar;
    /**
     * Holds the whole fetched result; the adapters get the full list but only draw the first
     * displayCount rows, so paging never refetches.
     */
    ItemList<Deal> items = new ItemList<>();
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * Static so they outlive a single instance; onCreate nulls them so a new screen never reuses
     * an adapter bound to an old RecyclerView.
     */
    public static CashoutGiftAdapter giftAdapter;
    public static CashoutCardAdapter cardAdapter;
    /**
     * onClick opens the order screen only when the matching list is non-empty; onCreate clears
     * both lists on each launch.
     */
    public static ArrayList<Deal> giftList = new ItemList<Deal>();
    public static ArrayList<Deal> cardList = new ItemList<Deal>();

    /**
     * Scratch values written by the scroll listener on each scroll event.
     */
    int itemCount, lastVisiblePosition;
    /**
     * Number of rows the adapter shows; it grows by 5 per near-end scroll and is capped at
     * items.size().
     */
    private int pageSize = 10;
    Context context;
    private Toolbar toolbar;
    /**
     * Selects which fetch, adapter and order screen are used; read in loadForPayType, onClick and
     * the scroll listener.
     */
    String payType;

    /**
     * Reads the serialized limit item passed by the caller into a local variable.
     */
    private void loadLimitDetail() {
        CashoutLimitItem cashoutLimitItem = (CashoutLimitItem) getIntent().getSerializableExtra("cashoutLimitItemDetail");
    }

    /**
     * Fetches gift cards and feeds them to setupCardAdapter; loadGifts is the same flow for gifts.
     */
    private void loadCards() {
        ApiService apiClient = new ApiService(this);
        // Spinner is shown before the network check so both the offline branch and the callback
        // must hide it.
        progressContainer.setVisibility(LinearLayout.VISIBLE);
        if (NetworkUtils.isOnline(CashoutCardGiftActivity.this)) {

            apiClient.getGiftCards(new ParseCallback() {
                @Override
                public void onParsed(Object result) {
                    // The callback result is cast to the deal list, replacing any earlier result;
                    // a null result reaches the second branch below.
                    items = (ItemList<Deal>) result;
                    progressContainer.setVisibility(LinearLayout.GONE);
                    // Three branches show the same empty state: a successful empty list, a null
                    // result, and an empty list with any other status.
                    if (items != null && items.header == ResultStatus.SUCCESS && items.size() == 0) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(GeneralUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));

                    } else if (items == null) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(GeneralUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));

                    } else if (items.size() == 0) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(GeneralUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                    } else if (items.header == ResultStatus.SUCCESS && items.size() > 0) {
                        setupCardAdapter(items);
                    } else {
                        // Non-empty results with a failure status show the server's subtitle, and
                        // a generic status shows a localized message; any other status leaves the
                        // screen unchanged.
                        if (items.header == ResultStatus.FAILURE)
                            GeneralUtils.showSingletonDialog(CashoutCardGiftActivity.this, items.subtitle);
                        if (items.header == ResultStatus.SOME_THING_WENT_WRONG)
                            GeneralUtils.showSingletonDialog(CashoutCardGiftActivity.this, GeneralUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));

                    }
                }
            });


        } else {
            // Offline: no request is made, and the spinner is hidden again before the dialog
            // appears.
            progressContainer.setVisibility(LinearLayout.GONE);
            GeneralUtils.showSingletonDialog(CashoutCardGiftActivity.this, getString(R.string.INTERNET_NOT_FOUND_MSG));

        }


    }

    /**
     * Chooses the fetch from the "payType" extra; a value matching neither constant,
     * case-insensitively, loads nothing.
     */
    private void loadForPayType() {
        payType = getIntent().getStringExtra("payType");
        if (payType != "empty") {
            if (payType.equalsIgnoreCase(Constants.PAY_TYPE_GIFT)) {
                loadGifts();
            } else if (payType.equalsIgnoreCase(Constants.PAY_TYPE_CARD)) {
                loadCards();
            }
        }


    }

    /**
     * Same state handling as loadCards, but calls getGifts and fills the gift adapter.
     */
    private void loadGifts() {
        ApiService apiClient = new ApiService(this);
        progressContainer.setVisibility(LinearLayout.VISIBLE);
        if (NetworkUtils.isOnline(CashoutCardGiftActivity.this)) {

            apiClient.getGifts(new ParseCallback() {
                @Override
                public void onParsed(Object result) {
                    items = (ItemList<Deal>) result;
                    progressContainer.setVisibility(LinearLayout.GONE);
                    if (items != null && items.header == ResultStatus.SUCCESS && items.size() == 0) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(GeneralUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));

                    } else if (items == null) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(GeneralUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));

                    } else if (items.size() == 0) {
                        orderButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(GeneralUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.NO_RESULT_LABEL_STRING));
                    } else if (items.header == ResultStatus.SUCCESS && items.size() > 0) {
                        setupGiftAdapter(items);
                    } else {
                        if (items.header == ResultStatus.FAILURE)
                            GeneralUtils.showSingletonDialog(CashoutCardGiftActivity.this, items.subtitle);
                        if (items.header == ResultStatus.SOME_THING_WENT_WRONG)
                            GeneralUtils.showSingletonDialog(CashoutCardGiftActivity.this, GeneralUtils.getStringWithAppName(CashoutCardGiftActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));

                    }
                }
            });


        } else {
            progressContainer.setVisibility(LinearLayout.GONE);
            GeneralUtils.showSingletonDialog(CashoutCardGiftActivity.this, getString(R.string.INTERNET_NOT_FOUND_MSG));

        }


    }

    /**
     * Must run after setContentView, because every lookup depends on the inflated layout;
     * setupToolbar needs the toolbar found here.
     */
    private void bindViews() {
        emptyText = (TextView) findViewById(R.id.txt_fragment_cashout_card_gift_list_empty_text);
        recyclerView = (RecyclerView) findViewById(R.id.rv_fragment_cashout_card_gift_list_recyclerview);
        orderButton = (Button) findViewById(R.id.btn_fragment_cashout_card_gift_list_ordre_button);
        progressContainer = (LinearLayout) findViewById(R.id.fragment_cashout_card_gift_list_progress_container);
        progressBar = (ProgressBar) findViewById(R.id.fragment_cashout_card_gift_list_progress_bar);
        // Tints the spinner with the primary color by multiplying it into the drawable's pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonlayout);
        submitLayout = (FrameLayout) findViewById(R.id.fl_fragment_update_cashout_submit);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The toolbar title comes from the caller's "title" extra.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

    }

    /**
     * Must run after bindViews, since both the button and the RecyclerView must already be bound.
     */
    private void setListeners() {
        orderButton.setOnClickListener(this);
        attachScrollListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On Lollipop and newer, this finishes with the shared-element return transition; older
        // versions finish and then play a slide animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
            ActivityTransitions.slideInFromLeft(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Uses the list that matches the pay type; with an empty list, or a pay type that matches
        // neither, the tap does nothing.
        if (payType.equalsIgnoreCase(Constants.PAY_TYPE_GIFT)) {
            if (giftList.size() > 0) {
                Intent i = new Intent(this, CashoutGiftActivity.class);
                i.putExtra("cadeaus_limit", giftLimit);
                startActivity(i);
            }
        } else if (payType.equalsIgnoreCase(Constants.PAY_TYPE_CARD)) {
            if (cardList.size() > 0) {
                Intent i = new Intent(this, CashoutCardActivity.class);
                i.putExtra("cadeaukaart_limit", cardLimit);
                startActivity(i);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cashout_card_gift_list);
        // The order here matters: views are bound before listeners, and both come before
        // loadForPayType, whose callback uses emptyText, orderButton and the adapter setup.
        context = CashoutCardGiftActivity.this;
        loadLimitDetail();
        DatabaseManager.getInstance(context);
        // Resetting the static state keeps a new screen from showing deals or adapters left by an
        // earlier launch.
        giftAdapter = null;
        cardAdapter = null;
        cardList.clear();
        giftList.clear();
        bindViews();
        setListeners();
        loadForPayType();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws whichever adapter exists, so changes made to the shared data while another screen
     * was open show up when returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Paging is local: scrolling only raises displayCount over rows already held in items, with no
     * new request.
     */
    public void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Near the end of the list, show five more items (capped at the loaded count)
                if (payType != "empty") {
                    if (payType.equalsIgnoreCase(Constants.PAY_TYPE_GIFT)) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                                .getLayoutManager();
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                        itemCount = recyclerView.getLayoutManager().getItemCount();
                        // Fires when the last visible row is within two of the adapter's reported
                        // count; e.g. with 10 rows, reaching position 8 triggers.
                        if (lastVisiblePosition >= itemCount - 2) {
                            // Worked example with 23 loaded deals: 10 grows to 15, then 20, then
                            // 25, which is capped back to 23, and later triggers stay at 23.
                            pageSize += 5;
                            if (pageSize > items.size()) {
                                pageSize = items.size();
                            }

                            // The adapter draws only displayCount rows, so a full refresh is
                            // needed to show the new ones.
                            giftAdapter.displayCount = pageSize;
                            giftAdapter.notifyDataSetChanged();
                        }
                    } else if (payType.equalsIgnoreCase(Constants.PAY_TYPE_CARD)) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                                .getLayoutManager();
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                        itemCount = recyclerView.getLayoutManager().getItemCount();
                        if (lastVisiblePosition >= itemCount - 2) {
                            pageSize += 5;
                            if (pageSize > items.size()) {
                                pageSize = items.size();
                            }

                            cardAdapter.displayCount = pageSize;
                            cardAdapter.notifyDataSetChanged();
                        }

                    }

                }

            }
        });
    }
    /**
     * Creates the adapter and attaches the layout manager once; later calls only reset the visible
     * count and refresh.
     */
    private void setupGiftAdapter(ItemList<Deal> result) {
        if (giftAdapter == null) {
            recyclerView.setLayoutManager(layoutManager);
            // Shows at most pageSize rows at first; e.g. 7 results give 7 rows, and 25 give 10.
            giftAdapter = new CashoutGiftAdapter(context, result, result.size() <= pageSize ? result.size() : pageSize);
            recyclerView.setAdapter(giftAdapter);
        } else {

            // Reapplies the current cap to the new result without replacing the adapter's data.
            giftAdapter.displayCount = result.size() <= pageSize ? result.size() : pageSize;
            giftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors setupGiftAdapter for the card adapter, sharing the same layout manager and pageSize.
     */
    private void setupCardAdapter(ItemList<Deal> result) {
        if (cardAdapter == null) {
            recyclerView.setLayoutManager(layoutManager);
            cardAdapter = new CashoutCardAdapter(context, result, result.size() <= pageSize ? result.size() : pageSize);
            recyclerView.setAdapter(cardAdapter);
        } else {

            cardAdapter.displayCount = result.size() <= pageSize ? result.size() : pageSize;
            cardAdapter.notifyDataSetChanged();
        }
    }

}
