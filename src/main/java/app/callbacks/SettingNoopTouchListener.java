/*
 * Touch handler with no action of its own; the settings activity given to the constructor is not
 * kept.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import hk.ralromex.client.activity.SettingActivity;

public class SettingNoopTouchListener implements View.OnTouchListener {

    public SettingNoopTouchListener(SettingActivity mainActivity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false; // 返回 false 允许事件继续传递
    }
}
