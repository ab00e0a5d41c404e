/*
 * Dialog button handler that only dismisses the dialog; the button index and the settings activity
 * given to the constructor are ignored.
 */
package app.callbacks;

import android.content.DialogInterface;

import hk.ralromex.client.activity.SettingActivity;

public class SettingDialogDismissListener implements DialogInterface.OnClickListener {

    public SettingDialogDismissListener(SettingActivity mainActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
