package app.core.adapters.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.database.model.Banner;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;

/** The balance lines: title and amount. */
public class BalanceAdapter extends BaseAdapter {
    private final Context context;
    private final ItemList<Banner> items;

    public BalanceAdapter(Context context, ItemList<Banner> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_balance, parent, false);
        }
        Banner line = items.get(position);
        ((TextView) view.findViewById(R.id.txt_item_balance_title)).setText(line.title);
        ((TextView) view.findViewById(R.id.txt_item_balance_amount)).setText(amountText(context, line.amount));
        return view;
    }

    /** The amount as currency, or as it came when it is not a number. */
    public static String amountText(Context context, String amount) {
        try {
            return GeneralUtils.formatCurrency(context, "", Float.parseFloat(amount), 3);
        } catch (Exception e) {
            return amount;
        }
    }
}
