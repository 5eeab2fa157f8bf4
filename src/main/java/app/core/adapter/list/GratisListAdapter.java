package app.core.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.ProductItem;
import app.viewholder.ShopViewHolder2;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * Free product rows; shows the first pageSize items of shopItems.
 */
public class GratisListAdapter extends RecyclerView.Adapter<ShopViewHolder2> {

    public ItemList<ProductItem> shopItems;
    public int pageSize;
    private Context context;

    public GratisListAdapter(Context context, ItemList<ProductItem> shopItems, int pageSize) {
        this.context = context;
        this.shopItems = shopItems;
        this.pageSize = pageSize;
    }

    @Override
    public ShopViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopViewHolder2(LayoutInflater.from(context).inflate(R.layout.list_item_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(ShopViewHolder2 holder, int position) {
        holder.bind(shopItems.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        return pageSize;
    }
}
