/*
 * Logs the user out on the server. On returnCode "00" it clears the stored user id and token,
 * resets the company and estate ids to "0" and sends the activity back to landing. The progress
 * dialog created by LogoutConfirmListener is held in the activity and dismissed by this task
 * whichever way the request ends.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.SettingActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask extends AsyncTask<Void, Void, String> {
    public final SettingActivity activity;

    public LogoutTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... params) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", "0");
        formBuilder.add("is_standalone", activity.prefManager.getIsStandalone());
        formBuilder.add("company_id", activity.prefManager.getCompanyId());
        formBuilder.add("estate_id", activity.prefManager.getEstateId());
        formBuilder.add("language_id", activity.prefManager.getLanguageId());
        formBuilder.add("user_id", activity.prefManager.getUserId());
        formBuilder.add("user_token", activity.prefManager.getUserToken());
        formBuilder.add("user_push_id", activity.prefManager.getUserPushId());
        formBuilder.add("user_type", activity.prefManager.getUserType());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/logout");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // 同步执行请求并读取返回内容
            Response httpResponse = httpClient.newCall(request).execute();
            // execute() does not throw on HTTP error statuses; such a body is kept and parsed like
            // any reply.
            activity.logoutResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.progressDialog.dismiss();
            activity.logoutResponse = null;
        }
        // The reply is held in activity.logoutResponse; after an IOException that is null.
        return activity.logoutResponse;
    }

    @Override
    public void onPostExecute(String logoutResponse) {
        super.onPostExecute(logoutResponse);
        try {
            if (logoutResponse != null && !logoutResponse.isEmpty()) {
                Log.d("myLog", logoutResponse);
                JSONObject obj = new JSONObject(logoutResponse);
                String status = obj.getString("returnCode");
                // Only "00" clears the stored session; any other code leaves the user signed in
                // and just closes the dialog.
                if (status.equals("00")) {
                    // Each key is written and committed separately: id and token become empty,
                    // while company and estate ids go back to "0" rather than empty.
                    activity.prefManager.editor.putString("UserId", "");
                    activity.prefManager.editor.commit();
                    activity.prefManager.editor.putString("UserToken", "");
                    activity.prefManager.editor.commit();
                    activity.prefManager.editor.putString("UserCompanyId", "0");
                    activity.prefManager.editor.commit();
                    activity.prefManager.editor.putString("UserEstateId", "0");
                    activity.prefManager.editor.commit();
                    // The restart runs before the dismiss below, so the dialog is still up while
                    // the landing screen is started.
                    activity.restartToLanding();
                }
            }
            // Dismissed on success, failure and an empty reply.
            activity.progressDialog.dismiss();
        } catch (JSONException e1) {
            // A non-JSON reply or one without returnCode keeps the session as it is and only
            // closes the dialog.
            e1.printStackTrace();
            activity.progressDialog.dismiss();
        }
    }
}
