package app.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.model.CampaignDeal;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

/**
 * The banner's store list: logo, name and cashback per store. Row i is stores.get(i); the
 * fragment handles the clicks.
 */
public class BannerStoreAdapter extends BaseAdapter {

    private Context context;
    private ItemList<CampaignDeal> stores;

    public BannerStoreAdapter(Context context, ItemList<CampaignDeal> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_banner_store, parent, false);
        }
        CampaignDeal store = stores.get(position);
        ((TextView) convertView.findViewById(R.id.banner_store_name)).setText(GeneralUtils.fillUserPlaceholders(store.storeName));
        ((TextView) convertView.findViewById(R.id.banner_store_cashback)).setText(
                GeneralUtils.formatCurrency(context, store.cashbackType, Float.valueOf(store.cashback), 2) + " Cashcoins");
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, store.imageUrl,
                (ImageView) convertView.findViewById(R.id.banner_store_image), context);
        return convertView;
    }
}
