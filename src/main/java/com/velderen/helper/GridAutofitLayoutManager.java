/*
 * A GridLayoutManager that sets its span count from the screen size, read through the Activity's
 * display metrics. The constructor stores the context and a column width, falling back to 48dp
 * when none is given. setColumnWidth marks the count for recalculation, and the next
 * onLayoutChildren applies it before delegating the layout.
 */
package com.velderen.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class GridAutofitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean needsRecalculation = true;
    private Context activity;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, VERTICAL);
        activity = context;
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    /**
     * Non-positive widths become 48dp in pixels, for example 96px at density 2.
     */
    private int resolveColumnWidth(Context context, int columnWidth) {
        if (columnWidth <= 0) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
        } else {
            return columnWidth;
        }
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The stored context is cast to Activity, so a non-Activity context throws
        // ClassCastException here.
        DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        double x = (double) displayMetrics.widthPixels / displayMetrics.xdpi;
        double y = (double) displayMetrics.heightPixels / displayMetrics.ydpi;

        int widthPx = displayMetrics.widthPixels;
        int heightPx = displayMetrics.heightPixels;

        // Physical size in whole inches, truncated: 1080px at 420 xdpi is 2.57, giving 2.
        int widthInches = (int) x;
        int heightInches = (int) y;

        // Runs only while a recalculation is pending and both screen dimensions are at least one
        // inch.
        if (needsRecalculation && columnWidth > 0 && widthInches > 0 && heightInches > 0) {

            // this the part where we set the grid layout according to the orientation of tablet
            int totalSpace;
            if (getOrientation() == RecyclerView.VERTICAL) {
                // Screens narrower than 800px count as one inch wide; in the other branch, heights
                // under 1000px count as two inches.
                if (widthPx < 800)
                    widthInches = 1;
                // Pixel padding is subtracted from the inch count: with 2 inches, no padding and a
                // 96px column, 2/96 is 0 and the span count becomes 1.
                totalSpace = widthInches - getPaddingRight() - getPaddingLeft();
            } else {
                if (heightPx < 1000)
                    heightInches = 2;
                totalSpace = heightInches - getPaddingTop() - getPaddingBottom();
            }

            // Math.max keeps the value passed to setSpanCount at 1 or more even when the division gives 0.
            setSpanCount(Math.max(1, totalSpace / columnWidth));
            // Cleared so later layout passes keep the span count until setColumnWidth changes the
            // width.
            needsRecalculation = false;
        }

        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Zero, negative or unchanged widths are ignored and leave the pending flag as it was.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            needsRecalculation = true;
        }
    }
}
