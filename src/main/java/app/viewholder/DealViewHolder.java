/*
 * Shows one deal as a list row and routes its two kinds of tap. bind fills the title, expiry,
 * cashback text, lock icon and image from a Deal. It installs fresh click listeners on each call,
 * so a recycled row always acts on the deal it last received. A tap on the row opens the detail
 * screen through openDetail, which passes the deal via putDealExtras. A tap on the image first
 * needs an auth header, then either opens the same detail screen for a members-only deal or starts
 * a DealRedirect.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.DealRedirect;
import app.database.model.Deal;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.right_menu.deals.activities.DealDetailActivity;
import com.squareup.picasso.Picasso;

public class DealViewHolder extends RecyclerView.ViewHolder {

    private TextView cashbackView;
    private TextView titleView;
    private TextView dateView;
    private TextView dateLabelView;
    private ImageView imageView;
    private ImageView lockImageView;

    /**
     * Written by each bind and read when the image is tapped; bind also replaces that listener, so
     * the flag and the captured deal always belong to the same deal.
     */
    private boolean isLocked;

    public DealViewHolder(View itemView) {
        super(itemView);
        cashbackView = itemView.findViewById(R.id.txt_listitem_home_screen_cashback);
        titleView = itemView.findViewById(R.id.txt_listitem_home_screen_title);
        dateLabelView = itemView.findViewById(R.id.txt_listitem_home_screen_date_string);
        dateView = itemView.findViewById(R.id.txt_listitem_home_screen_date);
        imageView = itemView.findViewById(R.id.img_listitem_home_screen_image);
        lockImageView = itemView.findViewById(R.id.iv_home_item_lock);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void bind(final Deal deal,
                     final Context context) {
        isLocked = GeneralUtils.isMembersOnly(deal.showToMembers);
        // Both branches set visibility, so a reused row never keeps the lock icon of a previous
        // deal.
        if (isLocked) {
            lockImageView.setVisibility(View.VISIBLE);
        } else {
            lockImageView.setVisibility(View.GONE);
        }

        titleView.setText(deal.title);

        dateLabelView.setText(GeneralUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING));

        // Concatenating with an empty string turns dateExpire into text whatever its declared
        // type.
        dateView.setText("" + deal.dateExpire);

        // With a null discountType the cashback text is emptied, so a recycled row does not keep
        // another deal's amount. The bold face is still applied.
        if (deal.discountType != null) {
            // A count of 0 or 1 shows the exact amount with two decimals plus " Cashcoins"; a
            // count of, say, 3 puts the same formatted amount into the UP_TO_CASHCOINS_STRING
            // resource instead, so the row reads as a maximum.
            if (deal.activeDealsCount <= 1) {
                Float cashBack = deal.cashBack;
                String cashbackText = GeneralUtils.formatCurrency(context, deal.cashbackType, cashBack, 2);
                cashbackView.setText(cashbackText + " Cashcoins");
            } else {
                cashbackView.setText(String.format(GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), GeneralUtils.formatCurrency(context, deal.cashbackType, deal.cashBack, 2)));
            }
        } else {
            cashbackView.setText("");
        }
        // The bold face is loaded from assets on every bind and applied whether or not cashback
        // text was set.
        Typeface typeFaceBold = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
        cashbackView.setTypeface(typeFaceBold);

        // A deal without an image url shows the placeholder, not the image a recycled row had or
        // was still loading.
        Picasso.with(context).cancelRequest(imageView);
        imageView.setImageResource(R.drawable.empty_frame);
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, deal.imageUrl, imageView, context);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null header from storeId and storeUserLink stops the tap here and shows the
                // sign-in toast instead.
                String authHeader = GeneralUtils.basicAuthHeader(deal.storeId, deal.storeUserLink);
                if (authHeader != null) {

                    // Members-only deals go to the detail screen rather than redirecting, the same
                    // as a row tap.
                    if (isLocked) {
                        openDetail(context, deal);
                    } else {
                        // cashBack + "" passes the Float as text, e.g. 2.5 becomes "2.5"; the kind
                        // "voucher" and the platform "android" are fixed for this holder.
                        DealRedirect dealRedirect = new DealRedirect(context, deal.imageUrl, AppState.userId, "voucher",
                                deal.voucherId, deal.storeId, GeneralUtils.getPublicIp(), "android",
                                authHeader, deal.name, deal.cashBack + "", deal.cashbackType, deal.storeUserLink);
                        dealRedirect.begin();
                    }
                } else {
                    // need to sign in first
                    GeneralUtils.showToast(context, GeneralUtils.getStringWithAppName(context, R.string.SIGN_IN_EMAIL_STRING));
                }
            }
        });


        // Taps outside the image open the detail screen whether or not the deal is locked.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(context, deal);
            }
        });
    }

    /**
     * Requires context to be an Activity, because both branches cast it; any other context throws
     * ClassCastException.
     */
    private void openDetail(Context context, Deal deal) {
        Intent detailActivity = new Intent(context, DealDetailActivity.class);
        putDealExtras(detailActivity, deal);

        // From Lollipop on, the row image is shared with the detail screen under its transition
        // name; older versions use a slide animation instead, which overridePendingTransition
        // applies only when called right after startActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName = imageView.getTransitionName();
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView, transitionName);
            context.startActivity(detailActivity, options.toBundle());
        } else {
            context.startActivity(detailActivity);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Being public, it lets any caller build the same detail intent; a reader must use these exact
     * case-sensitive keys, which mix styles such as "ImageUrl" and "activeDealsCount".
     */
    public void putDealExtras(Intent intent, Deal deal) {
        intent.putExtra("ImageUrl", deal.imageUrl);
        intent.putExtra("Details", deal.details);
        intent.putExtra("CashbackType", deal.cashbackType);
        intent.putExtra("activeDealsCount", deal.activeDealsCount);
        intent.putExtra("Cashback", deal.cashBack);
        intent.putExtra("StoreId", deal.storeId);
        intent.putExtra("StoreUserLink", deal.storeUserLink);
        intent.putExtra("Name", deal.name);
        intent.putExtra("Title", deal.title);
        intent.putExtra("Code", deal.code);
        intent.putExtra("UrlKey", deal.urlKey);
        intent.putExtra("rating", deal.rating);
        intent.putExtra("isSocial", deal.isSocial);
        intent.putExtra("voucherType", deal.voucherType);
        intent.putExtra("VoucherId", deal.voucherId);
        intent.putExtra("DateExpire", deal.dateExpire);
        intent.putExtra("discountType", deal.discountType);
    }

    public static DealViewHolder create(View itemView) {
        return new DealViewHolder(itemView);
    }
}
