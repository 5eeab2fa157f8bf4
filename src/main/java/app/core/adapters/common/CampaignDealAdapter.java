/*
 * Inflates list_item_campaign for each campaign and hands it to StoreViewHolder.bind together with
 * the context. The row count is the public visibleCount, not the size of the list.
 */
package app.core.adapters.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.CampaignDeal;
import app.viewholder.StoreViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * Campaign shop rows; shows the first visibleCount campaigns.
 */
public class CampaignDealAdapter extends RecyclerView.Adapter<StoreViewHolder> {

    /**
     * Must stay within the size of campaigns, because every position below it is fetched; whoever
     * changes it must notify the adapter.
     */
    public int visibleCount;
    private ItemList<CampaignDeal> campaigns;
    private Context context;

    public CampaignDealAdapter(Context context, ItemList<CampaignDeal> campaigns, int visibleCount) {
        this.context = context;
        this.campaigns = campaigns;
        this.visibleCount = visibleCount;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_campaign, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        // Unlike the other holders here, no position is passed.
        holder.bind(campaigns.get(position), context);
    }

    @Override
    public int getItemCount() {
        return visibleCount;
    }
}
