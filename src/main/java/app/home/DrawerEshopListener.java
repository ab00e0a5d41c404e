/*
 * Click handler that calls openShopping on MainActivity.instance, then sets the activity's sliding
 * panel to COLLAPSED; MainActivity.instance must be non-null when the view is tapped.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class DrawerEshopListener implements View.OnClickListener {
    public DrawerEshopListener(MenuPagerAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openShopping();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
