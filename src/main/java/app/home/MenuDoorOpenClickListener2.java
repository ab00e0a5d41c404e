/*
 * On a tap, calls openDoorOpen on MainActivity.instance and then collapses its sliding panel. The
 * constructor ignores the adapter it is given.
 */
package app.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.activity.MainActivity;

public class MenuDoorOpenClickListener2 implements View.OnClickListener {
    public MenuDoorOpenClickListener2(MainMenuAdapter adapter) {}

    @Override
    public void onClick(View v) {
        MainActivity.instance.openDoorOpen();
        MainActivity.instance.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
