/*
 * Caches the single text view of a header row in a public field, for the caller to set its text.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;

public class TopTextViewHolder extends RecyclerView.ViewHolder {

  public TextView topText;
    public TopTextViewHolder(View itemView) {
        super(itemView);

        topText = (TextView) itemView.findViewById(R.id.delen_top_text);

    }
}
