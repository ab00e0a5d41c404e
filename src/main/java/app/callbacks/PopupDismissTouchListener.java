/*
 * Closes the given popup on any touch of the view it is attached to. It returns false so the view
 * still handles the touch, and the activity argument is not kept.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import hk.ralromex.client.activity.DoorOpenActivity;

public class PopupDismissTouchListener implements View.OnTouchListener {
    public final PopupWindow popupWindow;
    public PopupDismissTouchListener(DoorOpenActivity selectDoorActivity, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        popupWindow.dismiss();
        return false;
    }
}
