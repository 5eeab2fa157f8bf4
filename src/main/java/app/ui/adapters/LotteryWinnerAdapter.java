package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.database.model.LotteryPrize;

import com.velderen.LadyCash.NL.R;

import java.util.ArrayList;

/**
 * The winners of a closed lottery: rank and name, the prize (coins or a description) and the
 * draw date.
 */
public class LotteryWinnerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList winners;
    private final String drawDate;

    public LotteryWinnerAdapter(Context context, ArrayList winners, String drawDate) {
        this.context = context;
        this.winners = winners == null ? new ArrayList() : winners;
        this.drawDate = drawDate;
    }

    @Override
    public int getCount() {
        return winners.size();
    }

    @Override
    public Object getItem(int position) {
        return winners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.listitem_lottery, parent, false);
        }
        LotteryPrize winner = (LotteryPrize) winners.get(position);
        String prize = winner.coins > 0 ? (int) winner.coins + " " + context.getString(R.string.CASH_COINS) : winner.description;
        ((TextView) row.findViewById(R.id.txt_lottery_title)).setText(winner.rank + ". " + winner.name + ": " + prize);
        ((TextView) row.findViewById(R.id.txt_lottery_date)).setText(drawDate);
        return row;
    }
}
