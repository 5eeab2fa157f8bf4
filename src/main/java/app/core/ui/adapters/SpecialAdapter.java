/*
 * RecyclerView adapter that binds each Deal of the list into a listitem_home_screen row.
 * DealViewHolder.create wraps the inflated view, and the holder's bind fills the row from the deal
 * and the adapter's context.
 */
package app.core.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.Deal;
import app.viewholder.DealViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/** The home screen's specials: one deal row each. */
public class SpecialAdapter extends RecyclerView.Adapter<DealViewHolder> {

    private final ItemList<Deal> deals;
    private final Context context;

    public SpecialAdapter(ItemList<Deal> deals, Context context) {
        this.deals = deals;
        this.context = context;
    }

    @Override
    public DealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DealViewHolder.create(LayoutInflater.from(context).inflate(R.layout.listitem_home_screen, parent, false));
    }

    @Override
    public void onBindViewHolder(DealViewHolder holder, int position) {
        holder.bind(deals.get(position), context);
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the rows follow changes to it once the adapter is notified.
        return deals.size();
    }
}
