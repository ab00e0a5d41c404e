/*
 * On a tap, calls openDoorQrCode on the shared MainActivity instance, then sets its sliding panel
 * to COLLAPSED. The MenuPagerAdapter argument is not kept at all.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class PagerDoorQrCodeClickListener implements View.OnClickListener {
    public PagerDoorQrCodeClickListener(MenuPagerAdapter adapter) {}

    @Override
    public void onClick(View v) {
        MainActivity.instance.openDoorQrCode();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
