/*
 * Opens the detail screen for a tapped QR code record. It reads the record from the adapter's list
 * at the stored position and stores it on the shared DoorQrCodeActivity instance. It then starts
 * DoorQrCodeDetailActivity from that instance with a fade transition.
 */
package app.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.List;

import app.model.QrCodeRecord;
import hk.ralromex.client.R;
import hk.ralromex.client.activity.DoorQrCodeActivity;
import hk.ralromex.client.activity.DoorQrCodeDetailActivity;

public class QrCodeRecordClickListener implements View.OnClickListener {
    public final QrCodeRecordAdapter adapter;
    public final int position;

    public QrCodeRecordClickListener(QrCodeRecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Log.d("myLog", "Click-clack position " + position);

        List<QrCodeRecord> modelData = this.adapter.records;

        QrCodeRecord record = modelData.get(position);

        // The record is passed through this field, not through the intent, and is set before the
        // launch. The intent carries no extras.
        DoorQrCodeActivity.instance.selectedQrCode = record;

        // Starting from the activity instance, not from the clicked view's context, lets
        // overridePendingTransition apply the fade to this launch.
        Intent intent = new Intent(DoorQrCodeActivity.instance, DoorQrCodeDetailActivity.class);
        DoorQrCodeActivity.instance.startActivity(intent);
        DoorQrCodeActivity.instance.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
