/*
 * Shows a deal row with prices, title and images, and routes a tap by the source string given to
 * bind. bind stores the Deal in a field that putDealExtras reads later, so the detail screen gets
 * whichever deal was bound last. Daily and city deals open a detail Activity, while category-list
 * deals start a store redirect. The tap handler casts the Context to Activity on the detail path,
 * so bind must be given an Activity there.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.DealRedirect;
import app.database.model.Deal;
import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.daily_deals.activities.WelriMexDetail;

public class WelriMexViewHolder extends RecyclerView.ViewHolder {
    private ImageView image;
    private TextView newPriceText;
    private TextView oldPriceText;
    private ImageView shopImage;
    private TextView titleText;
    private Deal deal;
    public String currencySign;
    private ImageLoader imageLoader;

    /**
     * Set to Build.VERSION.SDK_INT on each tap, just before it is compared.
     */
    private int sdkVersion;


    public WelriMexViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.ivDealImage);
        newPriceText = (TextView) itemView.findViewById(R.id.tvDealNewPrice);
        oldPriceText = (TextView) itemView.findViewById(R.id.tvDealOldPrice);
        shopImage = (ImageView) itemView.findViewById(R.id.ivShopNextImage);
        titleText = (TextView) itemView.findViewById(R.id.tvDealName);
    }

    public void bind(final Deal dealItem, final Context context, final String source, final int position) {
        deal = dealItem;
        currencySign = GeneralUtils.getStringWithAppName(context, R.string.EURO_CURRENCY_SIGN);
        // An empty price is shown as the empty string. Any other value is parsed as a float, so
        // text that is not a number throws NumberFormatException here. For example, newPrice
        // "12.5" shows the currency sign, a space and the result of formatCurrency for 12.5.
        if (dealItem.newPrice.equals("")) {
            newPriceText.setText(dealItem.newPrice);
        } else {
            newPriceText.setText(currencySign + " " + GeneralUtils.formatCurrency(context, "", Float.parseFloat(dealItem.newPrice), 2));
        }
        if (dealItem.oldPrice.equals("")) {
            oldPriceText.setText(dealItem.oldPrice);
        } else {
            oldPriceText.setText(currencySign + " " + GeneralUtils.formatCurrency(context, "", Float.parseFloat(dealItem.oldPrice), 2));
        }
        titleText.setText(GeneralUtils.fillUserPlaceholders(dealItem.title));
        titleText.setTypeface(GeneralUtils.getBoldTypeface(context));
        newPriceText.setTypeface(GeneralUtils.getBoldTypeface(context));
        oldPriceText.setTypeface(GeneralUtils.getBoldTypeface(context));
        // setPaintFlags replaces the whole flag set, so the old price keeps only the
        // strike-through flag.
        oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        shopImage.setImageResource(R.drawable.next);
        // A new loader is created on every bind, with the empty frame as the placeholder image.
        imageLoader = new ImageLoader();
        imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, dealItem.imageUrl, image, context);
        // Setting the listener on each bind replaces the one from the row's previous deal, so a
        // tap uses this bind's context, source and position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdkVersion = Build.VERSION.SDK_INT;
                // Source names are matched ignoring case. A source that matches none of the three
                // names makes the tap do nothing, and a null source throws.
                if (source.equalsIgnoreCase("city_deals") || (source.equalsIgnoreCase("daily_deal"))) {
                    Intent intent = new Intent(context, WelriMexDetail.class);
                    // From Lollipop on, the deal image is shared with the detail screen under the
                    // transition name daily_deal_item_logo. Older versions start the screen
                    // plainly and then run a slide-in from the right.
                    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        putDealExtras(intent, position, source);
                        ActivityOptionsCompat welriMexImage = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, image, "daily_deal_item_logo");
                        context.startActivity(intent, welriMexImage.toBundle());
                    } else {
                        putDealExtras(intent, position, source);
                        context.startActivity(intent);
                        ActivityTransitions.slideInFromRight((Activity) context);
                    }
                } else if (source.equalsIgnoreCase("category_list")) {
                    // The redirect starts only when the built URL is non-null and valid and
                    // AppState.userId is non-zero. Otherwise the click does nothing.
                    String urlForClaimVoucher = GeneralUtils.basicAuthHeader(dealItem.storeId, dealItem.storeLink);
                    if (urlForClaimVoucher != null && URLUtil.isValidUrl(urlForClaimVoucher)) {
                        if (AppState.userId != 0) {
                            // The redirect gets a fixed label string and "android", and the
                            // cashback float is passed as text through string concatenation.
                            new DealRedirect(context, dealItem.storeImage, AppState.userId,"pfholidaydeals",
                                    dealItem.voucherId, dealItem.storeId, GeneralUtils.getPublicIp(), "android", urlForClaimVoucher, dealItem.name, dealItem.cashback + "", dealItem.cashbackType, dealItem.storeLink).begin();
                        }
                    }
                }

            }


        });
    }

    /**
     * Reads the deal stored by bind, so it is only valid after bind. These key strings are the
     * contract with WelriMexDetail, and itemType carries the source that chose this path.
     */
    private void putDealExtras(Intent intent, int position, String itemType) {
        intent.putExtra("ImageUrl", deal.imageUrl);
        intent.putExtra("storeImage", deal.storeImage);
        intent.putExtra("oldPrice", deal.oldPrice);
        intent.putExtra("newPrice", deal.newPrice);
        intent.putExtra("Details", deal.details);
        intent.putExtra("CashbackType", deal.cashbackType);
        intent.putExtra("Cashback", deal.cashback);
        intent.putExtra("StoreId", deal.storeId);
        intent.putExtra("StoreUserLink", deal.storeUserLink);
        intent.putExtra("Name", deal.name);
        intent.putExtra("UrlKey", deal.urlKey);
        intent.putExtra("Title", deal.title);
        intent.putExtra("item_type", itemType);
        intent.putExtra("VoucherId", deal.voucherId);
    }

}
