/*
 * Binds each campaign store into its row through RowAdapter's bind hook: the name with user
 * placeholders filled, and the cashback as a two-decimal amount in the store's cashback type
 * followed by " Cashcoins". It also loads the logo, with an empty frame as placeholder; a new
 * ImageLoader is made for every bind.
 */
package app.adapters.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.model.CampaignDeal;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.RowAdapter;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

/**
 * The banner's store list: logo, name and cashback per store. Row i is stores.get(i); the
 * fragment handles the clicks.
 */
public class BannerStoreAdapter extends RowAdapter<CampaignDeal> {

    public BannerStoreAdapter(Context context, ItemList<CampaignDeal> stores) {
        super(context, stores, R.layout.list_item_banner_store);
    }

    @Override
    protected void bind(View row, CampaignDeal store, int position) {
        ((TextView) row.findViewById(R.id.banner_store_name)).setText(GeneralUtils.fillUserPlaceholders(store.storeName));
        ((TextView) row.findViewById(R.id.banner_store_cashback)).setText(
                GeneralUtils.formatCurrency(context, store.cashbackType, Float.valueOf(store.cashback), 2) + " Cashcoins");
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, store.imageUrl,
                (ImageView) row.findViewById(R.id.banner_store_image), context);
    }
}
