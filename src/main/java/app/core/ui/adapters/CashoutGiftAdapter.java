/*
 * Extends the cart adapter with tier rows placed after the cart. Positions below cart.size() are
 * deals drawn by the parent, and the remaining positions index into tiers, offset by the cart
 * size. Tier rows reuse the same layout through row.
 */
package app.core.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.core.adapters.account.BalanceAdapter;
import app.core.data.models.GiftTier;
import app.database.model.Deal;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

import java.util.ArrayList;

/** The gift cart, followed by one row per shipping tier (order cost range and its bonus). */
public class CashoutGiftAdapter extends CashoutCardAdapter {
    private final ItemList<GiftTier> tiers;

    public CashoutGiftAdapter(Context context, ArrayList<Deal> cart, ItemList<GiftTier> tiers) {
        super(context, cart);
        this.tiers = tiers;
    }

    @Override
    public int getCount() {
        // With 2 deals and 3 tiers the list has 5 rows, and position 4 maps to tier index 2.
        return cart.size() + tiers.size();
    }

    @Override
    public Object getItem(int position) {
        return position < cart.size() ? cart.get(position) : tiers.get(position - cart.size());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (position < cart.size()) {
            return super.getView(position, view, parent);
        }
        GiftTier tier = tiers.get(position - cart.size());
        // The middle text shows the tier's minAmount and maxAmount, each formatted as an amount
        // and joined by " - ".
        return row(view, parent, context.getString(R.string.SHIPPING_TIER_LABEL_STRING),
                BalanceAdapter.amountText(context, "" + tier.minAmount) + " - " + BalanceAdapter.amountText(context, "" + tier.maxAmount),
                BalanceAdapter.amountText(context, "" + tier.tierBonus));
    }
}
