/*
 * A PayoutGroupAdapter for GiftPayoutItem rows, showing each gift's name, date and amount.
 */
package app.core.adapters.payout;

import android.content.Context;

import app.core.database.model.GiftPayoutItem;

import java.util.ArrayList;
import java.util.HashMap;

/** Ordered gifts, unsent and sent. */
public class PayoutStatusAdapter extends PayoutGroupAdapter<GiftPayoutItem> {
    public PayoutStatusAdapter(Context context, ArrayList<String> titles, HashMap<String, ArrayList<GiftPayoutItem>> groups) {
        super(context, titles, groups);
    }

    @Override
    String[] texts(GiftPayoutItem item) {
        // The order must stay name, date, amount to match the indexes in getChildView.
        return new String[]{item.name, item.date, item.amount};
    }
}
