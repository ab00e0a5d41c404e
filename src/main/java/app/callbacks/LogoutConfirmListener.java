/*
 * Handles a click on the logout confirmation. It shows an indeterminate progress dialog on
 * SettingActivity.current and stores it in the activity. Then it starts LogoutTask, which
 * dismisses that dialog, and closes the confirmation.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.SettingActivity;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String langTitle = SettingActivity.current.getString(R.string.user_logout_progress);
        // Must be assigned before execute(), since LogoutTask dismisses this dialog in every
        // outcome.
        activity.progressDialog = ProgressDialog.show(SettingActivity.current, "", langTitle, true);
        new LogoutTask(activity).execute();
        dialog.dismiss();
    }
}
