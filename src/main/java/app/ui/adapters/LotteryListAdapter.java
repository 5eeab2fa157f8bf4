/*
 * Turns each lottery result into a listitem_lottery row by overriding RowAdapter's bind, which
 * writes the title and draw date into the row's two text views.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.database.model.LotteryResult;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.RowAdapter;

/**
 * One row per lottery: its title and draw date.
 */
public class LotteryListAdapter extends RowAdapter<LotteryResult> {

    public LotteryListAdapter(Context context, ItemList<LotteryResult> lotteries) {
        super(context, lotteries, R.layout.listitem_lottery);
    }

    /**
     * position is not needed, because each row depends only on its own lottery.
     */
    @Override
    protected void bind(View row, LotteryResult lottery, int position) {
        ((TextView) row.findViewById(R.id.txt_lottery_title)).setText(lottery.title);
        ((TextView) row.findViewById(R.id.txt_lottery_date)).setText(lottery.drawDate);
    }
}
