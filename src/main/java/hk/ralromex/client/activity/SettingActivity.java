/*
 * Builds the settings screen: it reads stored preferences through a LocaleHelper, shows the estate
 * name in the current language and the app version, and wires each row to a language popup, estate
 * change, block, terms, logout confirmation or back. attachBaseContext runs before onCreate, so
 * the locale override and prefManager are ready before the layout is inflated. The static current
 * field exposes the live instance to the callback classes and to other screens, and onDestroy
 * clears it only while it still points to this instance. restartToLanding finishes other screens
 * through their static instance fields and sends MainActivity to LandingActivity.
 */
package hk.ralromex.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.Locale;

import app.callbacks.LogoutConfirmListener;
import app.callbacks.SettingDialogDismissListener;
import app.callbacks.SettingNoopTouchListener;
import app.callbacks.SettingLangZhListener;
import app.callbacks.SettingLangEnListener;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import helper.LocaleHelper;

public class SettingActivity extends AppCompatActivity {

    /**
     * Handle to the most recently created settings screen, used as the Context for intents,
     * dialogs and string lookups throughout this class.
     */
    public static SettingActivity current;

    public String logoutResponse, estateName;
    public ProgressDialog progressDialog;

    /**
     * Created in attachBaseContext, which runs before onCreate, so onCreate and onResume use it
     * without a null check.
     */
    public LocaleHelper prefManager;

    /**
     * Rebuilt on every tap of the logout row, so each dialog takes its strings from the locale
     * active at that moment.
     */
    public MaterialAlertDialogBuilder logoutDialog;
    @Override
    public void onBackPressed() {
        // The dispatcher handles the press, then the exit animation is replaced: no enter
        // animation, and a fade-out for this screen.
        getOnBackPressedDispatcher().onBackPressed();
        this.overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        SettingActivity.current = this ;
        setContentView(R.layout.activity_setting);

        // prefManager is already set here because attachBaseContext runs before onCreate.
        MainApplication.instance.validateSession();

        prefManager.getEstateId();
        prefManager.getEstateName();
        prefManager.getUserBlockId();
        prefManager.getUserFloor();
        prefManager.getUnitName();
        String languageToLoad  = prefManager.getLanguage();

        Log.d("prefManager",languageToLoad);


        // Picks the stored estate name by language: code "en" reads UserEstateEnName, and any
        // other code reads UserEstateTcName; a key that was never stored yields "" and the label
        // shows nothing.
        if(prefManager.getLanguage().equals("en")) {
            estateName = prefManager.preferences.getString("UserEstateEnName", "");
            Log.d("prefManager",
                    prefManager.preferences.getString("UserEstateEnName", ""));
            Log.d("prefManager",
                    prefManager.preferences.getString("UserEstateTcName", ""));
        }
        else{
            estateName = prefManager.preferences.getString("UserEstateTcName", "");
        }

        prefManager.getUserName();
        prefManager.getUserPhone();

        final ConstraintLayout container = findViewById(R.id.container);

        TextView changeEstateResult = (TextView) findViewById(R.id.setting_change_estate_result);
        changeEstateResult.setText(estateName);


        RelativeLayout settingLanguage = findViewById(R.id.setting_lang);
        settingLanguage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                SettingActivity settingActivity = SettingActivity.this;

                LayoutInflater popUpInflater = LayoutInflater.from(SettingActivity.this.current.getApplicationContext());
                final View popupResize = popUpInflater.inflate(R.layout.lang_select_layout, null, false);

                RelativeLayout popUpEn = (RelativeLayout) popupResize.findViewById(R.id.select_lang_en);
                RelativeLayout popUpZh = (RelativeLayout) popupResize.findViewById(R.id.select_lang_zh);

                // The popup fills the whole screen and is focusable (last argument true), so it
                // takes input until dismissed; the transparent background lets the screen around
                // the language rows show through.
                final PopupWindow buildSelectLangPopUp = new PopupWindow(popupResize, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                buildSelectLangPopUp.setTouchable(true);
                // Touches on the popup reach SettingNoopTouchListener first.
                buildSelectLangPopUp.setTouchInterceptor(new SettingNoopTouchListener(SettingActivity.this));
                buildSelectLangPopUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                buildSelectLangPopUp.showAtLocation(container, Gravity.CENTER, 0,0);

                // Each language row gets a listener holding both this screen and the popup, so the
                // listener has both to act on after a choice.
                popUpZh.setOnClickListener(new SettingLangZhListener(settingActivity, buildSelectLangPopUp));
                popUpEn.setOnClickListener(new SettingLangEnListener(settingActivity, buildSelectLangPopUp));
            }
        });
        RelativeLayout settingChangeEstate = findViewById(R.id.setting_change_estate);
        settingChangeEstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.startActivity(new Intent(SettingActivity.current, SelectBuildActivity.class));
                SettingActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                // Unlike the block and terms rows, this row finishes the settings screen after
                // opening estate selection, so settings is not left behind it on the back stack.
                SettingActivity.this.finish();
            }
        });

        RelativeLayout settingBlock = findViewById(R.id.setting_block);
        settingBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.startActivity(new Intent(SettingActivity.current, BlockActivity.class));
                SettingActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        });

        RelativeLayout settingTerm = findViewById(R.id.setting_term);
        settingTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.startActivity(new Intent(SettingActivity.current, TermActivity.class));
                SettingActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        });

        RelativeLayout logoutButton = (RelativeLayout) findViewById(R.id.setting_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = SettingActivity.current.getString(R.string.user_logout_confirm_title);
                String content = SettingActivity.current.getString(R.string.user_logout_confirm_content);
                String ok = SettingActivity.current.getString(R.string.user_logout_confirm_okay);
                String cancel = SettingActivity.current.getString(R.string.user_logout_confirm_cancel);

                logoutDialog = new MaterialAlertDialogBuilder(SettingActivity.current, R.style.AlertDialogTheme);
                logoutDialog.setTitle(title);
                logoutDialog.setMessage(content);
                // With cancel turned off, the dialog closes only through its two buttons.
                logoutDialog.setCancelable(false);

                // Confirming hands this activity to LogoutConfirmListener; cancelling hands it to
                // SettingDialogDismissListener.
                logoutDialog.setPositiveButton(ok, new LogoutConfirmListener(SettingActivity.this));
                logoutDialog.setNegativeButton(cancel, new SettingDialogDismissListener(SettingActivity.this));
                logoutDialog.show();
            }
        });

        RelativeLayout backButton = findViewById(R.id.back_cover);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back control takes the same path as the system back key, fade-out
                // included.
                SettingActivity.this.onBackPressed();
            }
        });

        String versionName = "";
        try {
            // If the package lookup throws, versionName stays "" and the label shows only the
            // prefix followed by a space.
            versionName = SettingActivity.current.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionPrefix = SettingActivity.current.getResources().getString(R.string.menu_setting_version);
        TextView versionLabel = findViewById(R.id.setting_version);
        versionLabel.setText(versionPrefix + " " + versionName);

    }

    @Override
    public void onResume() {
        super.onResume();
        prefManager.getUserToken().equals("");
    }

    @Override
    public void onDestroy() {
        // Drops the static reference, unless a newer settings screen has already taken its place.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Built from newBase before any override is applied, so the language comes from stored
        // preferences rather than from the configuration set below.
        prefManager = new LocaleHelper(newBase);

        String languageToLoad  = prefManager.getLanguage();
        // The stored language code becomes both the process default locale and the locale of a
        // copy of the base configuration; fontScale is pinned to 1 so the system font-size setting
        // does not scale this screen's text, and the override must be applied here, before
        // resources are first used.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = (float) 1;
        config.locale = locale;
        applyOverrideConfiguration(config);
    }

    // Closes the open screens and sends the main screen back to the landing screen.
    public void restartToLanding(){
        // Each screen is reached through its static instance field and finished only when that
        // field is non-null, so screens that are not open are skipped.
        Activity newsActivity = NewsActivity.instance;
        if(newsActivity != null){ newsActivity.finish(); }
        Activity newsDetailActivity = NewsDetailActivity.instance;
        if(newsDetailActivity != null){ newsDetailActivity.finish(); }

        Activity doorOpenActivity = DoorOpenActivity.instance;
        if(doorOpenActivity != null){ doorOpenActivity.finish(); }
        this.finish();

        Activity mainActivity = MainActivity.instance;
        // MainActivity starts LandingActivity from its own context and then finishes itself, so
        // the landing screen takes its place once this screen is also gone.
        if(mainActivity != null) {
            mainActivity.startActivity(new Intent(mainActivity, LandingActivity.class));
            mainActivity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            mainActivity.finish();
        }
    }
}
