/*
 * RecyclerView adapter whose row count is the public visibleCount rather than the list size, so a
 * caller can show only part of the list and enlarge it later. Each row inflates
 * listitem_notification, and the holder's bind fills it from the notification at that position.
 */
package app.core.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.data.NotificationItem;
import app.viewholder.NotificationViewHolder;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;

/**
 * The first visibleCount notifications of the list, each in a NotificationViewHolder.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
    /**
     * Public and mutable; a caller that changes it must notify the adapter, and it must stay
     * within the list size so that get succeeds on bind.
     */
    public int visibleCount;
    private final Context context;
    private final ItemList<NotificationItem> notifications;

    public NotificationsAdapter(Activity activity, Context context, ItemList<NotificationItem> notifications, int visibleCount) {
        this.context = context;
        this.notifications = notifications;
        this.visibleCount = visibleCount;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.bind(notifications.get(position));
    }

    @Override
    public int getItemCount() {
        return visibleCount;
    }
}
