/*
 * Fills a testimonial card from a Testimonial entity: rating, title, reviewer name, review text,
 * user image and favourite store. It also sets a rating heading taken from the TestimonialData
 * passed in. Title and review go through fillUserPlaceholders; the name does not.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.rewards.content.language.TestimonialData;
import app.main.database.entities.Testimonial;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

public class TestimonialViewHolder  extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private  TextView titleView;
    private TextView nameView;
    private TextView reviewView;
    private  TextView ratingTitleView;
    private TextView storeView;
    private RatingBar ratingBar;
    /**
     * Overwritten by each bind with the testimonial's image url and read only within that same
     * bind.
     */
    private String imageUrl;
    private ImageLoader imageLoader;

    public TestimonialViewHolder (View view) {
        super(view);
        titleView  = view.findViewById(R.id.viewtestimonialtitle);
        nameView   = view.findViewById(R.id.viewtestimonialname);
        reviewView = view.findViewById(R.id.viewtestimonialreview);
        storeView  = view.findViewById(R.id.viewtestimonial_fav_shop1);
        ratingBar = view.findViewById(R.id.viewtestimonialratingbar);
        imageView = view.findViewById(R.id.viewtestimonialimage);
        ratingTitleView = view.findViewById(R.id.viewtestimonial_rating_title);

        imageLoader = new ImageLoader();
    }

    public void bind(Testimonial testimonial, Context context, TestimonialData viewModel) {


        ratingBar.setRating(testimonial.rating);
        imageUrl = testimonial.imageUrl;
        titleView.setText(GeneralUtils.fillUserPlaceholders(testimonial.title));
        nameView.setText(testimonial.name);
        reviewView.setText(GeneralUtils.fillUserPlaceholders(testimonial.review));
        // The user placeholder is set before loading, so a reused card shows it while the new
        // image loads instead of the previous reviewer's picture.
        imageView.setImageResource(R.drawable.user);
        imageLoader.loadUserImage(imageUrl, imageView, context);
        // Requires a non-null store; a store value of "null" in any letter case shows "No Store".
        if (testimonial.store.equalsIgnoreCase("null")) {
            storeView.setText("No Store");
        } else {
            // The spaced form goes only into the view, not into the entity: "a,b" shows as "a, b".
            storeView.setText(testimonial.store.replace(",", ", "));
        }

        // The heading comes from the view model, not from the testimonial being bound.
        ratingTitleView.setText(viewModel.getRatingTitle());

    }
}
