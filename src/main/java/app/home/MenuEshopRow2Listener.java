/*
 * Click handler for a main menu cell that calls openShopping on MainActivity.instance, then
 * collapses its sliding panel; the instance must be non-null when tapped.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuEshopRow2Listener implements View.OnClickListener {
    public MenuEshopRow2Listener(MainMenuAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openShopping();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
