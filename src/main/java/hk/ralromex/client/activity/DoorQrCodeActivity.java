/*
 * Shows the current user's door-access QR code records as a pull-to-refresh list and links to the
 * screen that creates new ones. attachBaseContext runs before onCreate, so localePrefs exists by
 * the time onCreate reads the estate background and logo from it. onCreate builds the list, its
 * adapter and the refresh layout before starting the first DoorQrCodeListTask, because
 * parseQrCodes uses all of them. parseQrCodes turns a JSON array into records, swaps them into the
 * adapter and ends the refresh animation. A pull to refresh empties the shown list and starts a
 * new task that ends in the same way.
 */
package hk.ralromex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import hk.ralromex.client.R;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.DoorQrCodeListTask;

import app.home.QrCodeRecordAdapter;

import helper.LocaleHelper;

import app.model.QrCodeRecord;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DoorQrCodeActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public QrCodeRecordAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public QrCodeRecord selectedQrCode;
    public String BtnBgName;
    public String qrCodeListResponse;
    public ImageView estate_img;
    public ImageView estate_bg;


    /**
     * Set to this in onCreate and used there as the Glide context, so it points at the most
     * recently created screen.
     */
    public static DoorQrCodeActivity instance;
    /**
     * Static and replaced with a new list in onCreate, on each refresh and by each parseQrCodes,
     * which fills its new list and hands it to the adapter.
     */
    public static List<QrCodeRecord> qrCodeList;

    /**
     * Created in attachBaseContext, which the framework calls before onCreate, so it is already
     * set when onCreate reads it.
     */
    public LocaleHelper localePrefs;
    /**
     * Field names of each object in the array passed to parseQrCodes; every value is read as a
     * string, including the "0" check on IS_VALID.
     */
    private interface JSON_KEYS {
        String CODE_ID = "dooraccess_qrcode_id";
        String VALID_START_DATE = "start_datetime";
        String VALID_END_DATE = "end_datetime";
        String TITLE = "unit";
        String GUEST_NAME = "guest_name";
        String DOOR_NAMES = "door_names";
        String CAN_USE_ONCE_ONLY = "is_once_time";
        String CAN_USE_ONCE_ONLY_TXT = "is_once_time_text";
        String IS_VALID = "is_valid";
        String IS_VALID_TIME = "is_valid_time";
        String URL = "qrcode_image";
    }

    /**
     * Starts a new list, so that two loads that overlap (the first one and a pull to refresh) do
     * not both add to one list. Appends one record per array entry. An entry that is not an
     * object, or lacks any of the keys read below, throws JSONException and is only logged, so it
     * is dropped while the rest are kept. The refresh ends even when the array is empty.
     */
    public void parseQrCodes(JSONArray rv) {
        qrCodeList = new ArrayList<>();
        int nEntries = rv.length();
        // When the array is empty the adapter keeps the list it already has; after a pull that
        // list was cleared in onRefresh, and on first load it is the empty list from onCreate, so
        // nothing is shown.
        if(nEntries > 0) {
            for(int i = 0; i < nEntries; i++) {
                QrCodeRecord rcd = new QrCodeRecord();
                try {
                    JSONObject obj = rv.getJSONObject(i);

                    // keys that are not stored are still read, so a record missing one is skipped
                    obj.getString(JSON_KEYS.CODE_ID);
                    rcd.date = obj.getString(JSON_KEYS.VALID_START_DATE);
                    rcd.time = obj.getString(JSON_KEYS.VALID_END_DATE);
                    rcd.location = obj.getString(JSON_KEYS.TITLE);
                    obj.getString(JSON_KEYS.GUEST_NAME);
                    obj.getString(JSON_KEYS.DOOR_NAMES);
                    rcd.onetime = obj.getString(JSON_KEYS.CAN_USE_ONCE_ONLY);
                    obj.getString(JSON_KEYS.CAN_USE_ONCE_ONLY_TXT);
                    rcd.onetime = obj.getString(JSON_KEYS.CAN_USE_ONCE_ONLY);
                    obj.getString(JSON_KEYS.IS_VALID);
                    obj.getString(JSON_KEYS.IS_VALID_TIME);
                    rcd.imageUrl = obj.getString(JSON_KEYS.URL);
                    if(obj.getString(JSON_KEYS.IS_VALID).equals("0")) {
                        // invalid records are still listed
                    }
                    qrCodeList.add(rcd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter is given this very list object, so the static qrCodeList and
            // adapter.records stay the same list until the next replacement.
            adapter.records = qrCodeList;
            adapter.notifyDataSetChanged();
        }
        // Outside the length check, so the refresh spinner also stops when no entries came back.
        swipeRefreshLayout.setRefreshing(false);
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // adapter.records is the list that the last parse or onCreate assigned, so clearing it
            // empties the screen at once, before the new request answers.
            adapter.records.clear();
            adapter.notifyDataSetChanged();
            qrCodeList = new ArrayList<>();
            // A new task is made per refresh, since an AsyncTask-style execute can only run once
            // per instance.
            new DoorQrCodeListTask(DoorQrCodeActivity.this).execute();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned before the Glide calls below, which pass instance as their context.
        instance = this;
        setContentView(R.layout.activity_lock_doorqrcode);

        localePrefs.getUserId();
        localePrefs.getUserToken();
        localePrefs.getEstateId();
        localePrefs.getEstateName();
        localePrefs.getUserBlockId();
        localePrefs.getUserFloor();
        localePrefs.getUnitName();

        estate_bg = (ImageView) findViewById(R.id.estate_bg);
        Glide.with(instance).load(localePrefs.getEstateBg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estate_bg);
        estate_img = (ImageView) findViewById(R.id.estate_img);
        Glide.with(instance).load(localePrefs.getEstateLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estate_img);

        qrCodeList = new ArrayList<>();
        this.recyclerView = (RecyclerView) findViewById(R.id.myList);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.instance);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the empty list, so the screen shows nothing until the first parse.
        this.adapter = new QrCodeRecordAdapter(qrCodeList);
        this.recyclerView.setAdapter(this.adapter);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        this.swipeRefreshLayout.setOnRefreshListener(this.refreshListener);

        if(!localePrefs.getButtonBackground().equals(""))
            localePrefs.getButtonBackground();

        final LinearLayout btn_back = (LinearLayout)findViewById(R.id.door_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final LinearLayout btn_add = (LinearLayout)findViewById(R.id.qr_create_cover);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorQrCodeActivity.this.startActivity(new Intent(DoorQrCodeActivity.this, DoorQrCodeCreateActivity.class));
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        });
        // Started last, after recyclerView, adapter and swipeRefreshLayout are set, because
        // parseQrCodes uses the adapter and the refresh layout.
        new DoorQrCodeListTask(this).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing fade-out replaces the default exit animation.
        overridePendingTransition(0, R.anim.activity_fade_out);

    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Built from the incoming context because the activity's own resources must not be used
        // before applyOverrideConfiguration below.
        this.localePrefs = new LocaleHelper(newBase);
        String language = this.localePrefs.getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        // Fixing fontScale at 1 makes text ignore the system font-size setting on this screen.
        config.fontScale = 1;
        config.locale = locale;
        // Must happen inside attachBaseContext, before any resources are read; the language from
        // localePrefs then applies to every string this screen loads.
        this.applyOverrideConfiguration(config);
    }

}
