/*
 * Builds one vertical row per question in code and keeps answers in
 * ExtraInformationFragment.answers, a list indexed like the questions that must already hold one
 * entry per position. A question with blank options gets a text field; otherwise its
 * comma-separated options follow a leading choose entry in a drop-down. Each row reads its stored
 * answer to restore the field or selection, and its listener writes changes back at that position.
 */
package app.adapters.questions;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.models.Question;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.left_menu.details.ExtraInformationFragment;

import java.util.ArrayList;

/**
 * One row per question: the question and a choice list (its options after a "choose" entry) or a
 * text field. What the user picks or types goes into ExtraInformationFragment.answers at the
 * question's position; the "choose" entry counts as no answer.
 */
public class QuestionAdapter extends BaseAdapter {
    private final Context context;
    private final ItemList<Question> questions;

    public QuestionAdapter(Context context, ItemList<Question> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return questions.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Question question = questions.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, not dp.
        row.setPadding(16, 16, 16, 16);
        TextView text = new TextView(context);
        text.setText(question.question);
        row.addView(text);
        String answer = ExtraInformationFragment.answers.get(position);
        // Options made only of spaces count as none, so the question takes free text.
        if (question.options.trim().length() == 0) {
            EditText field = new EditText(context);
            field.setText(answer);
            // The text is restored before the watcher is added, so restoring it does not trigger a
            // write.
            field.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // The answer is stored trimmed: typing " 42 " saves "42".
                    ExtraInformationFragment.answers.set(position, s.toString().trim());
                }
            });
            row.addView(field);
            return row;
        }
        final ArrayList<String> choices = new ArrayList<>();
        choices.add(context.getString(R.string.SELECT_OPTION_TEXTFIELD_STRIG));
        // Options "Red, Blue" give choices [choose, Red, Blue]; each option is trimmed so stored
        // answers match the indexOf lookup below.
        for (String option : question.options.split(",")) {
            choices.add(option.trim());
        }
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, choices));
        // An answer not among the choices, such as an empty one, gives indexOf -1, which Math.max
        // turns into 0, the choose entry; a stored "Blue" selects index 2.
        spinner.setSelection(Math.max(0, choices.indexOf(answer)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View item, int choice, long id) {
                // Picking the choose entry at index 0 stores an empty string rather than its
                // label.
                ExtraInformationFragment.answers.set(position, choice == 0 ? "" : choices.get(choice));
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }
        });
        row.addView(spinner);
        return row;
    }
}
