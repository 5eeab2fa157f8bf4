package app.core.adapters.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.database.model.Offer;
import app.viewholder.ShopReviewViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * Shops to review; shows the first visibleCount of them.
 */
public class OfferAdapter extends RecyclerView.Adapter<ShopReviewViewHolder> {

    public int visibleCount;
    private ItemList<Offer> offers;
    private Context context;

    public OfferAdapter(Context context, ItemList<Offer> offers, int visibleCount) {
        this.context = context;
        this.offers = offers;
        this.visibleCount = visibleCount;
    }

    @Override
    public ShopReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopReviewViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_shop_review, parent, false));
    }

    @Override
    public void onBindViewHolder(ShopReviewViewHolder holder, int position) {
        holder.bind(offers.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        return visibleCount;
    }
}
