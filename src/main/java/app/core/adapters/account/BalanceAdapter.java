/*
 * Fills item_balance rows through RowAdapter, with the title and the formatted amount. The static
 * amountText is also used by PayoutAdapter, CashoutPickAdapter and PayoutGroupAdapter, so a change
 * to it shows in all of them.
 */
package app.core.adapters.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.database.model.Banner;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.RowAdapter;
import com.velderen.general.GeneralUtils;

/** The balance lines: title and amount. */
public class BalanceAdapter extends RowAdapter<Banner> {

    public BalanceAdapter(Context context, ItemList<Banner> items) {
        super(context, items, R.layout.item_balance);
    }

    @Override
    protected void bind(View view, Banner line, int position) {
        ((TextView) view.findViewById(R.id.txt_item_balance_title)).setText(line.title);
        ((TextView) view.findViewById(R.id.txt_item_balance_amount)).setText(amountText(context, line.amount));
    }

    /** The amount as currency, or as it came when it is not a number. */
    public static String amountText(Context context, String amount) {
        try {
            // The string is parsed as a float and formatted; for example "12.5" is formatted,
            // while "abc" throws.
            return GeneralUtils.formatCurrency(context, "", Float.parseFloat(amount), 3);
        } catch (Exception e) {
            // Any Exception ends up here, so non-numeric text comes back unchanged and a null
            // amount comes back as null.
            return amount;
        }
    }
}
