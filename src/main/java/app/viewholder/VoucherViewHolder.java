/*
 * Fills a deal row and wires its taps, for two data sources. bindDeal takes a VoucherDetails,
 * shows its title, expiry line, image, lock and cashcoins text, and opens DealDetailActivity with
 * its fields on a row tap. bindWelriMex does the same for a Deal inside a catch-all, and also
 * makes an image tap either show a dialog for locked deals or start the claim redirect through
 * claimVoucher. Both methods build the expiry line as small HTML, and both need an Activity
 * context for the transitions they start.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.DealRedirect;
import app.database.model.Deal;
import app.data.style.DealStyle;
import app.store.model.VoucherDetails;
import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.PrefsStore;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

/**
 * One holder serves two row kinds over the same views: bindDeal for a VoucherDetails and
 * bindWelriMex for a Deal.
 */
public class VoucherViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    /**
     * Holds the HTML expiry line, not an amount. The amount goes into cashcoins.
     */
    private TextView cashback;
    private ImageView image;
    private TextView cashcoins;
    private ImageView lockImage;

    /**
     * Views are looked up once per holder, so the row layout must contain all five ids, or the
     * later set calls throw NullPointerException.
     */
    public VoucherViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.txt_lv_fragment_deals_title);
        cashback = (TextView) itemView.findViewById(R.id.txt_lv_fragment_deals_cashback);
        image = (ImageView) itemView.findViewById(R.id.img_lv_fragment_deals_image);
        cashcoins = (TextView) itemView.findViewById(R.id.txt_deal_item_cashcoins);
        lockImage = (ImageView) itemView.findViewById(R.id.lock_deal_image);
    }

    /**
     * Returns the view that both bind methods load images into.
     */
    public ImageView getImage() {
        return image;
    }

    /**
     * Exceptions here reach the caller, unlike in bindWelriMex, and only the row click listener is
     * set.
     */
    public void bindDeal(final VoucherDetails voucher, final Context context) {
        // activeDeals is unboxed by the comparison below, so a null count throws
        // NullPointerException.
        final Integer activeDeals = voucher.getActiveDealsCount();
        // The lock icon here depends on isMembersOnly, whereas bindWelriMex checks deal.locked
        // with isValidEmail.
        if (GeneralUtils.isMembersOnly(voucher.getShowToMembers())) {
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.GONE);
        }
        title.setText(voucher.getTitle());
        String customDateText;
        // Masking colorPrimary to its low 24 bits drops the alpha, so the font tag gets six hex
        // digits. For example, 0xFF3F51B5 becomes "#3F51B5".
        customDateText = "<font color=" + String.format("#%06X", (0xFFFFFF & GeneralUtils.getColor(context, R.color.colorPrimary))) + ">" + GeneralUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING)
                + "</font>" + ": <font color=#000000><b>" + voucher.getExpiryDate() + "</b></font>";
        // The two-argument Html.fromHtml exists only from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cashback.setText(Html.fromHtml(customDateText, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        } else {
            cashback.setText(Html.fromHtml(customDateText));
        }

        final String imageUrl = voucher.getImageUrl();
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, imageUrl, image, context);

        // A count of 1 or less, including 0, shows "<value> Cashcoins". Higher counts fill the %s
        // of the "up to" string with the same formatted value.
        if (activeDeals <= 1) {
            String value = GeneralUtils.formatCurrency(context, voucher.getCashbackType(), voucher.getCashBack(), 2);
            cashcoins.setText(value + " Cashcoins");
        } else {
            String value = GeneralUtils.formatCurrency(context, voucher.getCashbackType(), voucher.getCashBack(), 2);
            cashcoins.setText(String.format(GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), value));

        }

        // The listener calls the voucher's getters at tap time, so the extras reflect the object
        // as it is then.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        Intent intent = new Intent(context, DealDetailActivity.class);
                        // isthemeDealclick is sent as the string true, not as a boolean, so the
                        // detail screen must read it as a string.
                        intent.putExtra("isthemeDealclick", "true");
                        intent.putExtra("ImageUrl", voucher.getImageUrl());
                        intent.putExtra("Details", voucher.getDetails());
                        intent.putExtra("CashbackType", voucher.getCashbackType());
                        // Put as whatever type getCashBack returns, so the receiver must read it
                        // with the matching getter.
                        intent.putExtra("Cashback", voucher.getCashBack());
                        intent.putExtra("StoreId", voucher.getStoreId());
                        intent.putExtra("StoreUserLink", voucher.getStoreLinkUser());
                        intent.putExtra("Name", voucher.getName());
                        intent.putExtra("Title", voucher.getTitle());
                        intent.putExtra("Code", voucher.getCode());
                        intent.putExtra("UrlKey", voucher.getUrlKey());
                        intent.putExtra("isSocial", voucher.getIsSocial());
                        intent.putExtra("voucherType", voucher.getVoucherType());
                        intent.putExtra("VoucherId", voucher.getVoucherId());
                        intent.putExtra("DateExpire", voucher.getExpiryDate());
                        // On API 21+ this runs a scene transition with no shared elements; older
                        // devices slide instead. Both branches need the context to be an Activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
                            context.startActivity(intent, options.toBundle());
                        } else
                        {
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }

            }
        });
    }

    /**
     * Shows a Deal from its public fields. Unlike bindDeal, it sets listeners on both the image
     * and the whole row.
     */
    public void bindWelriMex(final Deal deal, final Context context, DealStyle currentStyle) {
        // Any exception while binding is printed and swallowed, so the row keeps whatever was set
        // before the failure.
        try {
            // A null deal throws here and the exception is caught, leaving the whole row as the
            // previous bind left it.
            title.setText(deal.title);
            String customDateText;
            // Builds the same HTML expiry line as bindDeal, with colorPrimary reduced to six hex
            // digits.
            customDateText = "<font color=" + String.format("#%06X", (0xFFFFFF & GeneralUtils.getColor(context, R.color.colorPrimary))) + ">" +GeneralUtils.getStringWithAppName(context,R.string.DATE_EXPIRE_STRING)
                    + "</font>" + ": <font color=#000000><b>" + deal.expiryDate + "</b></font>";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cashback.setText(Html.fromHtml(customDateText, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
            } else {
                cashback.setText(Html.fromHtml(customDateText));
            }

            // deal.locked controls two things: whether the lock icon shows, and whether an image
            // tap shows a dialog instead of claiming.
            if (GeneralUtils.isValidEmail(deal.locked)) {
                lockImage.setVisibility(View.VISIBLE);
            } else {
                lockImage.setVisibility(View.GONE);
            }
            new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, deal.imageUrl, image, context);
            // For "fixed" discounts, only the text after %s is appended, e.g. "Up to %s Cashcoins"
            // gives "<value> Cashcoins". The string needs text after %s, or value[1] is out of
            // range and the catch below ends the bind.
            if (deal.discountType.equals("fixed")) {
                String textValue = GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING);
                // split takes a regular expression. %s has no special characters, so this splits
                // on the literal placeholder, and a string without %s gives a one-element array.
                String[] value = textValue.split("%s");
                String str = GeneralUtils.formatCurrency(context, deal.cashbackType, deal.cashback, 2);

                cashcoins.setText(str + value[1]);
            } else {
                // Any other discountType fills %s with the formatted value and shows the full
                // up-to text. A null discountType throws in equals, and the catch ends the bind
                // before any listener is set.
                cashcoins.setText(String.format(GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), GeneralUtils.formatCurrency(context, deal.cashbackType, deal.cashback, 2)));
            }
            // Tapping the image claims the voucher, while tapping anywhere else on the row opens
            // the detail screen.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The locked state is checked again at tap time, reading deal.locked as it is
                    // then.
                    if (GeneralUtils.isValidEmail(deal.locked)) {
                        String message = GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG);
                        // When language settings exist, their message replaces the generic error
                        // text.
                        message = (new PrefsStore(context).getLanguageSettings() != null ?
                                new PrefsStore(context).getLanguageSettings().message : message);
                        // Shows the chosen message and starts no claim.
                        GeneralUtils.showOrUpdateDialog(context, message);
                    } else {
                        // Unlocked deals go to claimVoucher, which checks sign-in itself.
                        claimVoucher(deal, context);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Carries the same extras as bindDeal's row tap, without isthemeDealclick and
                    // with rating and discountType added.
                    Intent intent = new Intent(context, DealDetailActivity.class);

                    intent.putExtra("ImageUrl", deal.imageUrl);
                    intent.putExtra("Details", deal.details);
                    intent.putExtra("CashbackType", deal.cashbackType);
                    intent.putExtra("Cashback", deal.cashback);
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
                    intent.putExtra("DateExpire", deal.expiryDate);
                    intent.putExtra("discountType", deal.discountType);


                    // The intent is the same on both paths; only the launch animation differs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The image's own transition name is reused, so the animation pairs only
                        // if the detail screen's view carries the same name.
                        String transitionName = image.getTransitionName();
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, image, transitionName);
                        context.startActivity(intent, options.toBundle());
                    } else
                    {
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                }
            });
        } catch (Exception e) {
            // The stack trace goes to standard error, and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * A null deal does nothing. A user id of 0 shows the sign-in message instead of starting
     * the redirect.
     */
    private void claimVoucher(final Deal deal, final Context context) {
        if (deal != null) {
            // Built by basicAuthHeader from storeId and storeUserLink and handed to DealRedirect
            // as one of its arguments.
            String urlForClaimVoucher = GeneralUtils.basicAuthHeader(deal.storeId, deal.storeUserLink);
            if (AppState.userId != 0) {
                // cashback is passed as text through concatenation with an empty string; for
                // example, 2.5 becomes 2.5. begin then starts the redirect.
                new DealRedirect(context, deal.imageUrl, AppState.userId, "voucher",
                        deal.voucherId, deal.storeId, GeneralUtils.getPublicIp(), "android", urlForClaimVoucher, deal.name, deal.cashback + "", deal.cashbackType, deal.storeUserLink).begin();

            } else {
                String message = GeneralUtils.getStringWithAppName(context, R.string.SIGN_IN_EMAIL_STRING);
                GeneralUtils.showSingletonDialog(context, message);
            }
        }
    }
}
