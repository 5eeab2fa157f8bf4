/*
 * Fills item_balance rows through RowAdapter with one year and its payout sum. It reuses the
 * balance layout and formats the amount through BalanceAdapter.amountText.
 */
package app.core.adapters.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.core.database.model.PayoutItem;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.RowAdapter;

/** The payouts per year: year and amount. */
public class PayoutAdapter extends RowAdapter<PayoutItem> {

    public PayoutAdapter(Context context, ItemList<PayoutItem> items) {
        // Same layout as BalanceAdapter; the year takes the title slot.
        super(context, items, R.layout.item_balance);
    }

    @Override
    protected void bind(View view, PayoutItem item, int position) {
        ((TextView) view.findViewById(R.id.txt_item_balance_title)).setText(item.year);
        ((TextView) view.findViewById(R.id.txt_item_balance_amount)).setText(BalanceAdapter.amountText(context, item.amount));
    }
}
