/*
 * Collects a six-digit one-time code and starts its verification. The user types into one hidden
 * EditText. Its TextWatcher copies each character into one of six display TextViews, and a tap on
 * any digit or on the cover area focuses that field and shows the keyboard. Once six characters
 * are present, the keyboard closes, a progress dialog opens and an OtpVerifyTask runs with the
 * code. OtpVerifyTask, OtpTimerRunnable and OtpDismissListener each receive this activity and
 * share its public fields. A timer is posted through the handler at the end of onCreate, and the
 * back key is ignored.
 */
package hk.ralromex.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.OtpDismissListener;
import app.callbacks.OtpTimerRunnable;
import app.callbacks.OtpVerifyTask;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import helper.LocaleHelper;

import hk.ralromex.client.R;

import java.util.Locale;

public class OtpActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate. showFailDialog and the progress dialog use it as their context and to
     * read strings, so it must be the live activity.
     */
    public static OtpActivity instance;

    public LocaleHelper preferences;

    public TextView digit1View;
    public TextView digit2View;
    public TextView digit3View;
    public TextView digit4View;
    public TextView digit5View;
    public TextView digit6View;

    public TextView timerTitle;

    public EditText hiddenInput;

    public MaterialAlertDialogBuilder alertDialog;
    public ProgressDialog verifyDialog;

    /**
     * A boxed Boolean that every listener unboxes. onCreate sets it before any tap can arrive.
     * While it is false, taps do nothing and typing only hides the keyboard.
     */
    public Boolean inputEnabled;
    /**
     * Starts as false in onCreate.
     */
    public Boolean timeoutReached;
    public String loginResponse;

    /**
     * Wall-clock milliseconds taken just before the timer is first posted.
     */
    public long startTime;
    /**
     * An OtpTimerRunnable built around this activity and posted through handler.
     */
    public Runnable timerTask;
    public Handler handler;

    public String verifyResponse;

    /**
     * preferences already exists here because attachBaseContext ran first.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        instance = this;

        // The screen size and its height-to-width ratio are only logged. For example, 1080 by 1920
        // gives a ratio of about 1.78.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.d("width", String.valueOf(width));
        Log.d("height", String.valueOf(height));
        float scale = ((float) height / width);
        Log.d("scale", String.valueOf(scale));

        digit1View = (TextView) findViewById(R.id.opt_edit_num_1);
        // All six digit views share this behaviour, so a tap on any box opens the keyboard for the
        // hidden field.
        digit1View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (inputEnabled) {
                    showKeyboard(OtpActivity.this);
                }
            }
        });

        digit2View = (TextView) findViewById(R.id.opt_edit_num_2);
        digit2View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (inputEnabled) {
                    showKeyboard(OtpActivity.this);
                }
            }
        });

        digit3View = (TextView) findViewById(R.id.opt_edit_num_3);
        digit3View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (inputEnabled) {
                    showKeyboard(OtpActivity.this);
                }
            }
        });

        digit4View = (TextView) findViewById(R.id.opt_edit_num_4);
        digit4View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (inputEnabled) {
                    showKeyboard(OtpActivity.this);
                }
            }
        });

        digit5View = (TextView) findViewById(R.id.opt_edit_num_5);
        digit5View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (inputEnabled) {
                    showKeyboard(OtpActivity.this);
                }
            }
        });

        digit6View = (TextView) findViewById(R.id.opt_edit_num_6);
        digit6View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (inputEnabled) {
                    showKeyboard(OtpActivity.this);
                }
            }
        });

        hiddenInput = (EditText) findViewById(R.id.opt_real_edit);
        hiddenInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Each box i shows character i-1 of the hidden text, or an empty string when the
                // text is shorter. For example, "1234" fills boxes one to four and clears boxes
                // five and six. Characters past the sixth are not shown.
                if (inputEnabled) {
                    String optText = hiddenInput.getText().toString();
                    Log.d("optText", optText);
                    if (optText.length() >= 1) {
                        String singleOpt = optText.substring(0, 1);
                        digit1View.setText(singleOpt);
                    } else {
                        digit1View.setText("");
                    }
                    if (optText.length() >= 2) {
                        String singleOpt = optText.substring(1, 2);
                        digit2View.setText(singleOpt);
                    } else {
                        digit2View.setText("");
                    }
                    if (optText.length() >= 3) {
                        String singleOpt = optText.substring(2, 3);
                        digit3View.setText(singleOpt);
                    } else {
                        digit3View.setText("");
                    }
                    if (optText.length() >= 4) {
                        String singleOpt = optText.substring(3, 4);
                        digit4View.setText(singleOpt);
                    } else {
                        digit4View.setText("");
                    }
                    if (optText.length() >= 5) {
                        String singleOpt = optText.substring(4, 5);
                        digit5View.setText(singleOpt);
                    } else {
                        digit5View.setText("");
                    }
                    if (optText.length() >= 6) {
                        String singleOpt = optText.substring(5, 6);
                        digit6View.setText(singleOpt);
                    } else {
                        digit6View.setText("");
                    }
                    // Any edit that leaves six or more characters runs this block, so each such
                    // edit opens another dialog and starts another verification task.
                    if (optText.length() >= 6) {
                        hideKeyboard(OtpActivity.this);

                        // all digits entered: verify the code
                        String progressMessage = instance.getString(R.string.landing_user_otp_progress);
                        // Indeterminate and kept in verifyDialog, so it can be reached through the
                        // activity later.
                        verifyDialog = ProgressDialog.show(instance, "", progressMessage, true);

                        String otp = hiddenInput.getText().toString();
                        OtpVerifyTask otpVerifyTask = new OtpVerifyTask(OtpActivity.this, otp);
                        otpVerifyTask.execute();
                    }
                } else {
                    // With input disabled the text is not mirrored into the boxes.
                    hideKeyboard(OtpActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        RelativeLayout editCover = (RelativeLayout) findViewById(R.id.opt_edit_cover);
        // Does the same as showKeyboard, but inline, for taps on the area around the boxes.
        editCover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (inputEnabled) {
                    hiddenInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(hiddenInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        TextView phoneNumberView = (TextView) findViewById(R.id.opt_verify_phone_num);
        // The "(+852)" prefix is added to the phone number stored in preferences.
        phoneNumberView.setText("(+852)" + preferences.getUserPhone());

        timerTitle = (TextView) findViewById(R.id.opt_verify_timer_title);

        // Input starts enabled and the timeout flag starts cleared.
        inputEnabled = true;
        timeoutReached = false;
        startTime = 0;
        handler = new Handler();
        timerTask = new OtpTimerRunnable(OtpActivity.this);
        startTime = System.currentTimeMillis();
        // A zero delay runs the timer on the next pass of the main thread's message queue, right
        // after startTime is recorded.
        handler.postDelayed(timerTask, 0);
    }

    /**
     * Focus is requested first so the soft keyboard targets the hidden field. SHOW_IMPLICIT asks
     * for the keyboard without forcing it.
     */
    public static void showKeyboard(OtpActivity optAct) {
        optAct.hiddenInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) optAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(optAct.hiddenInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears focus and hides the keyboard through the hidden field's window token.
     */
    public static void hideKeyboard(OtpActivity optAct) {
        optAct.hiddenInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) optAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(optAct.hiddenInput.getWindowToken(), 0);
    }

    /**
     * The builder is stored on otpAct, but its context and strings come from the static instance.
     * The dialog is not cancelable, so only its button closes it, and that button runs
     * OtpDismissListener.
     */
    public static void showFailDialog(OtpActivity otpAct) {
        String alertTitle = instance.getString(R.string.landing_user_otp_fail_title);
        String alertMessage = instance.getString(R.string.landing_user_otp_num_fail_content);
        String alertButton = instance.getString(R.string.landing_user_otp_fail_okay);

        otpAct.alertDialog = new MaterialAlertDialogBuilder(instance, R.style.AlertDialogTheme);
        otpAct.alertDialog.setTitle(alertTitle).setMessage(alertMessage).setCancelable(false);
        otpAct.alertDialog.setPositiveButton(alertButton, new OtpDismissListener(otpAct));
        otpAct.alertDialog.show();


    }

    /**
     * Does not call super, so the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

        return;
    }

    /**
     * Runs before onCreate. It builds preferences, applies the stored language as the locale and
     * pins the font scale to 1.0.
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

}
