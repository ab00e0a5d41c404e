/*
 * Shows one news item picked in NewsActivity and lets the user download its PDF and open it in a
 * viewer. onCreate takes the item from NewsActivity.instance.selectedNews, fills the banner,
 * title, content and PDF button, and checks storage permissions. A tap on the PDF button or image
 * either asks for permission again or calls downloadPdf. downloadPdf shows a progress dialog,
 * queues the file with the system DownloadManager into the public Download folder and registers
 * downloadReceiver. The receiver matches the broadcast against the static downloadId, closes the
 * dialog, opens the file through a FileProvider URI only when the download succeeded, and
 * unregisters itself. Permission state is kept in MainActivity.instance.permissionGranted, which
 * is shared with the rest of the app.
 */
package hk.ralromex.client.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import helper.LocaleHelper;
import app.model.NewsItem;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsDetailActivity extends AppCompatActivity {

    /**
     * Set in attachBaseContext, which the platform calls before onCreate, so onCreate can already
     * read the stored estate images from it.
     */
    public LocaleHelper preferences;

    /**
     * Assigned in onCreate. The Glide calls load into this activity through it, so it must point
     * at the live instance.
     */
    public static NewsDetailActivity instance;
    /**
     * Static, so it holds the id of the most recently queued download. Each new download
     * overwrites it, and the receiver reacts only to a broadcast carrying that id.
     */
    public static long downloadId;

    public TextView titleText;
    public TextView contentText;
    public Button pdfButton;
    public TextView pdfSizeText;
    public LinearLayout pdfButtonCover;
    public ImageView bannerImage;
    public ImageView backgroundImage;
    public ImageView estateImage;

    public NewsItem newsItem;
    /**
     * Written by downloadPdf before the download is queued and read by the receiver to build the
     * content URI. It must name the same file as the DownloadManager destination.
     */
    public String pdfPath;
    /**
     * Created on every download, closed by the receiver when the download ends, or closed by
     * downloadPdf when it throws.
     */
    public ProgressDialog dialog;

    /**
     * Returns false without showing the dialog unless fileName starts with "http" (so "https" also
     * passes). Returns true once the download is enqueued and the completion receiver is
     * registered. Any exception on the way is logged, closes the dialog and gives false.
     */
    public static boolean downloadPdf(NewsDetailActivity act, String fileName) {
        if (!fileName.startsWith("http")) {
            return false;
        }

        // The dialog, the download service and the receiver registration all go through
        // MainActivity.instance, so that activity must still exist while a news item is open.
        act.dialog = new ProgressDialog(MainActivity.instance);
        String downloadPromptMessage = MainActivity.instance.getResources().getString(R.string.news_detail_pdf_downloading);
        act.dialog.setMessage(downloadPromptMessage);
        act.dialog.setIndeterminate(true);
        act.dialog.setMax(100);
        act.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        act.dialog.setCancelable(true);
        act.dialog.show();

        // The name is "news_", then the current time to the second in the pattern yyyyMMdd_HHmmss,
        // then ".pdf". pdfPath and the destination file below are built from this one value, so
        // the receiver opens exactly the file that DownloadManager writes.
        String generatedFileName = "news_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf";
        act.pdfPath = Environment.getExternalStorageDirectory().toString()
                + "/Download/" + generatedFileName;

        boolean isSuccess = false;
        try {

            File downloadPath = new File(Environment.getExternalStorageDirectory(),
                    "Download");

            File file = new File(downloadPath.getAbsolutePath() + File.separator
                    + generatedFileName);


            Log.d("file.exists()", String.valueOf(downloadPath.exists()));
            // Creates the public Download folder when it is absent, before the destination URI is
            // handed to DownloadManager.
            if (!downloadPath.exists()) {
                downloadPath.mkdirs();
            }

            DownloadManager downloadManager = (DownloadManager) MainActivity.instance.getSystemService(
                    Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileName))
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setDestinationUri(Uri.fromFile(file)).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // When the service is null nothing is queued and downloadId keeps its previous value.
            // The receiver is still registered and the method still returns true.
            if (downloadManager != null) {
                downloadId = downloadManager.enqueue(request);
            }
            // Registered on MainActivity.instance and unregistered on the same object in the
            // receiver. Registering and unregistering must use one context for the pair to match.
            MainActivity.instance.registerReceiver(act.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            isSuccess = true;
        } catch (Exception e) {
            Log.e(">>>>>", e.toString());
            act.dialog.dismiss();
        }

        return isSuccess;
    }

    /**
     * Replaces the default exit transition with a fade-out of this activity.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    /**
     * Sets the shared permission flag and asks for any storage permission that is missing. The
     * first check looks only at write access. The list that follows then holds each of write and
     * read that is not granted. For example, with write granted and read denied the list is
     * [READ_EXTERNAL_STORAGE], the flag ends false and the request goes out with code 1. The
     * answer arrives later in onRequestPermissionsResult, so the flag stays false until then.
     */
    public final void requestStoragePermission() {


        if (ContextCompat.checkSelfPermission(MainActivity.instance,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            MainActivity.instance.permissionGranted = false;
        } else {
            // Permission has already been granted
            MainActivity.instance.permissionGranted = true;
        }

        int wramPermissionCheck = ContextCompat.checkSelfPermission(MainActivity.instance,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int rramPermissionCheck = ContextCompat.checkSelfPermission(MainActivity.instance,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (wramPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (rramPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            MainActivity.instance.permissionGranted = false;
            // The array is sized to the list, so toArray fills it in place rather than allocating
            // a new one.
            String[] permissionList = new String[listPermissionsNeeded.size()];
            ActivityCompat.requestPermissions(MainActivity.instance, listPermissionsNeeded.toArray(permissionList), 1);
        } else {
            // Permission has already been granted
            MainActivity.instance.permissionGranted = true;
        }
        Log.d("rpermission", String.valueOf(ContextCompat
                .checkSelfPermission(MainActivity.instance,
                        Manifest.permission.READ_EXTERNAL_STORAGE)));
        Log.d("wpermission", String.valueOf(ContextCompat
                .checkSelfPermission(MainActivity.instance,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    /**
     * Runs before onCreate. It builds preferences and applies the stored language as the locale.
     * The font scale is pinned to 1.0, so the system text-size setting does not resize this
     * screen.
     */
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        preferences = new LocaleHelper(context);

        String lang = preferences.getLanguage();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = (float) 1.0;
        config.locale = locale;
        applyOverrideConfiguration(config);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_news_detail);

        preferences.getUserName();
        preferences.getUserToken();
        preferences.getUserId();
        preferences.getUserPhone();
        preferences.getUserEstateJson();
        preferences.getEstateId();
        preferences.getUnitName();

        //estate background image
        backgroundImage = (ImageView) findViewById(R.id.estate_bg);
        Glide.with(NewsDetailActivity.instance)
                .load(preferences.getEstateBg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(backgroundImage);

        //estate logo
        estateImage = (ImageView) findViewById(R.id.estate_img);
        Glide.with(NewsDetailActivity.instance)
                .load(preferences.getEstateLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(estateImage);

        MainApplication.instance.validateSession();

        // NewsActivity must have set selectedNews before this activity starts. Its title,
        // bannerUrl, content and pdfSize must be non-null, since equals is called on each of them.
        newsItem = NewsActivity.instance.selectedNews;
        Log.d("data", newsItem.title);

        // Checked on open so that the permission flag is set before the first tap on the PDF
        // controls.
        requestStoragePermission();

        bannerImage = (ImageView) findViewById(R.id.member_newsdetail_banner);

        // An empty banner URL hides the banner view, so no blank image area is shown.
        if (!newsItem.bannerUrl.equals("")) {
            Glide.with(NewsDetailActivity.instance)
                    .load(newsItem.bannerUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bannerImage);

            bannerImage.setVisibility(View.VISIBLE);
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        titleText = (TextView) findViewById(R.id.member_newsdetail_title);

        // An empty title or content leaves whatever text the layout already holds.
        if (!newsItem.title.equals("")) {
            titleText.setText(newsItem.title);
        }

        contentText = (TextView) findViewById(R.id.member_newsdetail_content);

        if (!newsItem.content.equals("")) {
            contentText.setText(newsItem.content);
        }

        pdfButtonCover = (LinearLayout) findViewById(R.id.member_newsdetail_pdf_btn_cover);
        pdfButton = (Button) findViewById(R.id.member_newsdetail_pdf_btn);
        pdfSizeText = (TextView) findViewById(R.id.member_newsdetail_pdf_size);

        // A non-empty pdfSize marks an attached PDF. The label becomes the localized title plus
        // the size, for example title + " (1.2 MB)". When pdfSize is empty, both the cover and the
        // button are hidden and the button is disabled.
        if (!newsItem.pdfSize.equals("")) {

            String downloadPdfTitle = MainActivity.instance.getResources().getString(R.string.news_detail_pdf_title);
            pdfButton.setText(downloadPdfTitle + " (" + newsItem.pdfSize + ")");

            pdfButtonCover.setVisibility(View.VISIBLE);
            pdfButton.setVisibility(View.VISIBLE);
            pdfButton.setEnabled(true);

            pdfSizeText.setText(newsItem.pdfSize);
        } else {

            pdfButtonCover.setVisibility(View.GONE);
            pdfButton.setVisibility(View.GONE);
            pdfButton.setEnabled(false);
        }

        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without permission the tap only asks again, so the user must tap once more after
                // granting. downloadPdf returns false for a URL that does not start with "http",
                // and that result is not used, so such a tap does nothing.
                if (!MainActivity.instance.permissionGranted) {
                    // Permission is revoked
                    requestStoragePermission();
                } else {

                    try {
                        downloadPdf(NewsDetailActivity.this, newsItem.pdfUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ImageView pdfImage = (ImageView) findViewById(R.id.member_newsdetail_pdf_img);
        pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same handling as the button, so tapping the PDF image downloads the file too.
                if (!MainActivity.instance.permissionGranted) {
                    // Permission is revoked
                    requestStoragePermission();
                } else {
                    try {
                        downloadPdf(NewsDetailActivity.this, newsItem.pdfUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //news back
        LinearLayout backView = (LinearLayout) findViewById(R.id.news_back);
        // The custom back area goes through onBackPressed, so it also gets the fade-out
        // transition.
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Every DownloadManager completion broadcast arrives here while the receiver is registered.
     * getLongExtra falls back to -1 when the id is missing, and that value never equals an id
     * returned by enqueue.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //check if the broadcast message is for our Enqueued download
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == referenceId) {

                dialog.dismiss();
                // Only a download that ended well is opened.
                Cursor download = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(referenceId));
                // moveToFirst is false when the download row no longer exists, so downloaded is
                // then false as well.
                boolean downloaded = download.moveToFirst() && download.getInt(download.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                download.close();

                // open the downloaded file in a PDF viewer
                File iniFile = new File(pdfPath);
                // The authority string must match the provider declared for the app, or
                // getUriForFile throws. The read-grant flag on the intent lets the viewer app open
                // the file.
                Uri uri = FileProvider.getUriForFile(MainActivity.instance, "hk.ralromex.client.provider", iniFile);

                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                viewIntent.setDataAndType(uri, "application/pdf");

                // A failed download still closes the dialog and unregisters the receiver, but it
                // opens nothing.
                if (downloaded) {
                    startActivity(viewIntent);
                }

                // The receiver unregisters after the first matching broadcast, so each call to
                // downloadPdf registers it again.
                MainActivity.instance.unregisterReceiver(downloadReceiver);
            }

        }
    };

    /**
     * Handles request code 1, used by requestStoragePermission, and code 2. Only the first result
     * is checked, so for a [WRITE, READ] request the write answer alone sets the flag. A denial
     * leaves the flag unchanged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MainActivity.instance.permissionGranted = true;
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                MainActivity.instance.permissionGranted = true;
            }
        }
    }
}
