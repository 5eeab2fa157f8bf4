/*
 * Holds the title and date views of a notification row and fills them from a NotificationItem when
 * bound.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.NotificationItem;
import com.velderen.LadyCash.NL.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView dateTime;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        ImageView icon = (ImageView) itemView.findViewById(R.id.img_noti_list_icon);
        title = (TextView) itemView.findViewById(R.id.txt_noti_list_title);
        dateTime = (TextView) itemView.findViewById(R.id.txt_noti_list_date_time);

    }

    public void bind(final NotificationItem item) {
        com.crashlytics.android.Crashlytics.getInstance();
        // Text is set only for a non-null, non-empty message; otherwise neither view is touched,
        // so a reused row keeps the text it showed last.
        if (item.getMessage() != null && item.getMessage().length() > 0) {
            title.setText(item.getMessage());
            dateTime.setText(item.getSendDatetime());
        }
    }
}
