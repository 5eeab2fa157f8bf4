/*
 * ListView adapter over a cart of Deal items, each drawn in the item_payout_child layout. getView
 * turns a deal into three texts and passes them to row, which inflates a new row only when no
 * recycled view is given, then sets the name, middle and amount views. row is package-visible, so
 * CashoutGiftAdapter can reuse it for its extra rows.
 */
package app.core.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.adapters.account.BalanceAdapter;
import app.database.model.Deal;

import com.velderen.LadyCash.NL.R;

import java.util.ArrayList;

/** The cart of an order: name, quantity times price, and the line's cost. */
public class CashoutCardAdapter extends BaseAdapter {
    final Context context;
    /**
     * Shared with the subclass, which counts and reads this same list before its own rows.
     */
    final ArrayList<Deal> cart;

    public CashoutCardAdapter(Context context, ArrayList<Deal> cart) {
        this.context = context;
        this.cart = cart;
    }

    @Override
    public int getCount() {
        return cart.size();
    }

    @Override
    public Object getItem(int position) {
        return cart.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A cart row with the three texts. */
    View row(View view, ViewGroup parent, String name, String quantity, String amount) {
        // The recycled view is reused when present, and every call resets all three texts, so no
        // stale values survive reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_payout_child, parent, false);
        }
        ((TextView) view.findViewById(R.id.txt_item_payout_child_name)).setText(name);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_date)).setText(quantity);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_amount)).setText(amount);
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Deal item = cart.get(position);
        // The line cost is quantity times unitCost, computed as a double and formatted like the
        // unit price; quantity 3 and unitCost 2.5 give "3 x " plus the 2.5 text, and 7.5 as the
        // amount.
        return row(view, parent, item.name, item.quantity + " x " + BalanceAdapter.amountText(context, "" + item.unitCost),
                BalanceAdapter.amountText(context, "" + item.quantity * item.unitCost));
    }
}
