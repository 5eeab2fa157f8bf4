/*
 * Shows cash mails in a RecyclerView: each holder looks up its three views once, and each bind
 * fills them from the mail at that position and sets a tap handler for that mail.
 */
package app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.CashMailMessage;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

/**
 * Cash mail rows in list order: subject (bold while unread), send date and image. A tap opens the
 * mail's link.
 */
public class CashmailAdapter extends RecyclerView.Adapter<CashmailAdapter.MailHolder> {

    private ItemList<CashMailMessage> mails;
    private Context context;

    public CashmailAdapter(ItemList<CashMailMessage> mails, Context context) {
        this.mails = mails;
        this.context = context;
    }

    @Override
    public MailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MailHolder(LayoutInflater.from(context).inflate(R.layout.list_item_cashmail, parent, false));
    }

    @Override
    public void onBindViewHolder(MailHolder holder, int position) {
        final CashMailMessage mail = mails.get(position);
        holder.subject.setText(GeneralUtils.fillUserPlaceholders(mail.getSubject()));
        // Both weights are set explicitly because holders are reused; a read mail placed in a row
        // that last showed an unread one would otherwise stay bold.
        holder.subject.setTypeface(null, mail.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.date.setText(mail.getSendDatetime());
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, mail.getImage(), holder.image, context);
        // The listener is replaced on every bind so a reused row opens the link of the mail it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link makes the tap do nothing; any other value is parsed as a
                // URI and handed to whatever activity handles ACTION_VIEW.
                if (mail.getLinkUrl() != null && !mail.getLinkUrl().isEmpty()) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mail.getLinkUrl())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mails.size();
    }

    static class MailHolder extends RecyclerView.ViewHolder {
        TextView subject, date;
        ImageView image;

        MailHolder(View itemView) {
            super(itemView);
            // Views are found once per holder here, not on every bind.
            subject = (TextView) itemView.findViewById(R.id.cashmail_subject);
            date = (TextView) itemView.findViewById(R.id.cashmail_date);
            image = (ImageView) itemView.findViewById(R.id.cashmail_image);
        }
    }
}
