package app.callbacks;

import android.content.DialogInterface;

import hk.ralromex.client.activity.DoorQrCodeCreateActivity;

/**
 * Records each tick in selected_door_checked by list position, so which must lie within that array's
 * bounds.
 */
public class DoorAccessChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final DoorQrCodeCreateActivity activity;

    public DoorAccessChoiceListener(DoorQrCodeCreateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        activity.selected_door_checked[which] = isChecked;
    }
}
