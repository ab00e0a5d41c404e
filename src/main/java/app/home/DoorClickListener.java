/*
 * Opens a door from the door list. A tap looks up the row's DoorAccessItem in the adapter's list,
 * covers the screen of the shared DoorOpenActivity instance with a loading popup, and then starts
 * a DoorOpenTask for that item's doorAccessId. The DoorOpenActivity instance must be set before
 * any tap.
 */
package app.home;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.callbacks.DoorOpenTask;
import app.callbacks.IgnoreTouchListener;
import app.model.DoorAccessItem;
import hk.ralromex.client.R;
import hk.ralromex.client.activity.DoorOpenActivity;

public class DoorClickListener implements View.OnClickListener {
    public final DoorListAdapter adapter;
    public final int position;

    public DoorClickListener(DoorListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Log.d("myLog", "Click-clack position " + position);

        // The list is read from the adapter when the tap happens, not when the listener is made.
        // The position, though, is fixed at bind time.
        List<DoorAccessItem> modelData = this.adapter.doors;

        DoorAccessItem door = modelData.get(position);

        DoorOpenActivity activity = DoorOpenActivity.instance;
        String doorAccessId = door.doorAccessId;
        RecyclerView recyclerView = activity.recyclerView;

        // full-screen loading overlay shown while the door is being opened
        View loadingView = LayoutInflater.from(activity).inflate(R.layout.dooropen_loading_layout, null, false);
        // The popup is kept on the activity rather than in a local, so it stays reachable after
        // this method returns. It is focusable and sized from the -1 layout values.
        activity.loadingPopup = new PopupWindow(loadingView, -1, -1, true);
        activity.loadingPopup.setTouchable(true);
        // Touches reaching the popup go to an IgnoreTouchListener built from the activity.
        activity.loadingPopup.setTouchInterceptor(new IgnoreTouchListener(activity));
        activity.loadingPopup.setBackgroundDrawable(new ColorDrawable(0));
        activity.loadingPopup.showAtLocation(recyclerView, 17, 0, 0);
        // The overlay is shown before the task starts. The task gets only the activity and the id,
        // with an empty argument array.
        new DoorOpenTask(activity, doorAccessId).execute(new Void[0]);
    }
}
