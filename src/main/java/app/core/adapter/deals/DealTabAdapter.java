/*
 * Inflates list_item_deal for each voucher and lets VoucherViewHolder.bindWelriMex fill it. The
 * row count comes from visibleCount, which setVisibleCount can change later.
 */
package app.core.adapter.deals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.Deal;
import app.viewholder.VoucherViewHolder;

import com.velderen.LadyCash.NL.R;

import java.util.ArrayList;

/**
 * The vouchers of one deal tab; shows the first visibleCount of them.
 */
public class DealTabAdapter extends RecyclerView.Adapter<VoucherViewHolder> {

    private Context context;
    public ArrayList<Deal> deals;
    /**
     * Positions 0 to visibleCount-1 are fetched from deals, so visibleCount must stay within
     * deals.size().
     */
    private int visibleCount;

    public DealTabAdapter(Context context, ArrayList<Deal> deals, int visibleCount) {
        this.context = context;
        this.deals = deals;
        this.visibleCount = visibleCount;
    }

    /**
     * Changes only the count; the caller must notify the adapter before the list grows or shrinks.
     */
    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoucherViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_deal, parent, false));
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        // The third argument is always null here.
        holder.bindWelriMex(deals.get(position), context, null);
    }

    @Override
    public int getItemCount() {
        return visibleCount;
    }
}
