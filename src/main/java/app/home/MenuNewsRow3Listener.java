/*
 * Click handler for a main menu cell that calls openNews on MainActivity.instance and then sets
 * its sliding panel to COLLAPSED; requires a non-null instance.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuNewsRow3Listener implements View.OnClickListener {
    public MenuNewsRow3Listener(MainMenuAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openNews();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
