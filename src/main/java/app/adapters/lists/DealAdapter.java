/*
 * Fills deal rows through RowAdapter's bind hook: the title, an expiry label followed by the date,
 * and the up-to cashback formatted to two decimals in the deal's cashback type. It also loads the
 * image, with an empty frame as placeholder.
 */
package app.adapters.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.model.Deal;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.RowAdapter;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

import java.util.ArrayList;

/**
 * Deal rows of the search results (title, expiry, cashback, image); the list handles the taps.
 */
public class DealAdapter extends RowAdapter<Deal> {

    /**
     * Number of rows shown; it can be smaller than the list so only the first count deals appear.
     */
    private int count;

    public DealAdapter(Context context, ArrayList<Deal> deals, int count) {
        super(context, deals, R.layout.list_item_deal);
        this.count = count;
    }

    @Override
    public int getCount() {
        // Returns count instead of the list size, so count must not exceed deals.size().
        return count;
    }

    @Override
    protected void bind(View row, Deal deal, int position) {
        ((TextView) row.findViewById(R.id.txt_lv_fragment_deals_title)).setText(deal.title);
        ((TextView) row.findViewById(R.id.txt_lv_fragment_deals_cashback)).setText(
                GeneralUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING) + deal.dateExpire);
        ((TextView) row.findViewById(R.id.txt_deal_item_cashcoins)).setText(String.format(
                GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING),
                GeneralUtils.formatCurrency(context, deal.cashbackType, deal.cashback, 2)));
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, deal.imageUrl,
                (ImageView) row.findViewById(R.id.img_lv_fragment_deals_image), context);
    }
}
