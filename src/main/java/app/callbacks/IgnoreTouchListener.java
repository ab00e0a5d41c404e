/*
 * Touch listener that never consumes events: returning false lets the view handle each touch as
 * usual, and the activity argument is not kept.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import hk.ralromex.client.activity.DoorOpenActivity;

public class IgnoreTouchListener implements View.OnTouchListener {
    public IgnoreTouchListener(DoorOpenActivity selectDoorActivity) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
