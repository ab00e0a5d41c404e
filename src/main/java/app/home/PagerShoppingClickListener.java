/*
 * On a tap, calls openShopping on the shared MainActivity instance, then sets its sliding panel to
 * COLLAPSED. The MenuPagerAdapter argument is not kept.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class PagerShoppingClickListener implements View.OnClickListener {
    public PagerShoppingClickListener(MenuPagerAdapter adapter) {}

    @Override
    public void onClick(View v) {
        MainActivity.instance.openShopping();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
