/*
 * Inflates list_item_daily_deal for each row and leaves all filling and click handling to
 * WelriMexViewHolder.bind, passing the deal, the context, the dealType and the row position. The
 * row count is visibleCount, not the size of the list.
 */
package app.core.adapter.dailydeals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.Deal;
import app.viewholder.WelriMexViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * Daily, city or holiday deals; shows the first visibleCount of them. The deal type decides what a
 * row click does (see WelriMexViewHolder).
 */
public class DailyDealsAdapter extends RecyclerView.Adapter<WelriMexViewHolder> {

    /**
     * Public so it can be changed from outside; call a notify method afterwards so the
     * RecyclerView picks up the new count. It must not exceed dealList's size, because every
     * position below it is fetched with get.
     */
    public int visibleCount;
    public ItemList<Deal> dealList;
    private Context context;
    private String dealType;

    public DailyDealsAdapter(Context context, ItemList<Deal> dealList, int visibleCount, String dealType) {
        this.context = context;
        this.dealList = dealList;
        this.visibleCount = visibleCount;
        this.dealType = dealType;
    }

    @Override
    public WelriMexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WelriMexViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_daily_deal, parent, false));
    }

    @Override
    public void onBindViewHolder(WelriMexViewHolder holder, int position) {
        holder.bind(dealList.get(position), context, dealType, position);
    }

    @Override
    public int getItemCount() {
        // Returns visibleCount no matter how many deals dealList holds.
        return visibleCount;
    }
}
