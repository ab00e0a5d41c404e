/*
 * Dialog click listener that only dismisses the clicked dialog; it keeps nothing from the activity
 * passed to its constructor.
 */
package app.callbacks;

import android.content.DialogInterface;

import hk.ralromex.client.activity.LoginActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(LoginActivity activity) { }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
