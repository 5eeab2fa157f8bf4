/*
 * Drives the share screen's RecyclerView. Position 0 is the intro holder, filled from the
 * DelenDetails heading and short description; every other position is a social holder bound to
 * items.get(position - 1). Each social row shows what sharing earns and wires its buttons.
 * Facebook opens a share dialog whose success asks the server for credit, and Twitter hands the
 * name, link and earn text to TwitterLoginHandler.
 */
package app.adapters.list;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.RemoteDataClient;
import app.database.model.ItemParser;
import app.endpoints.ParseCallback;
import app.login.TwitterLoginHandler;
import app.ui.shop.DelenDetails;
import app.viewholder.SocialViewHolder;
import app.viewholder.TopTextViewHolder;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;

/**
 * Row 0 holds the delen texts, rows 1..n the shops (items.get(row - 1)) with their Facebook and
 * Twitter share buttons. A completed Facebook share asks for the shop's credit; the Twitter share
 * page reports no outcome, so it credits nothing.
 */
public class DelenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Counts the intro row too, so with n shops shown it is n + 1 and must not exceed items.size()
     * + 1.
     */
    public int visibleCount;
    private Activity activity;
    private Context context;
    private ItemList<ItemParser> items;
    private DelenDetails details;

    public DelenAdapter(Activity activity, Context context, ItemList<ItemParser> items, int visibleCount,
                        DelenDetails details) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.visibleCount = visibleCount;
        this.details = details;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, so exactly one intro holder is made.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new TopTextViewHolder(inflater.inflate(R.layout.delen_top_item, parent, false));
        }
        return new SocialViewHolder(inflater.inflate(R.layout.delen_social_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((TopTextViewHolder) holder).topText.setText(GeneralUtils.fillUserPlaceholders(
                    details.getHeading() + "\n\n" + details.getShortDescription()));
            return;
        }
        // Rows are shifted by one for the intro row: position 1 shows the first item.
        final ItemParser item = items.get(position - 1);
        // Non-breaking spaces in the formatted amount are removed, so a text like "€ 2,50" with
        // such a space becomes "€2,50" before it fills the placeholder of the earn string.
        final String earn = String.format(GeneralUtils.getStringWithAppName(context, R.string.DELEN_EARN_STRING),
                GeneralUtils.formatCurrency(context, "currency", item.getVerdien(), 2).replace("\u00a0", ""));
        SocialViewHolder row = (SocialViewHolder) holder;
        row.name.setText(GeneralUtils.fillUserPlaceholders(item.getName()));
        row.text.setText(earn);
        row.detailText.setText(GeneralUtils.fillUserPlaceholders(item.getDetails()));
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, item.getImageUrl(), row.image, context);
        // Listeners are set on every bind and capture this row's item, so a recycled holder shares
        // the shop it now shows.
        row.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnFacebook(item);
            }
        });
        row.twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tweet text is the shop name and its link joined by a space; the earn text
                // goes along as well.
                new TwitterLoginHandler(context).login(item.getName() + " " + item.getUrlKey(), earn);
            }
        });
    }

    private void shareOnFacebook(final ItemParser item) {
        // The link, title, description and image come from the item; the link and image address
        // are parsed as URIs as they are.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(item.getUrlKey()))
                .setContentTitle(item.getName())
                .setContentDescription(item.getDetails())
                .setImageUrl(Uri.parse(item.getImageUrl())).build();
        ShareDialog shareDialog = new ShareDialog(activity);
        // Success asks for credit, cancel does nothing, and an error shows the generic failure
        // dialog.
        shareDialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                requestCredit(item);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                GeneralUtils.showSingletonDialog(context,
                        GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        });
        shareDialog.show(content);
    }

    private void requestCredit(ItemParser item) {
        // The store id, the device's public IP and the share amount as text go with the request;
        // the reply is read as a status string.
        new RemoteDataClient(context).requestStoreCredit(new ParseCallback() {
            @Override
            public void onParsed(Object status) {
                // Any status other than success, compared case-insensitively, shows the failure
                // text instead of the credit text.
                GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,
                        "success".equalsIgnoreCase((String) status) ? R.string.DELEN_CREDIT_STRING
                                : R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }, item.getStoreId(), GeneralUtils.getPublicIp(), "" + item.getVerdien());
    }

    @Override
    public int getItemCount() {
        return visibleCount;
    }
}
