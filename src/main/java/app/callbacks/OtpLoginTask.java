/*
 * Runs after a successful OTP check and logs the stored phone number in as user type "M". It saves
 * the returned user id, token and estates in preferences, stops the countdown and opens
 * SelectBuildActivity. The verify dialog stays up through OtpVerifyTask and is dismissed in
 * onPostExecute in every outcome. A non-"00" code or an unreadable reply shows the activity's fail
 * dialog.
 */
package app.callbacks;

import android.content.Intent;
import android.os.AsyncTask;

import hk.ralromex.client.activity.OtpActivity;
import hk.ralromex.client.activity.SelectBuildActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证成功后登录
 */
public class OtpLoginTask extends AsyncTask<Void, Integer, String> {
    public final OtpActivity activity;

    public OtpLoginTask(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... params) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", activity.preferences.getIsStandalone());
        formBuilder.add("company_id", activity.preferences.getCompanyId());
        formBuilder.add("estate_id", activity.preferences.getEstateId());
        formBuilder.add("language_id", activity.preferences.getLanguageId());
        formBuilder.add("user_mobile", activity.preferences.getUserPhone());
        formBuilder.add("user_push_id", activity.preferences.getUserPushId());
        // Device and user type are sent as the fixed values "A" and "M"; the UserType preference
        // below is set to the same "M".
        formBuilder.add("user_device", "A");
        formBuilder.add("user_type", "M");
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/login");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // 同步执行请求并读取返回内容
            Response httpResponse = httpClient.newCall(request).execute();
            // execute() does not throw on HTTP error statuses, so such a body still reaches the
            // returnCode check.
            activity.loginResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.verifyDialog.dismiss();
            activity.loginResponse = null;
        }
        return activity.loginResponse;
    }

    @Override
    public void onPostExecute(String loginResponse) {
        super.onPostExecute(loginResponse);
        try {
            if (loginResponse != null && !loginResponse.isEmpty()) {
                JSONObject obj = new JSONObject(loginResponse);
                String status = obj.getString("returnCode");
                if (status.equals("00")) {

                    // A missing key jumps to the catch block, which handles it as a failure.
                    String userId = obj.getString("user_id");
                    String userToken = obj.getString("user_token");
                    String estates = obj.getString("estates");

                    // Type, id and estates are committed one key at a time through the editor; the
                    // token is stored through setUserToken instead.
                    activity.preferences.editor.putString("UserType", "M");
                    activity.preferences.editor.commit();
                    activity.preferences.editor.putString("UserId", userId);
                    activity.preferences.editor.commit();
                    activity.preferences.setUserToken(userToken);
                    activity.preferences.editor.putString("UserEstate", estates);
                    activity.preferences.editor.commit();

                    // timeoutReached is set by OtpTimerRunnable once it has ticked, so this
                    // removes the pending countdown ticks for a login made after the timer
                    // started.
                    if (activity.timeoutReached) {
                        activity.handler.removeCallbacks(activity.timerTask);
                    }

                    // finish() drops the OTP screen from the back stack after SelectBuildActivity
                    // is started.
                    Intent intent = new Intent(activity, SelectBuildActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                } else {
                    OtpActivity.showFailDialog(activity);
                }
            }
            // Reached on success, on a non-"00" code and on a null or empty reply; a null or empty
            // reply shows no fail dialog.
            activity.verifyDialog.dismiss();
        } catch (JSONException e1) {
            e1.printStackTrace();
            OtpActivity.showFailDialog(activity);
            activity.verifyDialog.dismiss();
        }
    }
}
