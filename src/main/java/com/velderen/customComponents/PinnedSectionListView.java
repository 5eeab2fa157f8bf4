package com.velderen.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section in view drawn at its top while scrolling;
 * the next header pushes it up. With an adapter that is no PinnedSectionListAdapter it is a plain
 * ListView.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinned;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0)
            return;
        PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !sections.isItemViewTypePinned(adapter.getItemViewType(section)))
            section--;
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop()))
            return;
        pinned = adapter.getView(section, pinned, this);
        pinned.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinned.layout(0, 0, pinned.getMeasuredWidth(), pinned.getMeasuredHeight());
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (sections.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinned.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinned.draw(canvas);
        canvas.restore();
    }
}
