/*
 * Binds each Winner from JackpotWinnersStore into a listitem_lottery row through RowAdapter's bind
 * hook.
 */
package common.base.data.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.RowAdapter;
import com.velderen.general.GeneralUtils;
import com.velderen.right_menu.jackpot.JackpotWinnersStore;

import java.util.ArrayList;

/**
 * One row per jackpot winner: name and amount, and the date of the win.
 */
public class JackpotWinnerAdapter extends RowAdapter<JackpotWinnersStore.Winner> {

    public JackpotWinnerAdapter(Context context, ArrayList<JackpotWinnersStore.Winner> winners) {
        super(context, winners, R.layout.listitem_lottery);
    }

    /**
     * The title line joins the name, a colon and a euro sign, followed by the amount formatted
     * with type "currency" and 2 decimals; the date string is shown as stored.
     */
    @Override
    protected void bind(View row, JackpotWinnersStore.Winner winner, int position) {
        ((TextView) row.findViewById(R.id.txt_lottery_title)).setText(winner.name + ": €"
                + GeneralUtils.formatCurrency(context, "currency", winner.amount, 2));
        ((TextView) row.findViewById(R.id.txt_lottery_date)).setText(winner.date);
    }
}
