/*
 * Home screen activity that reads the stored user and estate preferences when created. When the
 * stored estate id is "0", it fills in estate and company details from the first entry of the
 * stored estate list. It then loads the estate background and logo with Glide, wires the slide-up
 * panel's setting and contact entries, and starts background tasks for home blocks and home data.
 * attachBaseContext runs before onCreate and creates prefManager and the forced locale, so every
 * later method can read preferences. The session is validated in onStart and onResume, home data
 * is reloaded on every resume, and the public open* methods start feature screens with a shared
 * fade.
 */
package hk.ralromex.client.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.LoadHomeBlocksTask;
import tasks.LoadHomeDataTask;

import app.home.MenuPagerAdapter;
import app.home.MainMenuAdapter;

import helper.LocaleHelper;

/**
 * Main Activity
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set to the current activity in onCreate; the dialogs below use it as their context and to
     * read their strings.
     */
    public static MainActivity instance = null;

    /**
     * Stays null until a permission result with request code 1 arrives; it is then true only if
     * the first entry was granted.
     */
    public Boolean permissionGranted;

    public SlidingUpPanelLayout slidingLayout;

    public ViewPager2 mainViewPager;
    public TabLayout mainTabLayout;
    public ArrayList<String> tabTitles;
    public MainMenuAdapter mainPagerAdapter;

    public ViewPager2 bannerViewPager;
    public TabLayout bannerTabLayout;
    public MenuPagerAdapter bannerPagerAdapter;

    public ArrayList<ArrayList<String>> tabGroups = new ArrayList<>();

    public String companyName;
    public String homeBlocksResponse;

    public LocaleHelper prefManager;
    public MaterialAlertDialogBuilder alertDialog;

    public ImageView estateBgView;
    public ImageView estateImageView;
    public TextView weatherTemperatureView, weatherHumidityView;
    public ImageView weatherIconView;
    public ImageView weatherIconView1, weatherIconView2, weatherIconView3, weatherIconView4, weatherIconView5, weatherIconView6;

    public String sslErrorTitle, sslErrorContent, sslErrorOkay;
    public String quitTitle, quitContent, quitOkay, quitCancel;
    public String userEstateJson, estateId;

    /**
     * Builds a dialog that cannot be cancelled by back or an outside tap, whose only button closes
     * it; its strings are read on each call, so they follow the locale applied in
     * attachBaseContext.
     */
    public void showSslErrorDialog()
    {
        sslErrorTitle = instance.getString(R.string.web_ssl_error_title);
        sslErrorContent = instance.getString(R.string.web_ssl_error_content);
        sslErrorOkay = instance.getString(R.string.web_ssl_error_okay);

        // Show Dialog
        alertDialog = new MaterialAlertDialogBuilder(instance, R.style.AlertDialogTheme);
        alertDialog.setTitle(sslErrorTitle);
        alertDialog.setMessage(sslErrorContent);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(sslErrorOkay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Finishes this activity with no animation, starts a fresh copy from the same intent, then
     * stacks SettingActivity on top with a fade. The user stays on settings while a recreated home
     * screen, which runs attachBaseContext again and picks up the current language, waits
     * underneath.
     */
    public void restartActivity() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        startActivity(new Intent(MainActivity.this, SettingActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Replaces the default back action with a confirm dialog that cannot be cancelled by an
     * outside tap. The positive button finishes the activity and ends the process; the negative
     * one only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        this.quitTitle = instance.getString(R.string.main_quit_app_title);
        this.quitContent = instance.getString(R.string.main_quit_app_content);
        this.quitOkay = instance.getString(R.string.main_quit_app_okay);
        this.quitCancel = instance.getString(R.string.main_quit_app_cancel);

        // Show Dialog
        alertDialog = new MaterialAlertDialogBuilder(instance, R.style.AlertDialogTheme);
        alertDialog.setTitle(quitTitle);
        alertDialog.setMessage(quitContent);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(quitOkay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        System.exit(0);
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton(quitCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the Glide calls and dialogs that use instance as their
        // context see this activity.
        MainActivity.instance = this;
        setContentView(R.layout.activity_main);

        prefManager.getUserToken();

        prefManager.getUserName();
        prefManager.getUserId();
        prefManager.getUserPhone();

        userEstateJson = prefManager.getUserEstateJson();
        estateId = prefManager.getEstateId();

        prefManager.getEstateId();

        // An estate id of "0" picks a default, and the first object in the stored estate JSON
        // array supplies the estate and company fields. If the JSON is malformed or a key is
        // missing, the exception is printed and every setter after the failing one is skipped, so
        // preferences can be left partly updated.
        if (estateId.equals("0"))
        {
            try {
                final JSONArray jsonarray = new JSONArray(userEstateJson);
                final JSONObject infodata = jsonarray.getJSONObject(0);

                // The id is written through the helper's editor with a synchronous commit, and
                // again through setEstateId.
                prefManager.editor.putString("UserEstateId", infodata.getString("estate_id"));
                prefManager.editor.commit();
                prefManager.setEstateId(infodata.getString("estate_id"));
                prefManager.setEstateLogo(infodata.getString("estate_logo"));
                prefManager.setEstateBg(infodata.getString("estate_bg"));
                prefManager.setCompanyId(infodata.getString("company_id"));

                // With language "en", the estate and company names come from the _en keys; any
                // other language uses the _tc keys. For example, language "tc" stores EstateName
                // from estate_name_tc, while EstateNameEn still comes from estate_name_en in both
                // branches.
                if (prefManager.getLanguage().equals(
                        "en")) {
                    prefManager.setEstateName(
                            infodata.getString("estate_name_en"));
                    prefManager.setCompanyName(infodata.getString("company_name_en"));
                    prefManager.setEstateNameEn(infodata.getString("estate_name_en"));
                } else {
                    prefManager.setEstateName(
                            infodata.getString("estate_name_tc"));
                    prefManager.setCompanyName(infodata.getString("company_name_tc"));
                    prefManager.setEstateNameEn(infodata.getString("estate_name_en"));
                }
                // Placed after the branch, so the Chinese estate name is stored whatever the
                // language.
                prefManager.setEstateNameTc(
                        infodata.getString("estate_name_tc"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("prefManager.getEstateBg()", prefManager.getEstateBg());

        estateBgView = (ImageView) findViewById(R.id.estate_bg);
        // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk, so
        // later screens loading the same URL can reuse the cache.
        Glide.with(instance).load(prefManager.getEstateBg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estateBgView);

        estateImageView = (ImageView) findViewById(R.id.estate_img);
        Glide.with(instance).load(prefManager.getEstateLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estateImageView);

        slidingLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        ConstraintLayout container = (ConstraintLayout) findViewById(R.id.container);

        LinearLayout settingMenu = (LinearLayout)findViewById(R.id.menu_setting);
        // Each panel entry opens its screen with the fade pair and collapses the panel, so the
        // panel is closed when the user comes back.
        settingMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        LinearLayout contactMenu = (LinearLayout)findViewById(R.id.menu_contact);
        contactMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ContactActivity.class));
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        weatherTemperatureView = (TextView) findViewById(R.id.main_weather_temperature);
        weatherHumidityView = (TextView) findViewById(R.id.main_weather_humidity);
        weatherIconView = (ImageView) findViewById(R.id.main_weather_icon);
        weatherIconView1 = (ImageView) findViewById(R.id.main_weather_icon_1);
        weatherIconView2 = (ImageView) findViewById(R.id.main_weather_icon_2);
        weatherIconView3 = (ImageView) findViewById(R.id.main_weather_icon_3);
        weatherIconView4 = (ImageView) findViewById(R.id.main_weather_icon_4);
        weatherIconView5 = (ImageView) findViewById(R.id.main_weather_icon_5);
        weatherIconView6 = (ImageView) findViewById(R.id.main_weather_icon_6);

        // Both tasks receive this activity; LoadHomeDataTask also runs in onResume, which follows
        // onCreate, so on first launch it is started twice.
        new LoadHomeBlocksTask(this).execute();
        new LoadHomeDataTask(this).execute();
    }

    /**
     * Runs on first show and on every return to this screen. The update check is called only when
     * the stored estate id is the empty string; with "0" or a real id it is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        new LoadHomeDataTask(this).execute();
        MainApplication.instance.validateSession();
        if (prefManager.getEstateId().equals(""))
            MainApplication.instance.checkAppUpdate("Main", false);
    }

    /**
     * This and each following open* method start one screen with the same fade in/out pair, and
     * leave this activity on the back stack.
     */
    public void openBooking() {
        startActivity(new Intent(MainActivity.this, BookingActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public void openDoorOpen() {
        startActivity(new Intent(MainActivity.this, DoorOpenActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public void openDoorQrCode() {
        startActivity(new Intent(MainActivity.this, DoorQrCodeActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public void openShopping() {
        startActivity(new Intent(MainActivity.this, ShoppingActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public void openExpress() {
        startActivity(new Intent(MainActivity.this, ExpressActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public void openLifefun() {
        startActivity(new Intent(MainActivity.this, LifefunActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public void openNews() {
        startActivity(new Intent(MainActivity.this, NewsActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Runs before onCreate, so prefManager is created here. The stored language becomes both the
     * process default Locale and this activity's configuration locale. fontScale is pinned at 1.0,
     * so the system font size setting does not resize text. applyOverrideConfiguration has to be
     * called here, before the activity's resources are first read.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        prefManager = new LocaleHelper(newBase);
        String language = prefManager.getLanguage();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        config.locale = locale;
        applyOverrideConfiguration(config);
    }

    /**
     * Only request code 1 is handled, and other codes leave permissionGranted as it was. A
     * cancelled request delivers empty arrays, which the length check maps to false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                } else {
                    permissionGranted = false;
                }
            }
        }
    }

    /**
     * onStart is followed by onResume, so a normal start calls validateSession twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainApplication.instance.validateSession();
    }
}
