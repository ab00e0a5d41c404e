/*
 * Adds no behaviour of its own. run() is inherited, so any change to DoorOpenSuccessTask also
 * changes the fail path.
 */
package app.callbacks;

import hk.ralromex.client.activity.DoorOpenActivity;

/**
 * The same wait and overlay removal as DoorOpenSuccessTask, after the fail popup.
 */
public class DoorOpenFailDelayTask extends DoorOpenSuccessTask {

    public DoorOpenFailDelayTask(DoorOpenActivity activity) {
        super(activity);
    }
}
