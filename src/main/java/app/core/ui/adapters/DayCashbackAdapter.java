/*
 * RecyclerView adapter that binds each DayCashbackItem into a home-screen row and makes the row
 * start HomeDetailActivity. onCreateViewHolder wraps the inflated listitem_home_screen view in an
 * anonymous holder that caches no views, so onBindViewHolder looks up each text and image view by
 * id on every bind. The click listener captures the item bound at that moment, so a recycled row
 * always opens the offer it was last bound to.
 */
package app.core.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.model.DayCashbackItem;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.right_menu.home_screen.activities.HomeDetailActivity;

/**
 * The home screen's day-cashback offers, in the home row layout; a row opens HomeDetailActivity
 * with the offer's values under the keys it reads.
 */
public class DayCashbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by position on every bind and counted in getItemCount; the adapter keeps this
     * reference, so changes to the list appear only after the RecyclerView is notified.
     */
    private final ItemList<DayCashbackItem> items;
    private final Context context;

    public DayCashbackAdapter(ItemList<DayCashbackItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_home_screen, parent, false)) {
        };
    }

    /**
     * The cashback text is GeneralUtils.formatCurrency's result for the item's type and value with
     * the suffix " Cashcoins". The label above the date comes from DATE_EXPIRE_STRING, passed
     * through GeneralUtils.getStringWithAppName.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener below can capture it.
        final DayCashbackItem item = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.txt_listitem_home_screen_title)).setText(item.title);
        ((TextView) row.findViewById(R.id.txt_listitem_home_screen_cashback)).setText(
                GeneralUtils.formatCurrency(context, item.cashbackType, item.cashback, 2) + " Cashcoins");
        ((TextView) row.findViewById(R.id.txt_listitem_home_screen_date_string)).setText(
                GeneralUtils.getStringWithAppName(context, R.string.DATE_EXPIRE_STRING));
        ((TextView) row.findViewById(R.id.txt_listitem_home_screen_date)).setText(item.dateExpire);
        // Hidden on every bind, so no day-cashback row shows the lock.
        row.findViewById(R.id.iv_home_item_lock).setVisibility(View.GONE);
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, item.imageUrl,
                (ImageView) row.findViewById(R.id.img_listitem_home_screen_image), context);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra keeps its field's type: the texts go as strings, Cashback and rating
                // as floats, and StoreId, VoucherId and isSocial as ints. The receiving screen
                // must read each one with the matching getter, or it gets the default value.
                Intent detail = new Intent(context, HomeDetailActivity.class);
                detail.putExtra("Name", item.name);
                detail.putExtra("Title", item.title);
                detail.putExtra("Code", item.code);
                detail.putExtra("Details", item.details);
                detail.putExtra("ImageUrl", item.imageUrl);
                detail.putExtra("UrlKey", item.urlKey);
                detail.putExtra("DateExpire", item.dateExpire);
                detail.putExtra("CashbackType", item.cashbackType);
                detail.putExtra("StoreUserLink", item.storeUserLink);
                detail.putExtra("voucherType", item.voucherType);
                detail.putExtra("Cashback", item.cashback);
                detail.putExtra("rating", item.rating);
                detail.putExtra("StoreId", item.storeId);
                detail.putExtra("VoucherId", item.voucherId);
                detail.putExtra("isSocial", item.isSocial);
                context.startActivity(detail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
