/*
 * Inflates list_item_shop for each free product and hands the item, context and position to
 * GratisItemViewHolder.bind. The number of rows is pageSize, a public field.
 */
package app.core.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.ProductItem;
import app.viewholder.GratisItemViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * Free product rows; shows the first pageSize items of shopItems.
 */
public class GratisListAdapter extends RecyclerView.Adapter<GratisItemViewHolder> {

    public ItemList<ProductItem> shopItems;
    /**
     * The row count is taken as is, so it must not exceed shopItems' size. Because the field is
     * public, whoever changes it must also notify the adapter.
     */
    public int pageSize;
    private Context context;

    public GratisListAdapter(Context context, ItemList<ProductItem> shopItems, int pageSize) {
        this.context = context;
        this.shopItems = shopItems;
        this.pageSize = pageSize;
    }

    @Override
    public GratisItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GratisItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(GratisItemViewHolder holder, int position) {
        // The position goes to the holder together with the item.
        holder.bind(shopItems.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        return pageSize;
    }
}
