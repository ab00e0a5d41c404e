// Stand-in for Material's TabLayout: a horizontal LinearLayout whose tabs are its TextView children.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tabs are TextViews here; Material's Tab isn't a View.
     */
    public static class Tab extends TextView {

        Tab(Context context) {
            super(context);
        }
    }
}
