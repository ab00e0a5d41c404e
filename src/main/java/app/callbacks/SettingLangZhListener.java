/*
 * Switches the app language to Chinese. It stores DeviceLang "zh" and DeviceLangId "1" through
 * prefManager.editor, committing each synchronously, then dismisses the popup, finishes the
 * settings screen and restarts MainActivity.instance, so both values are stored before the
 * restart.
 */
package app.callbacks;

import android.view.View;
import android.widget.PopupWindow;

import hk.ralromex.client.activity.MainActivity;
import hk.ralromex.client.activity.SettingActivity;

public class SettingLangZhListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final PopupWindow popup;

    public SettingLangZhListener(SettingActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        activity.prefManager.editor.putString("DeviceLang", "zh");
        activity.prefManager.editor.commit();
        activity.prefManager.editor.putString("DeviceLangId", "1");
        activity.prefManager.editor.commit();

        popup.dismiss();

        activity.finish();
        MainActivity.instance.restartActivity();
    }
}
