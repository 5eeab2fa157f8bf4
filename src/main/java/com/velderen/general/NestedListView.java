/*
 * A ListView that, unless given an exact height, measures itself as tall as its first 99 rows plus
 * dividers. It registers itself as its own scroll and touch listener, and for adapters with more
 * than 99 rows it nudges the scroll position by one pixel while the stored state is fling.
 */
package com.velderen.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Handles Nesting of ListViews.
 */

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

   /**
    * -1 matches none of the AbsListView scroll-state constants.
    */
   private int scrollState = -1;

   public NestedListView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // A caller's later setOnScrollListener or setOnTouchListener replaces these handlers.
      setOnScrollListener(this);
      setOnTouchListener(this);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int specSize = MeasureSpec.getSize(heightMeasureSpec);
      // EXACTLY keeps the size measured by super; AT_MOST and UNSPECIFIED both compute the height
      // from the rows.
      if (heightMode != MeasureSpec.EXACTLY) {
         ListAdapter listAdapter = getAdapter();
         int totalHeight = 0;
         if (listAdapter != null && !listAdapter.isEmpty()) {
            int i = 0;
            // Only the first 99 rows count, and one divider is added per measured row: three 40px
            // rows with a 2px divider give 3*40 + 2*3 = 126.
            for (; i < listAdapter.getCount() && i < 99; i++) {
               View listItem = listAdapter.getView(i, null, this);
               if (listItem instanceof ViewGroup) {
                  // Group rows get WRAP_CONTENT params so measure has layout params to work with.
                  listItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
               }

               listItem.measure(widthMeasureSpec, heightMeasureSpec);
               totalHeight += listItem.getMeasuredHeight();
            }

            totalHeight += getDividerHeight() * i;
         }

         // AT_MOST caps the total at the parent's limit; UNSPECIFIED keeps the full sum.
         if (heightMode == MeasureSpec.AT_MOST) {
            if (totalHeight > specSize) {
               totalHeight = specSize;
            }
         }

         setMeasuredDimension(getMeasuredWidth(), totalHeight);
      } else {
         setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
      }

   }

   @Override
   public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // Applies only above 99 rows, the same bound that stops the height measurement.
      if (getAdapter() != null && getAdapter().getCount() > 99)
         if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
            scrollBy(0, -1);
   }

   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {
      if (getAdapter() != null && getAdapter().getCount() > 99)
         if (scrollState == OnScrollListener.SCROLL_STATE_FLING)
            scrollBy(0, 1);
      // Returning false lets the touch continue to the list's normal scroll handling.
      return false;
   }

   @Override
   public void onScrollStateChanged(AbsListView absListView, int i) {

   }
}
