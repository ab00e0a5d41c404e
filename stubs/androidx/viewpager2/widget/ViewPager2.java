// Stand-in for AndroidX ViewPager2: a FrameLayout holding a RecyclerView that shows the adapter's pages side by side.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class ViewPager2 extends FrameLayout {

    public static final int ORIENTATION_HORIZONTAL = LinearLayout.HORIZONTAL;

    private final RecyclerView pages;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new RecyclerView(context);
        pages.setOrientation(ORIENTATION_HORIZONTAL);
        addView(pages);
    }

    public void setOrientation(int orientation) {
        pages.setOrientation(orientation);
    }

    /**
     * Pages need not fill the pager here; AndroidX throws unless they are match_parent.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        pages.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return pages.getAdapter();
    }
}
