// Stand-in for AndroidX LinearLayoutManager: only the orientation, which RecyclerView takes on.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {

    int orientation = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Accepts any value; AndroidX rejects invalid orientations.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
