package app.adapters.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.model.Deal;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

import java.util.ArrayList;

/**
 * Deal rows of the search results (title, expiry, cashback, image); the list handles the taps.
 */
public class DealAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Deal> deals;
    private int count;

    public DealAdapter(Context context, ArrayList<Deal> deals, int count) {
        this.context = context;
        this.deals = deals;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Deal getItem(int position) {
        return deals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.list_item_deal, parent, false);
        }
        Deal deal = deals.get(position);
        ((TextView) row.findViewById(R.id.txt_lv_fragment_deals_title)).setText(deal.title);
        ((TextView) row.findViewById(R.id.txt_lv_fragment_deals_cashback)).setText(
                GeneralUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING) + deal.dateExpire);
        ((TextView) row.findViewById(R.id.txt_deal_item_cashcoins)).setText(String.format(
                GeneralUtils.getStringWithAppName(context, R.string.UP_TO_CASHCOINS_STRING),
                GeneralUtils.formatCurrency(context, deal.cashbackType, deal.cashback, 2)));
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, deal.imageUrl,
                (ImageView) row.findViewById(R.id.img_lv_fragment_deals_image), context);
        return row;
    }
}
