/*
 * On a tap, calls openNews on MainActivity.instance and then collapses its sliding panel. The
 * constructor ignores the MenuPagerAdapter it is given.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class PagerNewsClickListener2 implements View.OnClickListener {
    public PagerNewsClickListener2(MenuPagerAdapter adapter) {}

    @Override
    public void onClick(View v) {
        MainActivity.instance.openNews();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
