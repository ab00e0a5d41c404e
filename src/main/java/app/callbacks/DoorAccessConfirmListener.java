/*
 * Confirm button handler for the door multi-choice dialog: it dismisses the dialog, then calls the
 * activity's updateDoorSelection, by which point selected_door_checked already holds every tick
 * made in the dialog.
 */
package app.callbacks;

import android.content.DialogInterface;

import hk.ralromex.client.activity.DoorQrCodeCreateActivity;

public class DoorAccessConfirmListener implements DialogInterface.OnClickListener {
    public final DoorQrCodeCreateActivity activity;

    public DoorAccessConfirmListener(DoorQrCodeCreateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        for (int i = 0; i < activity.selected_door_id.length; i++) {
            boolean checked = activity.selected_door_checked[i];
        }
        activity.updateDoorSelection();
    }
}
