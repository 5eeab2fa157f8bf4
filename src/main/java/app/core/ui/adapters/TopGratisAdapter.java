/*
 * Each ProductItem is inflated into listitem_home_screen, wrapped by HomeItemViewHolder.create,
 * and filled by the holder's bind using the adapter's context. The row count follows the current
 * size of the list.
 */
package app.core.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.ProductItem;
import app.viewholder.HomeItemViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/** The home screen's top gratis products: one home tile each. */
public class TopGratisAdapter extends RecyclerView.Adapter<HomeItemViewHolder> {

    private final Context context;
    private final ItemList<ProductItem> items;

    /**
     * Only the context and the items are kept.
     */
    public TopGratisAdapter(Context context, ItemList<ProductItem> items, Activity activity) {
        this.context = context;
        this.items = items;
    }

    @Override
    public HomeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HomeItemViewHolder.create(LayoutInflater.from(context).inflate(R.layout.listitem_home_screen, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeItemViewHolder holder, int position) {
        holder.bind(items.get(position), context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
