/*
 * Binds a list of DoorAccessItem to door_item rows. Each row shows the item's title, and its cover
 * layout gets a DoorClickListener that carries this adapter and the row position. The listener
 * reads the doors list back from this adapter when tapped.
 */
package app.home;

import android.annotation.SuppressLint;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DoorAccessItem;
import hk.ralromex.client.R;

import java.util.List;

public class DoorListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied. DoorClickListener indexes this same list by the bound
     * position, so changing it without rebinding shifts which door a tap opens.
     */
    public List<DoorAccessItem> doors;

    public static final class DoorHolder extends RecyclerView.ViewHolder {

        public LinearLayout coverLayout;
        public TextView titleText;

        public DoorHolder(View itemView) {
            super(itemView);
            coverLayout = (LinearLayout) itemView.findViewById(R.id.door_cover);
            titleText = (TextView) itemView.findViewById(R.id.door_title);
        }
    }

    /**
     * A null list is rejected here, so getItemCount and onBindViewHolder can call into the list
     * without null checks.
     */
    public DoorListAdapter(List<DoorAccessItem> modelData) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        this.doors = modelData;
        new SparseBooleanArray();
    }

    @Override
    public DoorListAdapter.DoorHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.door_item, parent, false);
        view.getContext();
        return new DoorListAdapter.DoorHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderCity, final int position) {
        DoorListAdapter.DoorHolder holder = (DoorListAdapter.DoorHolder) holderCity;
        DoorAccessItem door = doors.get(position);

        String doorAccessId = door.doorAccessId;
        String title = door.title;

        holder.titleText.setText(title);
        // Each bind makes a new listener with the current position. A recycled row therefore opens
        // the door it now shows.
        holder.coverLayout.setOnClickListener(new DoorClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the RecyclerView will display
        return doors.size();
    }
}
