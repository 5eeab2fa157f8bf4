/*
 * Shows competitions in a RecyclerView with two row layouts and drives answering them. A tap on an
 * open question loads its question from ShopsService, for a store-transaction item also the PDF
 * labels from ApiService, and then builds a CompetitionAnswerDialog whose callback refreshes that
 * row once the answer is accepted. The adapter keeps the last opened dialog so the host fragment
 * can pass the PDF picker's result through onActivityResult. setHost must be called before a
 * dialog opens, since the dialog is built on the host's activity.
 */
package app.rewards.adapters.competition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiService;
import app.api.ShopsService;
import app.data.Category;
import app.data.labels.PopupTexts;
import app.endpoints.ParseCallback;
import app.main.database.entities.Competition;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

/**
 * The competition list: rows of type "header" start a section with its title; every other row is
 * a question with its description and the user's answer. A tap on an unanswered question opens
 * CompetitionAnswerDialog; a store-transaction question asks for a PDF proof too.
 */
public class CompetitionAdapter extends RecyclerView.Adapter<CompetitionAdapter.Row> {
    /**
     * View types; onBindViewHolder tells the two layouts apart by whether the description view was
     * found.
     */
    private static final int HEADER = 0, QUESTION = 1;
    private final ItemList<Competition> competitions;
    private final Context context;
    private Fragment host;
    /**
     * The last opened dialog; onActivityResult forwards a picked PDF to it, and the reference
     * stays set after the dialog closes.
     */
    private CompetitionAnswerDialog dialog;

    public CompetitionAdapter(ItemList<Competition> competitions, Context context) {
        this.competitions = competitions;
        this.context = context;
    }

    /** The fragment that starts the PDF picker and hands its result to onActivityResult. */
    public void setHost(Fragment host) {
        this.host = host;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code with RESULT_OK reaches the dialog; a cancelled pick, or
        // one before any dialog opened, is dropped.
        if (requestCode == CompetitionAnswerDialog.PICK_PDF && resultCode == Activity.RESULT_OK && dialog != null) {
            dialog.onPdfPicked(data.getData());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The compare ignores case, so "Header" also makes a section row.
        return "header".equalsIgnoreCase(competitions.get(position).type) ? HEADER : QUESTION;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.listitem_competition_header : R.layout.listitem_competition;
        return new Row(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, final int position) {
        final Competition competition = competitions.get(position);
        // Titles may carry user placeholders, which are filled in before display.
        row.title.setText(GeneralUtils.fillUserPlaceholders(competition.title));
        // Only question rows have a description view; header rows show just the title.
        if (row.description != null) {
            row.description.setText(competition.shortDescription);
            row.answer.setText(competition.answer);
            // Only an answer equal to "" makes the row clickable; any other value, null included,
            // sets a null listener, which also clears one left on a recycled row.
            row.itemView.setOnClickListener(!"".equals(competition.answer) ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position bound here is the one later passed to notifyItemChanged after a
                    // successful answer.
                    answer(competition, position);
                }
            });
        }
    }

    /** Loads the question; for a proof question also the PDF labels; then opens the dialog. */
    private void answer(final Competition competition, final int position) {
        // Loads the question for this competition id asynchronously; the result is cast to a list
        // of Category.
        new ShopsService(context).loadCompetitionQuestions(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                final ItemList<Category> questions = (ItemList<Category>) result;
                // A failed load or an empty list shows the generic error and opens no dialog.
                if (questions.header != ResultStatus.SUCCESS || questions.size() == 0) {
                    GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                } else if (!"StoreTransaction".equalsIgnoreCase(competition.itemType)) {
                    open(competition, questions.get(0), null, position);
                } else {
                    // Asks for the three texts the proof step shows: the button label, the
                    // missing-file error and the wrong-format error.
                    new ApiService(context).getLabelTexts(new ParseCallback() {
                        @Override
                        public void onParsed(Object labels) {
                            // Anything other than a PopupTexts is replaced by an empty one, so
                            // labels are never null here and the dialog still asks for a proof.
                            open(competition, questions.get(0), labels instanceof PopupTexts ? (PopupTexts) labels : new PopupTexts(), position);
                        }
                    }, "'lbl_upload_pdf_file','err_upload_pdf_file','err_upload_pdf_format'");
                }
            }
        }, competition.compId);
    }

    private void open(Competition competition, Category question, PopupTexts labels, final int position) {
        // Replaces any earlier dialog reference, so a picker result goes to the latest dialog.
        dialog = new CompetitionAnswerDialog(host, competition, question, labels, new Runnable() {
            @Override
            public void run() {
                // Rebinds just this row, which then shows the answer and loses its click listener.
                notifyItemChanged(position);
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return competitions.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        /**
         * description and answer stay null when the header layout lacks those views.
         */
        TextView title, description, answer;

        Row(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txt_competition_title);
            description = (TextView) view.findViewById(R.id.txt_competition_description);
            answer = (TextView) view.findViewById(R.id.txt_competition_answer);
        }
    }
}
