/*
 * Click handler for a main menu cell that calls openExpress on MainActivity.instance, then
 * collapses its sliding panel; the instance must be non-null when tapped.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuExpressRow2Listener implements View.OnClickListener {
    public MenuExpressRow2Listener(MainMenuAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openExpress();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
