/*
 * Sends the typed one-time code and the stored phone number to the verify endpoint. On returnCode
 * "00" it chains into OtpLoginTask and leaves the verify dialog open for that task. On any other
 * code it shows the fail dialog and dismisses the verify dialog.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.OtpActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证一次性密码
 */
public class OtpVerifyTask extends AsyncTask<Void, Integer, String> {
    public final OtpActivity activity;
    /**
     * Code typed by the user, sent as the otp form field.
     */
    public final String otp;

    public OtpVerifyTask(OtpActivity activity, String otp) {
        this.activity = activity;
        this.otp = otp;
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
        formBuilder.add("otp", otp);
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/verifyotp");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // 同步执行请求并读取返回内容
            Response httpResponse = httpClient.newCall(request).execute();
            // execute() does not throw on HTTP error statuses; such a body is stored and parsed
            // like any reply.
            activity.verifyResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.verifyDialog.dismiss();
            activity.verifyResponse = null;
        }
        return activity.verifyResponse;
    }

    @Override
    public void onPostExecute(String verifyResponse) {
        super.onPostExecute(verifyResponse);
        try {
            if (verifyResponse != null && !verifyResponse.isEmpty()) {
                Log.d("myLog", verifyResponse);
                JSONObject obj = new JSONObject(verifyResponse);
                String status = obj.getString("returnCode");
                if (status.equals("00")) {
                    // The return skips the dismiss below, so OtpLoginTask closes the verify dialog
                    // when it finishes.
                    new OtpLoginTask(activity).execute();
                    return;
                } else {
                    OtpActivity.showFailDialog(activity);
                }
            }
            // Reached on failure or an empty reply.
            activity.verifyDialog.dismiss();
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A reply that is not JSON, or lacks returnCode, is a failure too.
            OtpActivity.showFailDialog(activity);
            activity.verifyDialog.dismiss();
        }
    }
}
