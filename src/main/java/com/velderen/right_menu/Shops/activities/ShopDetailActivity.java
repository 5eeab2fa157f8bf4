/*
 * Builds the shop screen in two passes: first from the extras the opening row supplied, then again
 * from the full Shop the server returns. Vouchers and the favourite state arrive through separate
 * requests. All three ShopsService calls start together in onCreate and may answer in any order;
 * each touches only its own views, except that the getShop answer replaces the shop field that
 * toggleFavourite and shopNow read later. The favourite button stays hidden until the server
 * reports a state.
 */
package com.velderen.right_menu.Shops.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.api.DealRedirect;
import app.api.ShopsService;
import app.database.model.ApiResponse;
import app.database.model.Shop;
import app.database.model.StoreItem;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityTransitions;

import java.util.ArrayList;

/**
 * One shop: logo, name, cashback, rating, description, its vouchers, "shop now" (a recorded
 * click-out) and the favourite toggle. Shows what the row passed in its extras, then the shop as
 * the server has it; "StoreId" alone (a deep link) is enough.
 */
public class ShopDetailActivity extends AppCompatActivity {

    /**
     * Starts as a new Shop filled from the extras, then is replaced whole by the server's copy
     * when that arrives.
     */
    private Shop shop = new Shop();
    private boolean favourite;
    private ShopsService service;
    private Button favouriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // Missing keys fall back to the Bundle defaults: 0 for ints and floats, null for strings.
        shop.storeId = extras.getInt("StoreId");
        shop.name = extras.getString("Name");
        shop.imageUrl = extras.getString("ImageUrl");
        shop.shortDesc = extras.getString("shortDesc");
        shop.storeUserLink = extras.getString("StoreUserLink");
        shop.cashbackType = extras.getString("CashbackType");
        shop.cashBack = extras.getFloat("Cashback");
        shop.rating = extras.getFloat("rating");
        // int from the shop lists, String from the gratis list
        shop.showToMembers = "1".equals(String.valueOf(extras.get("showToMembers"))) ? 1 : 0;
        // A deep link carrying only StoreId has no name, so binding waits for the server copy
        // rather than showing empty views.
        if (shop.name != null)
            bindShop();

        favouriteButton = (Button) findViewById(R.id.btn_shop_detail_favourite);
        // Hidden until getFavStatus answers; signed-out users never make that call, so for them it
        // stays hidden.
        favouriteButton.setVisibility(View.GONE);
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });
        findViewById(R.id.btn_shop_detail_shop_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopNow();
            }
        });

        service = new ShopsService(this);
        service.getShop(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // A null answer keeps whatever the extras showed.
                if (result != null) {
                    shop = (Shop) result;
                    bindShop();
                }
            }
        }, shop.storeId);
        service.loadOffers(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                showVouchers((ArrayList<StoreItem>) result);
            }
        }, shop.storeId);
        // userId 0 is the signed-out state, for which no favourite status is asked.
        if (AppState.userId != 0) {
            service.getFavStatus(new ParseCallback() {
                @Override
                public void onParsed(Object result) {
                    favourite = (Integer) result == 1;
                    showFavourite();
                }
            }, AppState.userId, shop.storeId);
        }
    }

    /**
     * Rewrites every field view from the shop field, so it can run once for the extras and again
     * for the server copy without leftovers. The toolbar shows the raw name, while the name view
     * goes through fillUserPlaceholders.
     */
    private void bindShop() {
        getSupportActionBar().setTitle(shop.name);
        ((TextView) findViewById(R.id.txt_shop_detail_name)).setText(GeneralUtils.fillUserPlaceholders(shop.name));
        // Formatted with 2 decimals. With more than one active deal, the text becomes the up-to
        // string with this value inserted; otherwise it is the value followed by " Cashcoins",
        // which also applies when activeDealsCount is null.
        String cashback = GeneralUtils.formatCurrency(this, shop.cashbackType, shop.cashBack, 2);
        ((TextView) findViewById(R.id.txt_shop_detail_cashback)).setText(shop.activeDealsCount != null && shop.activeDealsCount > 1
                ? String.format(GeneralUtils.getStringWithAppName(this, R.string.UP_TO_CASHCOINS_STRING), cashback)
                : cashback + " Cashcoins");
        ((RatingBar) findViewById(R.id.rb_shop_detail_rating)).setRating(shop.rating);
        ((TextView) findViewById(R.id.txt_shop_detail_description)).setText(shop.shortDesc == null ? "" : Html.fromHtml(shop.shortDesc));
        findViewById(R.id.iv_shop_detail_lock).setVisibility(GeneralUtils.isMembersOnly(shop.showToMembers) ? View.VISIBLE : View.GONE);
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, shop.imageUrl,
                (ImageView) findViewById(R.id.iv_shop_detail_logo), this);
    }

    /**
     * Removes old rows first, so a second call replaces rather than appends; the section title
     * shows only when at least one voucher came back.
     */
    private void showVouchers(ArrayList<StoreItem> vouchers) {
        ViewGroup list = (ViewGroup) findViewById(R.id.shop_detail_vouchers);
        list.removeAllViews();
        for (StoreItem voucher : vouchers) {
            View row = LayoutInflater.from(this).inflate(R.layout.list_item_voucher, list, false);
            ((TextView) row.findViewById(R.id.txt_voucher_name)).setText(voucher.name);
            ((TextView) row.findViewById(R.id.txt_voucher_detail)).setText(voucher.detail);
            list.addView(row);
        }
        findViewById(R.id.txt_shop_detail_vouchers_title).setVisibility(vouchers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showFavourite() {
        favouriteButton.setVisibility(View.VISIBLE);
        favouriteButton.setText(favourite ? R.string.REMOVE_FAVORITE_STRING : R.string.ADD_FAVORITE_STRING);
    }

    /**
     * Asks for the opposite of the current state; for example, favourite true sends false. The
     * local flag flips only on SUCCESS. A dialog follows either way: the generic message for
     * SOME_THING_WENT_WRONG, otherwise the server's own message, which also covers the success
     * case.
     */
    private void toggleFavourite() {
        service.setFavouriteStore(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                ApiResponse response = (ApiResponse) result;
                if (response.status == ResultStatus.SUCCESS) {
                    favourite = !favourite;
                    showFavourite();
                }
                GeneralUtils.showSingletonDialog(ShopDetailActivity.this, response.status == ResultStatus.SOME_THING_WENT_WRONG
                        ? GeneralUtils.getStringWithAppName(ShopDetailActivity.this, R.string.SOMETHING_WENT_WRONG_MSG)
                        : response.message);
            }
        }, AppState.userId, shop.storeId, !favourite);
    }

    /** Members-only shops need a signed-in user; others are opened through a recorded click. */
    private void shopNow() {
        if (GeneralUtils.isMembersOnly(shop.showToMembers)) {
            GeneralUtils.showToast(this, GeneralUtils.getStringWithAppName(this, R.string.SIGN_IN_EMAIL_STRING));
            return;
        }
        // cashBack is sent as text by concatenation, so 2.5f becomes "2.5". The shop fields read
        // here are the server copy once it has arrived.
        new DealRedirect(this, shop.imageUrl, AppState.userId, "store", 0, shop.storeId,
                GeneralUtils.getPublicIp(), "android", shop.storeUserLink, shop.name, shop.cashBack + "",
                shop.cashbackType, shop.storeUserLink).begin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityTransitions.slideInFromLeft(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
