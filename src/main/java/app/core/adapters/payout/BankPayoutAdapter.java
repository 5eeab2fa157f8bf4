/*
 * A PayoutGroupAdapter for StoreItem rows, each shown by its name, date and amount.
 */
package app.core.adapters.payout;

import android.content.Context;

import app.database.model.StoreItem;

import java.util.ArrayList;
import java.util.HashMap;

/** Bank payouts, pending and paid. */
public class BankPayoutAdapter extends PayoutGroupAdapter<StoreItem> {
    public BankPayoutAdapter(Context context, ArrayList<String> titles, HashMap<String, ArrayList<StoreItem>> groups) {
        super(context, titles, groups);
    }

    @Override
    String[] texts(StoreItem item) {
        // The order of the texts must be name, date, amount, which getChildView reads as indexes
        // 0, 1 and 2.
        return new String[]{item.name, item.date, item.amount};
    }
}
