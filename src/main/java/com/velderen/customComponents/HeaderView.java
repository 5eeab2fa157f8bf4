package com.velderen.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Holds the name shown in the collapsed profile toolbar. */
public class HeaderView extends LinearLayout {
    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
