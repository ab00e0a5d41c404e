package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.OtpActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证一次性密码
 */
public class OtpVerifyTask extends AsyncTask<Void, Integer, String> {
    /**
     * Sends the entered OTP with the stored mobile number. On "00" it hands over to OtpLoginTask.
     */
    public final OtpActivity activity;
    public final String otp;

    public OtpVerifyTask(OtpActivity activity, String otp) {
        this.activity = activity;
        this.otp = otp;
    }

    @Override
    public String doInBackground(Void... params) {

        b7.u_2.b_2 clientBuilder = new b7.u_2.b_2();
        clientBuilder.a(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.b(5000L, TimeUnit.MILLISECONDS);
        b7.u_2 httpClient = new b7.u_2(clientBuilder);

        b7.o_2.a_2 formBuilder = new b7.o_2.a_2();
        formBuilder.a("is_standalone", activity.preferences.getIsStandalone());
        formBuilder.a("company_id", activity.preferences.getCompanyId());
        formBuilder.a("estate_id", activity.preferences.getEstateId());
        formBuilder.a("language_id", activity.preferences.getLanguageId());
        formBuilder.a("user_mobile", activity.preferences.getUserPhone());
        formBuilder.a("otp", otp);
        b7.o_2 formBody = formBuilder.b();

        b7.x_2.a_2 requestBuilder = new b7.x_2.a_2();
        String url = null;
        try {
            url = "https://app.estate-portal.example//index.php?route=apis/clientapp/verifyotp";
        } catch (Exception e) {
        }
        requestBuilder.e(url);
        requestBuilder.c("POST", formBody);
        b7.x_2 request = requestBuilder.a();

        try {
            // 同步执行请求并读取返回内容
            b7.z_2 httpResponse = ((b7.w_2) httpClient.a(request)).a();
            activity.pendingOtp = httpResponse.q.J();
        } catch (IOException e) {
            e.printStackTrace();
            activity.verifyDialog.dismiss();
            activity.pendingOtp = null;
        }
        return activity.pendingOtp;
    }

    @Override
    public void onPostExecute(String pendingOtp) {
        super.onPostExecute(pendingOtp);
        try {
            if (pendingOtp != null && !pendingOtp.isEmpty()) {
                Log.d("myLog", pendingOtp);
                JSONObject obj = new JSONObject(pendingOtp);
                String status = obj.getString("returnCode");
                if (status.equals("00")) {
                    // The early return keeps verifyDialog open. OtpLoginTask dismisses it when it
                    // finishes.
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
