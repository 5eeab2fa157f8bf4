/*
 * Shows lottery winners in the same listitem_lottery layout as the lottery list. The winner line
 * goes in the title view, and one draw date shared by all rows goes in the date view.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.database.model.LotteryPrize;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.RowAdapter;

import java.util.ArrayList;

/**
 * The winners of a closed lottery: rank and name, the prize (coins or a description) and the
 * draw date.
 */
public class LotteryWinnerAdapter extends RowAdapter<Object> {
    private final String drawDate;

    @SuppressWarnings("unchecked")
    public LotteryWinnerAdapter(Context context, ArrayList winners, String drawDate) {
        // A null list becomes an empty one, so the adapter shows no rows instead of failing.
        super(context, winners == null ? new ArrayList() : winners, R.layout.listitem_lottery);
        this.drawDate = drawDate;
    }

    @Override
    protected void bind(View row, Object item, int position) {
        // Every item must be a LotteryPrize, or this cast throws ClassCastException.
        LotteryPrize winner = (LotteryPrize) item;
        // A positive coin count wins over the description. For example, 250.0 coins shows as 250,
        // a space and the CASH_COINS text, because the int cast cuts off the fraction.
        String prize = winner.coins > 0 ? (int) winner.coins + " " + context.getString(R.string.CASH_COINS) : winner.description;
        ((TextView) row.findViewById(R.id.txt_lottery_title)).setText(winner.rank + ". " + winner.name + ": " + prize);
        ((TextView) row.findViewById(R.id.txt_lottery_date)).setText(drawDate);
    }
}
