/*
 * Click handler for a main menu cell that calls openExpress on MainActivity.instance and then sets
 * its sliding panel to COLLAPSED; requires a non-null instance.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuExpressRow3Listener implements View.OnClickListener {
    public MenuExpressRow3Listener(MainMenuAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openExpress();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
