package app.core.adapters.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.database.model.PayoutItem;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/** The payouts per year: year and amount. */
public class PayoutAdapter extends BaseAdapter {
    private final Context context;
    private final ItemList<PayoutItem> items;

    public PayoutAdapter(Context context, ItemList<PayoutItem> items) {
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
        PayoutItem item = items.get(position);
        ((TextView) view.findViewById(R.id.txt_item_balance_title)).setText(item.year);
        ((TextView) view.findViewById(R.id.txt_item_balance_amount)).setText(BalanceAdapter.amountText(context, item.amount));
        return view;
    }
}
