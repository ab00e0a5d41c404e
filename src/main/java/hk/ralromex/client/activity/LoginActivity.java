/*
 * Login screen that takes a phone number and starts an OTP request for it. On creation it applies
 * the stored language, creates the default notification channel on Android 8.0 and later, clears
 * four stored user fields and checks the stored token. With a token it starts MainActivity and
 * finishes; without one it asks MainApplication to check for an app update. The phone field
 * enables the submit button only at eight characters, and the button shows a progress dialog and
 * runs RequestOtpTask. showOtpFailDialog shows a non-cancelable alert whose button uses
 * DismissDialogListener.
 */
package hk.ralromex.client.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.Locale;

import app.callbacks.DismissDialogListener;
import app.callbacks.RequestOtpTask;

import helper.LocaleHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class LoginActivity extends AppCompatActivity {

    public static LoginActivity instance;

    public LocaleHelper session;

    public ProgressDialog progressDialog;

    public Button submitButton;
    public EditText phoneInput;

    public MaterialAlertDialogBuilder dialogBuilder;

    public String otpRequestResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the session built from the base context in attachBaseContext with one built on
        // this activity.
        session = new LocaleHelper(this);
        setContentView(R.layout.activity_login);

        instance = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        session.editor.putString("UserShop", "");
        session.editor.commit();

        session.editor.putString("UserLock", "");
        session.editor.commit();

        session.editor.putString("UserNewsBlock", "");
        session.editor.commit();

        session.editor.putString("UserNewsBlockName", "");
        session.editor.commit();

        Log.d("getUserTokenData()", session.getUserToken());

        // A stored token sends the user to MainActivity; the view setup below still runs before
        // the activity finishes.
        if(!session.getUserToken().equals("")){

            Intent intent = new Intent(LoginActivity.instance, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            finish();

        }
        else{
            MainApplication.instance.checkAppUpdate("Landing", false);
        }

        // The display size is only logged, with the height-to-width ratio as a float.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Log.d("width", String.valueOf(width));
        Log.d("height", String.valueOf(height));

        Log.d("scale", String.valueOf((float) height / (float) width));

        submitButton = (Button)findViewById(R.id.landing_login_submit);
        submitButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String progressText = instance.getString(R.string.landing_user_otp_progress);

                        // The indeterminate progress dialog stays open after this handler returns;
                        // this handler never dismisses it.
                        progressDialog = ProgressDialog.show(instance, "", progressText, true);

                        String phone = phoneInput.getText().toString();

                        // RequestOtpTask gets this activity and the phone text exactly as typed,
                        // with no trimming or validation here.
                        RequestOtpTask requestOtpTask = new RequestOtpTask(LoginActivity.this, phone);
                        requestOtpTask.execute();
                    }
                });

        phoneInput = (EditText)findViewById(R.id.landing_login_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The submit button is only enabled for an 8-digit phone number
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, not whether the characters are digits: 7 characters
                // disable the button, 8 enable it, and 9 disable it again.
                if (s.length() == 8) {
                    submitButton.setBackground(instance.getResources().getDrawable(R.drawable.login_button_bg));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackground(instance.getResources().getDrawable(R.drawable.login_disable_button_bg));
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    /**
     * The strings and the dialog context come from the static instance, while the builder is
     * stored on object. Because the dialog is not cancelable, only its positive button closes it.
     */
    public static void showOtpFailDialog(LoginActivity object) {
        String otpFailDialogTitle = instance.getString(R.string.landing_user_otp_fail_title);
        String otpFailDialogContent = instance.getString(R.string.landing_user_otp_fail_content);
        String otpFailDialogOkay = instance.getString(R.string.landing_user_otp_fail_okay);
        object.dialogBuilder = new MaterialAlertDialogBuilder(instance, R.style.AlertDialogTheme);
        object.dialogBuilder.setTitle(otpFailDialogTitle);
        object.dialogBuilder.setMessage(otpFailDialogContent);
        object.dialogBuilder.setCancelable(false);
        object.dialogBuilder
                .setPositiveButton(otpFailDialogOkay, new DismissDialogListener(object));
        object.dialogBuilder.show();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Runs before onCreate; the stored language becomes the default locale and fontScale 1.0
        // ignores the system font size.
        session = new LocaleHelper(newBase);
        String lang = session.getLanguage();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        configuration.locale = locale;
        applyOverrideConfiguration(configuration);
    }
}
