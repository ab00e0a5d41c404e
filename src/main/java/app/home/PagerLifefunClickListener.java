/*
 * On a tap, calls openLifefun on the shared MainActivity instance, then sets its sliding panel to
 * COLLAPSED. The MenuPagerAdapter argument is not kept.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class PagerLifefunClickListener implements View.OnClickListener {
    public PagerLifefunClickListener(MenuPagerAdapter adapter) {}

    @Override
    public void onClick(View v) {
        MainActivity.instance.openLifefun();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
