package com.velderen.customComponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter with one row layout: row i is rows.get(i), inflated from the layout when the
 * list has no view to recycle, and filled in by the subclass's bind.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> rows;
    private final int layout;

    protected RowAdapter(Context context, List<T> rows, int layout) {
        this.context = context;
        this.rows = rows;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        bind(convertView, rows.get(position), position);
        return convertView;
    }

    /** Fills in the row for item, at position. */
    protected abstract void bind(View row, T item, int position);
}
