/*
 * Click handler that calls openDoorOpen on MainActivity.instance and then collapses that
 * activity's sliding panel; the static instance must be set before any click arrives.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class DrawerLockAltListener implements View.OnClickListener {
    public DrawerLockAltListener(MenuPagerAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openDoorOpen();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
