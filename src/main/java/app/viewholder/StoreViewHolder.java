/*
 * Shows a campaign's name, description and image in a row, and on tap starts a store redirect for
 * that campaign. The ImageLoader is made once per holder and reused. The click listener is
 * replaced on each bind, so it acts on the campaign last bound.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.DealRedirect;
import app.database.model.CampaignDeal;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

public class StoreViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private ImageLoader imageLoader;
    private ImageView imageView;
    private TextView descriptionView;

    public StoreViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.shop_name);
        imageView = itemView.findViewById(R.id.shop_image);
        descriptionView = itemView.findViewById(R.id.shop_description);
        imageLoader = new ImageLoader();
    }

    public void bind(final CampaignDeal campaign, final Context context) {

        nameView.setText(GeneralUtils.fillUserPlaceholders(campaign.name));

        descriptionView.setText(GeneralUtils.fillUserPlaceholders(campaign.description));


        imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, campaign.imageUrl, imageView, context);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A userId of 0 makes the tap do nothing. Otherwise the link must not be the text
                // "null" in any letter case, and the url must be non-empty and match
                // Patterns.WEB_URL as a whole; e.g. "not a url" fails the match because of its
                // spaces, and nothing happens.
                if (AppState.userId != 0) {
                    if (!campaign.link.equalsIgnoreCase("null") &&
                            !campaign.url.equals("") && Patterns.WEB_URL.matcher(campaign.url).matches()) {
                        DealRedirect dealRedirect = new DealRedirect(context, campaign.imageUrl,
                                AppState.userId, "store",
                                campaign.id, campaign.storeId, GeneralUtils.getPublicIp(), "android",
                                campaign.url, campaign.storeName, campaign.cashback, campaign.cashbackType, campaign.url);
                        // The store flag is set before begin() is called, and the kind passed is
                        // "store" rather than DealViewHolder's "voucher".
                        dealRedirect.setStoreRedirect(true);
                        dealRedirect.begin();
                    }
                }
            }
        });
    }
}
