/*
 * A CashoutPickAdapter whose picks are added to the static CashoutCardGiftActivity.cardList.
 */
package app.core.adapters.cashout;

import android.content.Context;

import app.database.model.Deal;

import com.velderen.customComponents.ItemList;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;

/** Picks gift cards into CashoutCardGiftActivity.cardList. */
public class CashoutCardAdapter extends CashoutPickAdapter {
    public CashoutCardAdapter(Context context, ItemList<Deal> items, int displayCount) {
        // The list reference is taken here; if the static field is later given a new list, this
        // adapter keeps adding to the old one.
        super(context, items, displayCount, CashoutCardGiftActivity.cardList);
    }
}
