/*
 * Dismisses the held popup on any touch event and returns false, leaving the event unconsumed for
 * other handlers; the activity passed to the constructor is not stored.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import hk.ralromex.client.activity.DoorOpenActivity;

public class DoorOpenPopupTouchListener implements View.OnTouchListener {
    public final PopupWindow window;

    public DoorOpenPopupTouchListener(DoorOpenActivity doorOpenActivity, PopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.window.dismiss();
        return false;
    }
}
