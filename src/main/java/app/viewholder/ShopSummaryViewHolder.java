/*
 * Holds the views of one shop summary row: name, creation date, rating and summary text. The
 * fields are public and there is no bind method, so whoever uses the holder writes into these
 * views directly.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;

public class ShopSummaryViewHolder extends RecyclerView.ViewHolder {

    public TextView shopNameView;
    public TextView dateView;
    public RatingBar ratingBar;
    public TextView summaryView;

    public ShopSummaryViewHolder(View itemView) {
        super(itemView);

        shopNameView = itemView.findViewById(R.id.shop_name);
        dateView = itemView.findViewById(R.id.date_created);
        ratingBar = itemView.findViewById(R.id.shop_rating);
        summaryView = itemView.findViewById(R.id.shop_summry);

    }

}
