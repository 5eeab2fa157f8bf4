/*
 * Shows a shop's name, image and rating in a row, and opens a review screen for that shop when the
 * row is tapped. The ImageLoader is created once per holder and reused for every bind. Each bind
 * replaces the click listener, so a tap uses the offer and position that were last bound.
 */
package app.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.database.model.Offer;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.right_menu.Shops.activities.UserReviewActivity;

public class ShopReviewViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ImageView imageView;
    private ImageLoader imageLoader;
    private RatingBar ratingBar;

    public ShopReviewViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.shop_title);
        imageView = itemView.findViewById(R.id.shop_image);
        ratingBar = itemView.findViewById(R.id.rating_shop);

        imageLoader = new ImageLoader();
    }

    public void bind(final Offer offer, final Context context, final int position) {

        // Placeholders are filled only for display; the intent below still carries the raw
        // offer.name.
        titleView.setText(GeneralUtils.fillUserPlaceholders(offer.name));

        imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, offer.imageUrl, imageView, context);
        ratingBar.setRating(offer.rating);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserReviewActivity.class);
                intent.putExtra("ImageUrl", offer.imageUrl);
                intent.putExtra("Name", offer.name);
                intent.putExtra("StoreId", offer.storeId);
                intent.putExtra("isReview", offer.isReview);
                // This is the position given at bind time; it is not read again when the tap
                // happens.
                intent.putExtra("Position", position);
                context.startActivity(intent);
            }
        });
    }
}
