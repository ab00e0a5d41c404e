/*
 * Startup screen that applies the stored language, prepares the default notification channel,
 * clears four stored user fields and then routes by the stored token. With a token it opens
 * LoginActivity and finishes; with none it asks MainApplication to check for an app update,
 * passing "Landing" and true. The back button does nothing here.
 */
package hk.ralromex.client.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.Locale;

import helper.LocaleHelper;

import androidx.appcompat.app.AppCompatActivity;

public class LandingActivity extends AppCompatActivity {

    public static LandingActivity instance;

    public LocaleHelper session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_landing);

        // NotificationChannel exists only from Android 8.0 (API 26); the channel is created with
        // low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // Each cleared key is committed at once, synchronously, before the token is read below.
        session.editor.putString("UserShop", "");
        session.editor.commit();

        session.editor.putString("UserLock", "");
        session.editor.commit();

        session.editor.putString("UserNewsBlock", "");
        session.editor.commit();

        session.editor.putString("UserNewsBlockName", "");
        session.editor.commit();

        Log.d("getUserTokenData", "1" + session.getUserToken());

        // An empty string means no stored token, which leads to the update check instead of moving
        // on.
        if(!session.getUserToken().equals("")){
            openLoginActivity();
        }
        else{
            MainApplication.instance.checkAppUpdate("Landing", true);
        }

    }

    public void openLoginActivity(){

        // finish() right after starting LoginActivity removes this screen from the back stack.
        Intent intent = new Intent(LandingActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        finish();

    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // onCreate relies on this session, created here before onCreate runs, for its editor and
        // token reads; fontScale 1.0 keeps system font scaling off.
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
    public void onBackPressed() {
    }
}
