/*
 * Click handler that calls openBooking on MainActivity.instance, then sets the activity's sliding
 * panel to COLLAPSED; MainActivity.instance must be non-null when the view is tapped.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class DrawerBookingListener implements View.OnClickListener {
    public DrawerBookingListener(MenuPagerAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openBooking();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
