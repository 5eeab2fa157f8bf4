package app.core.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.adapters.account.BalanceAdapter;
import app.core.data.models.Identifier;

import com.velderen.LadyCash.NL.R;

import java.util.ArrayList;

/** The transactions of one balance line: title, date and status, and amount. */
public class CashbackAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Identifier> items;

    public CashbackAdapter(Context context, ArrayList<Identifier> items, String isValue) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_payout_child, parent, false);
        }
        Identifier item = items.get(position);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_name)).setText(item.title);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_date)).setText(item.date + "  " + item.status);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_amount)).setText(BalanceAdapter.amountText(context, item.amount));
        return view;
    }
}
