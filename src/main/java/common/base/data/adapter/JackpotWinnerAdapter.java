package common.base.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.right_menu.jackpot.JackpotWinnersStore;

import java.util.ArrayList;

/**
 * One row per jackpot winner: name and amount, and the date of the win.
 */
public class JackpotWinnerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<JackpotWinnersStore.Winner> winners;

    public JackpotWinnerAdapter(Context context, ArrayList<JackpotWinnersStore.Winner> winners) {
        this.context = context;
        this.winners = winners;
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
        JackpotWinnersStore.Winner winner = winners.get(position);
        ((TextView) row.findViewById(R.id.txt_lottery_title)).setText(winner.name + ": €"
                + GeneralUtils.formatCurrency(context, "currency", winner.amount, 2));
        ((TextView) row.findViewById(R.id.txt_lottery_date)).setText(winner.date);
        return row;
    }
}
