package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.database.model.LotteryResult;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * One row per lottery: its title and draw date.
 */
public class LotteryListAdapter extends BaseAdapter {
    private final Context context;
    private final ItemList<LotteryResult> lotteries;

    public LotteryListAdapter(Context context, ItemList<LotteryResult> lotteries) {
        this.context = context;
        this.lotteries = lotteries;
    }

    @Override
    public int getCount() {
        return lotteries.size();
    }

    @Override
    public Object getItem(int position) {
        return lotteries.get(position);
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
        LotteryResult lottery = lotteries.get(position);
        ((TextView) row.findViewById(R.id.txt_lottery_title)).setText(lottery.title);
        ((TextView) row.findViewById(R.id.txt_lottery_date)).setText(lottery.drawDate);
        return row;
    }
}
