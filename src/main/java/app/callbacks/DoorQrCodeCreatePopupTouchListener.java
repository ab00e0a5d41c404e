/*
 * Closes the held popup whenever a touch event arrives and returns false so the event is not
 * consumed; the create activity given to the constructor is not kept.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import hk.ralromex.client.activity.DoorQrCodeCreateActivity;

public class DoorQrCodeCreatePopupTouchListener implements View.OnTouchListener {
    public final PopupWindow popup;

    public DoorQrCodeCreatePopupTouchListener(DoorQrCodeCreateActivity activity, PopupWindow popup){
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popup.dismiss();
        return false;
    }
}
