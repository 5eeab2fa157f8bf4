/*
 * Shows one product item as a shop row and opens ShopDetailActivity on a tap. The constructor
 * finds the views once. bind fills the title, lock icon, cashback text, rating and image for the
 * current item, and installs a click listener that copies the item's fields into the intent
 * through putShopExtras. Each bind replaces the previous listener, so a recycled row opens the
 * item it now shows.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.database.model.ProductItem;
import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;
import com.squareup.picasso.Picasso;

public class GratisItemViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView cashback;
    private ImageView image;
    /**
     * Replaced by a new loader on each bind that has an image url.
     */
    private ImageLoader imageLoader;
    private RatingBar ratingBar;
    private  ImageView lockImage;

    /**
     * Set from the running API level on each tap, just before the transition is chosen.
     */
    private  int sdkVersion;

    public GratisItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.fragment_shop_title);
        cashback = (TextView) itemView.findViewById(R.id.fragment_shop_cashback);
        image = (ImageView) itemView.findViewById(R.id.fragment_shop_image);
        ratingBar = (RatingBar) itemView.findViewById(R.id.shop_item_rating);
        lockImage = (ImageView) itemView.findViewById(R.id.lock_gratis_image);
    }

    /**
     * item must be non-null, because the lock check and the image load read its fields outside the
     * null guards.
     */
    public void bind(final ProductItem item, final Context context, final int position) {
        if(item != null){
            // The name is passed through fillUserPlaceholders instead of being shown as it is.
            title.setText(GeneralUtils.fillUserPlaceholders(item.name));
        }
        // Both typefaces are read from assets on every bind. createFromAsset throws if an asset
        // name is missing.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
        Typeface typefaceSub = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
        title.setTypeface(typeface);
        // A showToMembers value that passes the isValidEmail check shows the lock icon. Any other
        // value hides it, which also resets a recycled row.
        if(GeneralUtils.isValidEmail(item.showToMembers)) {
            lockImage.setVisibility(View.VISIBLE);
        }
        else {
            lockImage.setVisibility(View.GONE);
        }
        if (item != null) {
            // At most one active deal shows "<value> Cashcoins". More than one uses the "up to"
            // string with the same formatted value.
            if (item.activeDeals <= 1) {
                final Float value = item.cashback;
                // Example: an activeDeals of 0 or 1 takes this branch and 2 takes the other. Both
                // make the same two-decimal formatCurrency call on item.cashback.
                final String cashbackValue = GeneralUtils.formatCurrency(context,item.cashbackType, value, 2);
                cashback.setText(cashbackValue + " Cashcoins");
            } else {
                final Float value = item.cashback;
                final String cashbackValue = GeneralUtils.formatCurrency(context,item.cashbackType, value, 2);
                cashback.setText(String.format(GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), cashbackValue));
            }
            ratingBar.setRating(item.rating);
        }
        cashback.setTypeface(typefaceSub);
        // A shop without an image url shows the placeholder, not the image a recycled row had or
        // was still loading.
        Picasso.with(context).cancelRequest(image);
        image.setImageResource(R.drawable.empty_frame);
        if (item.imageUrl != null) {
            imageLoader = new ImageLoader();
            imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, item.imageUrl, image, context);
        }
        // The listener keeps this bind's item and context, so a later tap uses exactly what was
        // shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item makes the tap do nothing.
                if (item != null) {
                    sdkVersion = Build.VERSION.SDK_INT;
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    // On API 21+ the image and title are shared as "shop_item_logo" and
                    // "shop_item_title", and the detail screen's views need matching names. Older
                    // devices slide in from the right.
                    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        putShopExtras(intent, item);
                        Pair<View, String> imageElement = Pair.create((View) image, "shop_item_logo");
                        Pair<View, String> titleElement = Pair.create((View) title, "shop_item_title");
                        // makeSceneTransitionAnimation needs an Activity, so a context that is not
                        // an Activity throws ClassCastException at this cast.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageElement, titleElement);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        putShopExtras(intent, item);
                        context.startActivity(intent);
                        // The slide is applied right after startActivity, which is the moment a
                        // pending transition takes effect.
                        ActivityTransitions.slideInFromRight((Activity) context);
                    }
                }
            }
        });
    }

    /**
     * These key strings are the contract with ShopDetailActivity.
     */
    private void putShopExtras(Intent intent, ProductItem item) {
        intent.putExtra("ImageUrl", item.imageUrl);
        intent.putExtra("shortDesc", item.shortDesc);
        intent.putExtra("CashbackType", item.cashbackType);
        intent.putExtra("Cashback", item.cashback);
        intent.putExtra("StoreId", item.storeId);
        intent.putExtra("StoreUserLink", item.storeUserLink);
        intent.putExtra("Name", item.name);
        intent.putExtra("rating",item.rating);
        intent.putExtra("showToMembers",item.showToMembers);
    }
}
