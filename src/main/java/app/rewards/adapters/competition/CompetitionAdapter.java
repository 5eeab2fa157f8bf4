package app.rewards.adapters.competition;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.main.database.entities.Competition;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;

/**
 * The competition list: rows of type "header" start a section with its title; every other row is
 * a question with its description and the user's answer.
 */
public class CompetitionAdapter extends RecyclerView.Adapter<CompetitionAdapter.Row> {
    private static final int HEADER = 0, QUESTION = 1;
    private final ItemList<Competition> competitions;
    private final Context context;

    public CompetitionAdapter(ItemList<Competition> competitions, Context context) {
        this.competitions = competitions;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return "header".equalsIgnoreCase(competitions.get(position).type) ? HEADER : QUESTION;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.listitem_competition_header : R.layout.listitem_competition;
        return new Row(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        Competition competition = competitions.get(position);
        row.title.setText(GeneralUtils.fillUserPlaceholders(competition.title));
        if (row.description != null) {
            row.description.setText(competition.shortDescription);
            row.answer.setText(competition.answer);
        }
    }

    @Override
    public int getItemCount() {
        return competitions.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        TextView title, description, answer;

        Row(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txt_competition_title);
            description = (TextView) view.findViewById(R.id.txt_competition_description);
            answer = (TextView) view.findViewById(R.id.txt_competition_answer);
        }
    }
}
