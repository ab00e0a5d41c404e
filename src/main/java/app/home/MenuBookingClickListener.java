/*
 * On a tap, calls openBooking on the shared MainActivity instance, then sets its sliding panel to
 * COLLAPSED. The adapter passed to the constructor is not kept.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuBookingClickListener implements View.OnClickListener {
    public MenuBookingClickListener(MainMenuAdapter adapter) {}

    @Override
    public void onClick(View v) {
        MainActivity.instance.openBooking();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
