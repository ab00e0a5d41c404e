/*
 * Click handler that calls openLifefun on MainActivity.instance and then collapses that activity's
 * sliding panel; the static instance must be set before any click arrives.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class DrawerLifefunListener implements View.OnClickListener {
    public DrawerLifefunListener(MenuPagerAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openLifefun();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
