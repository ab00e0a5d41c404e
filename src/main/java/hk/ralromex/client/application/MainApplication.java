/*
 * Holds process-wide state: a static instance, the LocaleHelper-backed preferences, and the
 * results of two background POST requests. onCreate blanks the stored update note and saves the
 * Firebase push token. validateSession sends the stored session fields to a token-check endpoint
 * and, on any return code other than "00", clears the stored user token and swaps MainActivity for
 * LandingActivity. checkAppUpdate compares the installed version code with the minimum and latest
 * versions the server returns, then shows a mandatory or optional update dialog or opens login.
 * updateDialog is shared with DialogCancelListener, which clears it so a later check can show a
 * dialog again.
 */
package hk.ralromex.client.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.LandingActivity;
import hk.ralromex.client.activity.MainActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import helper.LocaleHelper;

public class MainApplication extends Application {

    /*
     *  Main Application instance
     */
    public static MainApplication instance;

    /*
     *  Persistent Storage
     *
     *  Group: Session (including log-in session & others)
     */
    public LocaleHelper session;


    /*
    *   Application Version Control
     */
    public MaterialAlertDialogBuilder updateDialog;
    /**
     * Body of the last update-check response; a request that throws leaves it unchanged, so the
     * task then returns the previous body, or null if none was ever read.
     */
    public String updateResponse;
    /**
     * Body of the last token-check response, set to null when the request throws so onPostExecute
     * skips all handling.
     */
    public String sessionResponse;
    /**
     * Installed version code, read during each update check that gets a "00" reply; if the package
     * lookup fails it keeps its last value, 0 before any read.
     */
    public int versionCode;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so callbacks that run later, such as those in checkAppUpdate that read
        // instance, find this object.
        instance = this;

        /*
            Session
         */
        session = new LocaleHelper(this);

        /*
            User Update Note
         */
        session.editor.putString("UserUpdateNote", "");
        // commit() writes synchronously, so the note is blank before any activity starts;
        // checkAppUpdate sets it to "Y" whenever it reaches its dialog step.
        session.editor.commit();

        session.getIsStandalone();
        session.getCompanyId();
        session.getEstateId();

        /*===================PUSH NOTIFICATION START===================*/

        /*
            Firebase Token
         */
        // On failure the stored "DeviceToken" is left as it was, so an older token stays in place.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {

                        if (!task.isSuccessful()) {
                            Log.w("token", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Save
                        session.editor.putString("DeviceToken", token);
                        session.editor.commit();

                        // Log
                        Log.d("token", token);
                    }
                });

        /*
            Firebase auto-initialisation
         */
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        /*===================PUSH NOTIFICATION END=====================*/
    }


    /**
     * Asks the server whether the stored session is still valid; the POST runs on an AsyncTask
     * worker thread, and onPostExecute, on the main thread, acts on the reply.
     */
    public void validateSession() {

        session.getUserId();
        session.getUserToken();
        session.getUserType();

        new AsyncTask<Void, Void, String>() {

            @Override public String doInBackground(Void... voids) {

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Connect and read each time out after 5000 ms; a timeout surfaces as an
                // IOException in the catch below.
                builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
                builder.readTimeout(5000, TimeUnit.MILLISECONDS);
                OkHttpClient httpClient = builder.build();

                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("is_standalone", session.getIsStandalone());
                formBuilder.add("company_id", session.getCompanyId());
                formBuilder.add("estate_id", session.getEstateId());
                formBuilder.add("language_id", session.getLanguageId());
                formBuilder.add("user_id", session.getUserId());
                formBuilder.add("user_token", session.getUserToken());
                formBuilder.add("user_push_id", session.getUserPushId());
                formBuilder.add("user_type", session.getUserType());

                //set parameter info and add to form body
                FormBody formRequestBody = formBuilder.build();

                Request.Builder requestBuilder = new Request.Builder();

                // The route is chosen by the query string; every session field travels in the
                // form-encoded POST body.
                requestBuilder.url("https://app.service.example//index.php?route=apis/clientapp/checktoken");

                requestBuilder.method("POST", formRequestBody);
                Request request = requestBuilder.build();
                try {
                    Call call = httpClient.newCall(request);
                    Response response = call.execute();
                    // execute() does not throw for an HTTP error status, so an error reply's body
                    // is also stored here and handled like any other reply.
                    sessionResponse = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    sessionResponse = null;
                }

                return sessionResponse;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);

                // A null or empty reply, such as after a network failure, leaves the session
                // untouched.
                if (s != null) {
                    try {
                        if (!s.isEmpty()) {
                            Log.d("sessionLog", s);

                            Log.d("is_standalone", session.getIsStandalone());
                            Log.d("company_id", session.getCompanyId());
                            Log.d("estate_id", session.getEstateId());
                            Log.d("language_id", session.getLanguageId());
                            Log.d("user_id", session.getUserId());
                            Log.d("user_push_id", session.getUserPushId());
                            Log.d("user_type", session.getUserType());

                            // JSON object
                            JSONObject resultJson = new JSONObject(s);

                            // A reply without returnCode throws JSONException, which is caught
                            // below and also leaves the session as it is.
                            String returnCode = resultJson.getString("returnCode");

                            // Any code but "00" ends the session: e.g. "01" blanks UserToken, then
                            // opens LandingActivity from MainActivity.instance, which must be
                            // non-null, and finishes MainActivity.
                            if (!returnCode.equals("00")) {
                                session.editor.putString("UserToken", "");
                                session.editor.commit();
                                MainActivity.instance.startActivity(new Intent(MainActivity.instance, LandingActivity.class));
                                MainActivity.instance.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                                MainActivity.instance.finish();
                            }

                        }
                    } catch (JSONException e) {
                        //Exception, catch here
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /*===================APP VERSION CHECK START===================*/
    /*
        App Version Check - Update checker
     */

    public void checkAppUpdate(final String activityFrom, Boolean isForce) {

        // activityFrom is expected to be "Main" or "Landing": it picks the activity that hosts the
        // dialog, and only "Landing" moves on to login when no update is needed.
        Log.d("activityFrom", activityFrom);

        new AsyncTask<Void, Void, String>() {

            @Override public String doInBackground(Void... voids) {

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
                builder.readTimeout(5000, TimeUnit.MILLISECONDS);
                OkHttpClient httpClient = builder.build();

                //is_standalone
                String isStandalone = "0";

                String getUserCompanyId = session.getCompanyId();
                String getUserEstateId = session.getEstateId();

                Log.d("getUserCompanyId", getUserCompanyId);
                Log.d("getUserEstateId", getUserEstateId);

                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("is_standalone", isStandalone);
                formBuilder.add("company_id", "0");
                formBuilder.add("estate_id", "0");
                formBuilder.add("device", "A");

                //set parameter info and add to form body
                FormBody formRequestBody = formBuilder.build();

                Request.Builder requestBuilder = new Request.Builder();

                requestBuilder.url("https://app.service.example//index.php?route=apis/clientapp/checkupdate");

                requestBuilder.method("POST", formRequestBody);
                Request request = requestBuilder.build();
                try {
                    Call call = httpClient.newCall(request);
                    Response response = call.execute();
                    updateResponse = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return updateResponse;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);

                if (s != null) {
                    try {
                        if (!s.isEmpty()) {
                            Log.d("myLog", s);

                            // JSON object
                            JSONObject resultJson = new JSONObject(s);
                            String returnCode = resultJson.getString("returnCode");

                            // Only "00" proceeds; any other code shows no dialog and does not open
                            // login.
                            if (returnCode.equals("00")) {
                                // Both versions arrive as strings and are compared with the
                                // installed version code below.
                                int osVersion = Integer.parseInt(resultJson.getString("os_version"));
                                int minOsVersion = Integer.parseInt(resultJson.getString("min_os_version"));

                                try {
                                    PackageInfo info = instance.getPackageManager().getPackageInfo(getPackageName(), 0);
                                    versionCode = info.versionCode;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // A dialog is built only on the first check or when isForce is
                                // true; DialogCancelListener resets updateDialog to null.
                                // Otherwise, e.g. a second unforced call while updateDialog is
                                // still set, nothing happens, not even the move to login.
                                if(updateDialog == null || isForce) {
                                    Log.d("myLog", "alertDialog");

                                    // Set before the branch, so it becomes "Y" even when the
                                    // version is current and no dialog appears.
                                    session.editor.putString("UserUpdateNote", "Y");
                                    session.editor.commit();

                                    // The builder gets an activity as its context because a dialog
                                    // must be shown from an activity window, not from the
                                    // application context.
                                    if (activityFrom.equals("Main")) {
                                        updateDialog = new MaterialAlertDialogBuilder(MainActivity.instance, R.style.AlertDialogTheme);
                                    } else if (activityFrom.equals("Landing")) {
                                        updateDialog = new MaterialAlertDialogBuilder(LandingActivity.instance, R.style.AlertDialogTheme);
                                    }

                                    // Worked example with min 6 and latest 8: installed 5 gets
                                    // this mandatory dialog, 6 or 7 get the optional one, 8 or
                                    // more get neither.
                                    if (versionCode < minOsVersion) { //showMinUpgrade
                                        String dialogTitle = instance.getString(R.string.app_up_title);
                                        String dialogMessage = instance.getString(R.string.app_mup_content);
                                        String okay = instance.getString(R.string.app_mup_okay);
                                        updateDialog.setTitle(dialogTitle);
                                        updateDialog.setMessage(dialogMessage);
                                        // Not cancelable, so back and outside taps don't dismiss
                                        // it; the only exit is the single button.
                                        updateDialog.setCancelable(false);
                                        // Here this is the AsyncTask, not the application.
                                        updateDialog.setPositiveButton(okay, new DialogMinUpdateListener(this));
                                        updateDialog.show();
                                    } else if (versionCode >= minOsVersion && versionCode < osVersion) { //showUpdate
                                        String dialogTitle = instance.getString(R.string.app_up_title);
                                        String dialogMessage = instance.getString(R.string.app_rup_content);
                                        String okay = instance.getString(R.string.app_rup_okay);
                                        String cancel = instance.getString(R.string.app_rup_cancel);
                                        updateDialog.setTitle(dialogTitle);
                                        updateDialog.setMessage(dialogMessage);
                                        // Back and outside taps are ignored, so the user must pick
                                        // one of the two buttons.
                                        updateDialog.setCancelable(false);
                                        updateDialog.setPositiveButton(okay, new DialogUpdateListener(this));
                                        // MainApplication.this passes the application, whose
                                        // updateDialog the cancel listener clears.
                                        updateDialog.setNegativeButton(cancel, new DialogCancelListener(MainApplication.this));
                                        updateDialog.show();
                                    } else { //If no update, go to login
                                        Log.d("myLog", "direct");
                                        // From MainActivity nothing follows; the user simply stays
                                        // on the current screen.
                                        if(activityFrom.equals("Landing")) {
                                            LandingActivity.instance.openLoginActivity();
                                        }
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        //Exception, catch here
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
    /*===================APP VERSION CHECK END=====================*/
}
