/*
 * Handles the cancel button of the optional update dialog: dismisses it, moves
 * LandingActivity.instance on to login, then clears the application's updateDialog so a later
 * check can build a new dialog.
 */
package hk.ralromex.client.application;

import android.content.DialogInterface;

import hk.ralromex.client.activity.LandingActivity;

// Dismisses the update dialog and continues to the login screen
public class DialogCancelListener implements DialogInterface.OnClickListener {

    public final MainApplication owner;

    public DialogCancelListener(MainApplication application) {
        this.owner = application;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        LandingActivity.instance.openLoginActivity();
        owner.updateDialog = null;
    }
}
