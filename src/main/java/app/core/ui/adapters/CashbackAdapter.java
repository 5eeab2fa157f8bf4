/*
 * Binds each Identifier of the list into an item_payout_child row through RowAdapter, which
 * supplies the context and calls bind for each position. The amount text is formatted by
 * BalanceAdapter.amountText.
 */
package app.core.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.core.adapters.account.BalanceAdapter;
import app.core.data.models.Identifier;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.RowAdapter;

import java.util.ArrayList;

/** The transactions of one balance line: title, date and status, and amount. */
public class CashbackAdapter extends RowAdapter<Identifier> {

    public CashbackAdapter(Context context, ArrayList<Identifier> items, String isValue) {
        super(context, items, R.layout.item_payout_child);
    }

    /**
     * Date and status share one text view, joined by two spaces, so date d and status s show as "d
     * s".
     */
    @Override
    protected void bind(View view, Identifier item, int position) {
        ((TextView) view.findViewById(R.id.txt_item_payout_child_name)).setText(item.title);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_date)).setText(item.date + "  " + item.status);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_amount)).setText(BalanceAdapter.amountText(context, item.amount));
    }
}
