/*
 * Click handler for a main menu cell that calls openLifefun on MainActivity.instance, then
 * collapses its sliding panel; the instance must be non-null when tapped.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuLifefunRow3Listener implements View.OnClickListener {
    public MenuLifefunRow3Listener(MainMenuAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openLifefun();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
