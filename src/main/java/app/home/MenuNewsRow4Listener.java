/*
 * Click handler for the fourth main menu cell that calls openNews on MainActivity.instance, then
 * collapses its sliding panel; requires a non-null instance.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuNewsRow4Listener implements View.OnClickListener {
    public MenuNewsRow4Listener(MainMenuAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        MainActivity.instance.openNews();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
