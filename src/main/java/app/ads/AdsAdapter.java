/*
 * Supplies the list rows for a set of ads. Each row shows the ad's title with user placeholders
 * filled in, a rating bar with its numeric value, and an image when the ad has an image URL. The
 * number of rows is the count passed to the constructor, not the list's size. Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.model.Ad;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

import java.util.ArrayList;

/**
 * This BaseAdapter displays a number of ads
 */
public class AdsAdapter extends BaseAdapter {

    Context context;
    public ArrayList<Ad> ads;
    /**
     * getView indexes ads with every position below count, so count must not exceed ads.size().
     */
    public int count;
    ImageLoader imageLoader;

/**
 * The fragment argument is not stored, and imageLoader is only assigned later inside getView.
 */
public AdsAdapter(Context context, ArrayList<Ad> ads, int count, AdsListFragment fragment){
    this.ads = ads;
    this.context = context;
    this.count = count;
}


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the Ad, so callers look ads up themselves;
        // AdsListFragment.onItemClick indexes its own list by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater;
        ViewHolder holder;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no recycled row. The layout is inflated once, and its
        // child views are cached in a holder stored as the tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pubnative_ads_single_item, null);
            convertView.setBackgroundColor(Color.TRANSPARENT);

            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.pubnative_ads_item_text_title);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.pubnative_ads_item_rating_bar);
            holder.imageView = (ImageView) convertView.findViewById(R.id.pubnative_ads_item_image);
            holder.ratingText = (TextView) convertView.findViewById(R.id.pubnative_ads_item_rating_text);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(GeneralUtils.fillUserPlaceholders(ads.get(position).getInfo().getTitle()));
        Typeface boldFont = (Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf"));
        Typeface lightFont = (Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf"));
        holder.titleView.setTypeface(boldFont);
        // The same float value drives both the stars and the text. For example, a rating of 4.5
        // shows four and a half stars and the label "(4.5)".
        holder.ratingBar.setRating(ads.get(position).getRating().getValue());
        holder.ratingText.setText("(" + ads.get(position).getRating().getValue() + ")");
        // An image is requested only when the URL is non-null. The empty_frame drawable shows
        // while the image loads.
        if(ads.get(position).getInfo().getImageUrl() != null) {
                imageLoader = new ImageLoader();
                imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, ads.get(position).getInfo().getImageUrl(), holder.imageView, context);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView titleView, ratingText;
        ImageView imageView;
        RatingBar ratingBar;
    }

}
