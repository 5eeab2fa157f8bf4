/*
 * Renders a shop row from one of two sources: a StoreListItem read through getters in
 * bindShopItem, or a Shop read through fields in bindShop. Both paths fill the same views in the
 * same way: a bold title, a lock icon for members-only shops, a cashback line whose wording
 * depends on the number of active deals, the rating and the image. Both open ShopDetailActivity on
 * tap, but with different extras. bindShopItem adds "isthemeclick" and no store link, while
 * bindShop goes through putShopExtras, which adds "StoreUserLink".
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.database.model.Shop;
import app.store.model.StoreListItem;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;

public class ShopViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private ImageLoader imageLoader;
    private ImageView imageView;
    private TextView cashbackView;
    private RatingBar ratingBar;
    private ImageView lockImageView;
    /**
     * Written only inside the click listeners at tap time; it carries nothing from one bind to the
     * next.
     */
    private int sdkVersion;

    public ShopViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.fragment_shop_title);
        cashbackView = itemView.findViewById(R.id.fragment_shop_cashback);
        imageView = itemView.findViewById(R.id.fragment_shop_image);
        ratingBar = itemView.findViewById(R.id.shop_item_rating);
        lockImageView = itemView.findViewById(R.id.lock_gratis_image);
    }

    public void bindShopItem(final StoreListItem item, final Context context) {

        Integer activeDealsCount = item.getActiveDealsCount();
        // The whole bind runs inside this try, so any exception is printed and the remaining steps
        // are skipped, leaving those views as the last bound row had them.
        try {
            titleView.setText(GeneralUtils.fillUserPlaceholders(item.getName()));

            Typeface typeFaceBold = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");

            titleView.setTypeface(typeFaceBold);

            // Both branches set visibility, so a recycled row never keeps another shop's lock
            // icon.
            if (GeneralUtils.isMembersOnly(item.getShowToMembers())) {
                lockImageView.setVisibility(View.VISIBLE);
            } else {
                lockImageView.setVisibility(View.GONE);
            }
            // The count is unboxed here. With 0 or 1 active deals, the amount formatted to three
            // decimals gets "Cashcoins" appended with no space. With 2 or more, the same text is
            // placed into the UP_TO_CASHCOINS_STRING resource.
            if (activeDealsCount <= 1) {
                Float cashBack = item.getCashBack();
                String cashbackText = GeneralUtils.formatCurrency(context, item.getCashbackType(), cashBack
                        , 3);
                cashbackView.setText(cashbackText + "Cashcoins");
            } else {
                Float cashBack = item.getCashBack();
                String cashbackText = GeneralUtils.formatCurrency(context, item.getCashbackType(), cashBack
                        , 3);
                cashbackView.setText(String.format(GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), cashbackText));
            }
            ratingBar.setRating(item.getRating());

            // A new ImageLoader replaces the field on each bind, unlike the holders that create
            // one in their constructor.
            imageLoader = new ImageLoader();
            imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, item.getImageUrl(), imageView, context);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open shop detail
                    Intent shopDetailIntent = new Intent(context, ShopDetailActivity.class);

                    sdkVersion = Build.VERSION.SDK_INT;

                    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        // The flag travels as the string "true", not a boolean, so a reader must
                        // compare it as text.
                        shopDetailIntent.putExtra("isthemeclick", "true");
                        shopDetailIntent.putExtra("Cashback", item.getCashBack());
                        shopDetailIntent.putExtra("ImageUrl", item.getImageUrl());
                        shopDetailIntent.putExtra("Name", item.getName());
                        shopDetailIntent.putExtra("rating", item.getRating());
                        shopDetailIntent.putExtra("shortDesc", item.getShortDesc());
                        shopDetailIntent.putExtra("StoreId", item.getStoreId());
                        shopDetailIntent.putExtra("CashbackType", item.getCashbackType());
                        shopDetailIntent.putExtra("showToMembers", item.getShowToMembers());

                        context.startActivity(shopDetailIntent);
                        // Both activity starts in this class cast context to Activity, so the
                        // holder needs an Activity context.
                        ActivityTransitions.slideInFromRight(((Activity) context));
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requires a non-null activeDealsCount, which is unboxed for the comparison below; there is no
     * try here, so exceptions reach the caller.
     */
    public void bindShop(final Shop shop, final Context context) {
        Integer activeDealsCount = shop.activeDealsCount;
        titleView.setText(GeneralUtils.fillUserPlaceholders(shop.name));
        Typeface typeFaceBold = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
        Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");

        titleView.setTypeface(typeFaceBold);

        if (GeneralUtils.isMembersOnly(shop.showToMembers)) {
            lockImageView.setVisibility(View.VISIBLE);
        } else {
            lockImageView.setVisibility(View.GONE);
        }
        if (activeDealsCount <= 1) {
            Float cashBack = shop.cashBack;
            String cashbackText = GeneralUtils.formatCurrency(context, shop.cashbackType, cashBack
                    , 3);
            cashbackView.setText(cashbackText + "Cashcoins");
        } else {
            Float cashBack = shop.cashBack;
            String cashbackText = GeneralUtils.formatCurrency(context, shop.cashbackType, cashBack
                    , 3);
            cashbackView.setText(String.format(GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING)
                    , cashbackText));
        }
        ratingBar.setRating(shop.rating);
        // Unlike bindShopItem, this path also sets the regular face on the cashback line; the
        // title stays bold.
        cashbackView.setTypeface(typeFaceRegular);

        imageLoader = new ImageLoader();
        imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, shop.imageUrl, imageView, context);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open shop detail
                sdkVersion = Build.VERSION.SDK_INT;
                Intent shopDetailIntent = new Intent(context, ShopDetailActivity.class);
                putShopExtras(shopDetailIntent, shop);
                context.startActivity(shopDetailIntent);
                ActivityTransitions.slideInFromRight(((Activity) context));
            }

        });
    }

    /**
     * The keys are case-sensitive and mixed in style ("Cashback", "rating"), so the detail screen
     * must read them exactly as written.
     */
    private void putShopExtras(Intent shopDetailIntent, Shop shop) {
        shopDetailIntent.putExtra("Cashback", shop.cashBack);
        shopDetailIntent.putExtra("ImageUrl", shop.imageUrl);
        shopDetailIntent.putExtra("Name", shop.name);
        shopDetailIntent.putExtra("rating", shop.rating);
        shopDetailIntent.putExtra("shortDesc", shop.shortDesc);
        shopDetailIntent.putExtra("StoreUserLink", shop.storeUserLink);
        shopDetailIntent.putExtra("StoreId", shop.storeId);
        shopDetailIntent.putExtra("CashbackType", shop.cashbackType);
        shopDetailIntent.putExtra("showToMembers", shop.showToMembers);
    }

}
