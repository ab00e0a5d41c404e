/*
 * Shows one door QR code record chosen on DoorQrCodeActivity and lets the user share its image.
 * onCreate reads the record from DoorQrCodeActivity's static instance, loads the estate
 * background, the logo and the QR image with Glide, and fills the date, time, location and
 * one-time texts. When the shared storage permission flag on MainActivity is set, the share button
 * calls downloadQrCode. That method enqueues a DownloadManager download into the public Download
 * folder, stores its id and target path, and registers downloadReceiver once. When the matching
 * download succeeds, the receiver opens a share chooser for that file, and onDestroy unregisters
 * the receiver.
 */
package hk.ralromex.client.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;

import hk.ralromex.client.R;

import naming.FileNames;

import helper.LocaleHelper;

import app.model.QrCodeRecord;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoorQrCodeDetailActivity extends AppCompatActivity {

    /**
     * Static reference set in onCreate, used by checkStoragePermissions and downloadQrCode as a
     * context and to get the download service.
     */
    public static DoorQrCodeDetailActivity instance;
    /**
     * Id of the most recently enqueued download; because it is static and overwritten on each
     * enqueue, the receiver only reacts to the latest one.
     */
    public static long downloadId;

    public LocaleHelper session;

    public QrCodeRecord qrCodeRecord;

    /**
     * Absolute path of the file being downloaded, set by downloadQrCode before enqueueing and read
     * by downloadReceiver to build the share URI.
     */
    public String filePath;

    public ImageView bgImageView;
    public ImageView estateImageView;
    public ImageView qrImageView;
    public TextView onetimeText;

    /**
     * Created anew for each download in downloadQrCode and dismissed either by the receiver or
     * when the download setup throws.
     */
    public ProgressDialog progressDialog;
    /**
     * Set once downloadQrCode has registered downloadReceiver, which onDestroy then unregisters.
     */
    public boolean receiverRegistered;

    // Shares the downloaded image once the matching download has completed
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Completion broadcasts arrive for downloads that are not this screen's, so only the
            // id saved in downloadId is acted on.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == id) {
                progressDialog.dismiss();
                // Only a download that ended well is shared.
                Cursor download = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
                // moveToFirst is false when the download no longer has a row, so downloaded stays
                // false and no chooser opens.
                boolean downloaded = download.moveToFirst() && download.getInt(download.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                download.close();

                File file = new File(filePath);
                // The authority string must match a FileProvider declared by the app, and the file
                // must lie under one of its configured paths, otherwise getUriForFile throws.
                Uri fileUri = FileProvider.getUriForFile(MainActivity.instance, "hk.ralromex.client.provider", file);

                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setType("image/*");
                intentShareFile.putExtra(Intent.EXTRA_STREAM, fileUri);

                if (downloaded) {
                    startActivity(Intent.createChooser(intentShareFile, "Share"));
                }
            }
        }
    };

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // The session is created here, before onCreate runs; the stored language becomes the
        // default locale and fontScale is pinned to 1.0, so the system font size setting does not
        // change this screen.
        session = new LocaleHelper(newBase);
        String lang = session.getLanguage();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        configuration.locale = locale;
        applyOverrideConfiguration(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the Glide calls and checkStoragePermissions below, which read the
        // static instance.
        instance = this;

        setContentView(R.layout.activity_lock_doorqrcode_record);

        session.getUserShop();
        session.getUserToken();
        session.getUserLock();
        session.getUserNewsBlock();
        session.getUserNewsBlockName();
        session.getUserName();
        session.getUserPhone();

        bgImageView = (ImageView) findViewById(R.id.estate_bg);
        Glide.with(instance)
                .load(session.getEstateBg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(bgImageView);

        estateImageView = (ImageView) findViewById(R.id.estate_img);
        Glide.with(instance)
                .load(session.getEstateLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(estateImageView);

        LinearLayout doorBack = (LinearLayout) findViewById(R.id.door_back);
        doorBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // DoorQrCodeActivity must still be alive with selectedQrCode set before this screen opens,
        // since the record is only taken from there.
        qrCodeRecord = DoorQrCodeActivity.instance.selectedQrCode;

        Log.d("qrcode_image", qrCodeRecord.imageUrl);
        qrImageView = (ImageView)findViewById(R.id.qr_record_img);
        Glide.with(instance)
                .load(qrCodeRecord.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(qrImageView);

        String date = qrCodeRecord.date;
        String time = qrCodeRecord.time;
        String location = qrCodeRecord.location;
        String onetime = qrCodeRecord.onetime;

        TextView dateTextView = (TextView) findViewById(R.id.qrcode_record_date);
        dateTextView.setText(date);

        TextView timeTextView = (TextView) findViewById(R.id.qrcode_record_time);
        timeTextView.setText(time);

        TextView locationTextView = (TextView) findViewById(R.id.qrcode_record_location);
        locationTextView.setText(location);

        onetimeText = (TextView) findViewById(R.id.qrcode_record_onetime);
        // Only the exact string "1" selects the one-time text; any other value shows the
        // door_lock_qr_onetime_0 text.
        if(onetime.equals("1")){
            onetimeText.setText(instance.getText(R.string.door_lock_qr_onetime_1));
        }
        else{
            onetimeText.setText(instance.getText(R.string.door_lock_qr_onetime_0));
        }

        // Checking on open lets the permission prompt appear before the user taps share.
        checkStoragePermissions();

        MaterialButton shareBtn = (MaterialButton) findViewById(R.id.qrcode_share_btn);
        shareBtn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("MainActivity.instance.newsDownlaodPdf", String.valueOf(MainActivity.instance.permissionGranted));
                        // The flag lives on MainActivity and is shared across screens; while it is
                        // false a tap only re-checks or requests permissions, so the user must tap
                        // again after granting.
                        if(!MainActivity.instance.permissionGranted){
                            checkStoragePermissions();
                        }
                        else{
                            try{
                                downloadQrCode(DoorQrCodeDetailActivity.this, qrCodeRecord.imageUrl);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * The flag is first set from the write check alone, then recomputed from both checks, where 0
     * is PackageManager.PERMISSION_GRANTED. For example, write granted and read denied gives the
     * list [READ_EXTERNAL_STORAGE], so the flag becomes false and a request with code 1 is made on
     * MainActivity.instance rather than on this screen.
     */
    public final void checkStoragePermissions(){
        MainActivity.instance.permissionGranted = ContextCompat.checkSelfPermission(DoorQrCodeDetailActivity.instance, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.instance, "android.permission.WRITE_EXTERNAL_STORAGE");
        int permissionRCheck = ContextCompat.checkSelfPermission(MainActivity.instance, "android.permission.READ_EXTERNAL_STORAGE");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCheck != 0) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if(permissionRCheck != 0){
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (!listPermissionsNeeded.isEmpty()) {
            MainActivity.instance.permissionGranted = false;
            ActivityCompat.requestPermissions(MainActivity.instance, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }
        else{
            MainActivity.instance.permissionGranted = true;
        }
        Log.d("rpermission", String.valueOf(ContextCompat.checkSelfPermission(DoorQrCodeDetailActivity.instance, "android.permission.READ_EXTERNAL_STORAGE")));
        Log.d("wpermission", String.valueOf(ContextCompat.checkSelfPermission(DoorQrCodeDetailActivity.instance, "android.permission.WRITE_EXTERNAL_STORAGE")));
    }

    // Starts downloading the QR code image into the public Download folder
    public static boolean downloadQrCode(DoorQrCodeDetailActivity object, String fileURL) {
        // Any URL starting with "http" passes, https included; anything else skips all work and
        // returns false without showing a dialog.
        if (fileURL.startsWith("http")) {
            object.progressDialog = new ProgressDialog(MainActivity.instance);
            object.progressDialog.setMessage(MainActivity.instance.getResources().getString(R.string.news_detail_pdf_downloading));
            object.progressDialog.setIndeterminate(true);
            object.progressDialog.setMax(100);
            object.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            object.progressDialog.setCancelable(true);
            object.progressDialog.show();

            // The name uses a second-resolution timestamp, so each download started in a different
            // second gets its own file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();
            String fileName = FileNames.buildFileName("qrcode_", simpleDateFormat.format(date), ".png");
            // Built from the same external storage folder and name as mediaFile below, so the path
            // the receiver shares is the download destination.
            object.filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
            try {
                File directory = new File(Environment.getExternalStorageDirectory(),
                        "Download");

                Log.d("file.exists()", String.valueOf(directory.exists()));
                // Creates the Download folder when absent so the destination URI points into an
                // existing directory.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File mediaFile = new File(directory.getAbsolutePath() + File.separator
                        + fileName);
                DownloadManager manager = (DownloadManager) instance.getSystemService(Context.DOWNLOAD_SERVICE);

                Uri downloadUri = Uri.parse(fileURL);

                DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                        .setDestinationUri(Uri.fromFile(mediaFile))
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // Without a DownloadManager nothing is enqueued and downloadId keeps its earlier
                // value.
                if (manager != null) {
                    downloadId = manager.enqueue(request);
                }

                // Registered on this screen at its first download only, so each download is
                // shared once, and onDestroy unregisters it.
                if (!object.receiverRegistered) {
                    // Registered for all download completions; the id check in onReceive narrows
                    // this to the current download.
                    object.registerReceiver(object.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    object.receiverRegistered = true;
                }

                // True only means the request was handed to DownloadManager; success is known
                // later, in downloadReceiver.
                return true;

            } catch (Exception e) {
                Log.e(">>>>>", e.toString());
                // Any failure while preparing the request closes the progress dialog and falls
                // through to return false.
                object.progressDialog.dismiss();
            }

        }
        return false;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws for a receiver that was never registered, so the flag guards
        // it when no download was started.
        if (receiverRegistered) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        // Replaces the closing transition with a fade-out of this screen and no enter animation.
        overridePendingTransition(0, R.anim.activity_fade_out);
    }
}
