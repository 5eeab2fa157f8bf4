/*
 * Fragment exposing public question and answer TextView fields for other code to set.
 */
package app.faq.item;

import android.support.v4.app.Fragment;
import android.widget.TextView;

public class FaqItemFragment extends Fragment {

    public TextView questionText;
    public TextView answerText;

}
