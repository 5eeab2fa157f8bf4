package com.velderen.customComponents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Follows a list's scrolling for a header of the given height: the scrolled offset, kept between
 * 0 and the height, goes to onOffsetChanged; when the list stops, the header snaps hidden (past
 * half its height) or shown.
 */
public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    private final int headerHeight;
    private int offset;

    public ScrollVisibilityListener(Context context, int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        offset = Math.max(0, Math.min(headerHeight, offset + dy));
        onOffsetChanged(offset);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (offset > headerHeight / 2) {
                onHide();
            } else {
                onShow();
            }
        }
    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onOffsetChanged(int offset);
}
