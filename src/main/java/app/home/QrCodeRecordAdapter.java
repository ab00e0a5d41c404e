/*
 * Lists QR code records as qrcode_record_item rows showing date, time, location and a one-time
 * label. onCreateViewHolder stores the context that binding needs to load the label strings. Each
 * bound row gets a QrCodeRecordClickListener holding this adapter and the position, and the
 * listener later reads the records list from this adapter.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.QrCodeRecord;
import hk.ralromex.client.R;

import java.util.List;

public class QrCodeRecordAdapter extends RecyclerView.Adapter {

    /**
     * Shared by reference with QrCodeRecordClickListener, which looks records up here by the bound
     * position.
     */
    public List<QrCodeRecord> records;

    public static final class QrCodeRecordHolder extends RecyclerView.ViewHolder {

        public LinearLayout coverLayout;
        public TextView dateText;
        public TextView timeText;
        public TextView locationText;
        public TextView onetimeText;

        public QrCodeRecordHolder(View itemView) {
            super(itemView);
            coverLayout = (LinearLayout) itemView.findViewById(R.id.grcode_cover);
            dateText = (TextView) itemView.findViewById(R.id.qrcode_record_date);
            timeText = (TextView) itemView.findViewById(R.id.qrcode_record_time);
            locationText = (TextView) itemView.findViewById(R.id.qrcode_record_location);
            onetimeText = (TextView) itemView.findViewById(R.id.qrcode_record_onetime);
        }
    }

    public QrCodeRecordAdapter(List<QrCodeRecord> modelData) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        this.records = modelData;
        new SparseBooleanArray();
    }

    /**
     * Assigned in onCreateViewHolder. RecyclerView creates a holder before binding it, so the
     * context is set by the time onBindViewHolder reads it.
     */
    public Context context;

    @Override
    public QrCodeRecordAdapter.QrCodeRecordHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qrcode_record_item, parent, false);
        // Overwritten for every new holder. All holders come from the same parent, so the latest
        // value serves every bind.
        context = view.getContext();
        return new QrCodeRecordAdapter.QrCodeRecordHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderCity, final int position) {
        QrCodeRecordAdapter.QrCodeRecordHolder holder = (QrCodeRecordAdapter.QrCodeRecordHolder) holderCity;
        QrCodeRecord record = records.get(position);
        String date = record.date;
        String time = record.time;
        String location = record.location;
        String onetime = record.onetime;

        holder.dateText.setText(date);
        holder.timeText.setText(time);
        holder.locationText.setText(location);

        // onetime must not be null, since equals is called on it. "1" picks the onetime_1 text,
        // and any other value, such as "0", picks the onetime_0 text.
        if (onetime.equals("1")) {
            holder.onetimeText.setText(context.getText(R.string.door_lock_qr_onetime_1));
        } else {
            holder.onetimeText.setText(context.getText(R.string.door_lock_qr_onetime_0));
        }

        // A new listener is made on each bind, so a recycled row opens the record it now shows.
        holder.coverLayout.setOnClickListener(new QrCodeRecordClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the RecyclerView will display
        return records.size();
    }
}
