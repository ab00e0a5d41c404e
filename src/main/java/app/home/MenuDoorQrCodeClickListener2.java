/*
 * On a tap, calls openDoorQrCode on MainActivity.instance and then collapses its sliding panel.
 * The constructor ignores the MainMenuAdapter it is given.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuDoorQrCodeClickListener2 implements View.OnClickListener {
    public MenuDoorQrCodeClickListener2(MainMenuAdapter adapter) {}

    @Override
    public void onClick(View v) {
        MainActivity.instance.openDoorQrCode();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
