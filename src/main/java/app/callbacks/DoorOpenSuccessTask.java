/*
 * Must be run off the UI thread, because it sleeps. The activity's loadingPopup is only read
 * inside the posted runnable, which runs on the UI thread.
 */
package app.callbacks;

import hk.ralromex.client.activity.DoorOpenActivity;

/**
 * Runs on a plain thread: after a short wait, takes the loading overlay down on the UI thread,
 * leaving the result popup on screen.
 */
public class DoorOpenSuccessTask implements Runnable {

    public final DoorOpenActivity activity;

    public DoorOpenSuccessTask(DoorOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the 500 ms wait short, and the overlay is still dismissed
            // afterwards.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The popup may never have been created, so a null popup is skipped.
                if (activity.loadingPopup != null) {
                    activity.loadingPopup.dismiss();
                }
            }
        });
    }
}
