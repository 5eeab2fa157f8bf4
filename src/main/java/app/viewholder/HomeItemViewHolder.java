/*
 * Binds one product to a home-screen list row: the constructor looks up the title, cashback, image
 * and lock views once, and bind fills them from a ProductItem each time the row is reused. The
 * static create factory only wraps the constructor. bind needs a Context both for loading the
 * image and for formatting the cashback text.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.model.ProductItem;
import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

public class HomeItemViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    private TextView cashback;
    public ImageView image;
    public ImageView lockIcon;

    public HomeItemViewHolder(View itemView) {
        super(itemView);
        cashback = (TextView) itemView.findViewById(R.id.txt_listitem_home_screen_cashback);
        title = (TextView) itemView.findViewById(R.id.txt_listitem_home_screen_title);
        image = (ImageView) itemView.findViewById(R.id.img_listitem_home_screen_image);
        lockIcon = (ImageView) itemView.findViewById(R.id.iv_home_item_lock);
    }

    public void bind(final ProductItem item, final Context context) {
        title.setText(item.name);
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, item.imageUrl, image, context);
        // The lock icon shows only when showToMembers passes the email check; any other value
        // hides it with GONE, so the icon takes no layout space.
        if (GeneralUtils.isValidEmail(item.showToMembers)) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);

        }
        // With one or fewer active deals, the formatted amount is followed by a fixed suffix. With
        // two or more, say 3, the same amount is put into the up-to template string instead.
        if (item.activeDeals <= 1) {
            final Float value = item.cashback;
            final String cashbackValue = GeneralUtils.formatCurrency(context,item.cashbackType, value, 2);
            cashback.setText(cashbackValue + " Cashcoins");
        } else {
            final Float value = item.cashback;
            final String cashbackValue = GeneralUtils.formatCurrency(context,item.cashbackType, value, 2);
            cashback.setText(String.format(GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING), cashbackValue));
        }
    }

    public static HomeItemViewHolder create(View rootView) {
        return new HomeItemViewHolder(rootView);
    }
}
