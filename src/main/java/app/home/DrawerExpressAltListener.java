/*
 * Click handler that calls openExpress on MainActivity.instance and then collapses that activity's
 * sliding panel; the static instance must be set before any click arrives.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class DrawerExpressAltListener implements View.OnClickListener {
    public DrawerExpressAltListener(MenuPagerAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openExpress();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
