/*
 * Feeds a RecyclerView with shop rows, inflating one row layout per holder and letting the holder
 * fill it from the shop at the same position.
 */
package app.adapter.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.Shop;
import app.viewholder.ShopViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * Shop rows; shows the first itemLimit shops of items.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopViewHolder> {

    /**
     * Both public fields are read on every count and bind, so callers can swap the list or the
     * limit and then notify the adapter.
     */
    public ItemList<Shop> items;
    public int itemLimit;
    private Context context;

    public ShopAdapter(Context context, ItemList<Shop> items, int itemLimit) {
        this.context = context;
        this.items = items;
        this.itemLimit = itemLimit;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        holder.bindShop(items.get(position), context);
    }

    @Override
    public int getItemCount() {
        // The row count is itemLimit, not the list size, so itemLimit must not exceed
        // items.size(); binding reads items.get(position) for every counted row.
        return itemLimit;
    }
}
