/*
 * Dialog button handler that only closes the dialog; the activity argument is neither stored nor
 * used.
 */
package app.callbacks;

import android.content.DialogInterface;

import hk.ralromex.client.activity.OtpActivity;

public class OtpDismissListener implements DialogInterface.OnClickListener {

    public OtpDismissListener(OtpActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
