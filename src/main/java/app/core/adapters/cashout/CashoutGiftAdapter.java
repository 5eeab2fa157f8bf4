/*
 * A CashoutPickAdapter whose picks are added to the static CashoutCardGiftActivity.giftList.
 */
package app.core.adapters.cashout;

import android.content.Context;

import app.database.model.Deal;

import com.velderen.customComponents.ItemList;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;

/** Picks gifts into CashoutCardGiftActivity.giftList. */
public class CashoutGiftAdapter extends CashoutPickAdapter {
    public CashoutGiftAdapter(Context context, ItemList<Deal> items, int displayCount) {
        // The reference is fixed at construction; reassigning giftList later does not reach this
        // adapter.
        super(context, items, displayCount, CashoutCardGiftActivity.giftList);
    }
}
