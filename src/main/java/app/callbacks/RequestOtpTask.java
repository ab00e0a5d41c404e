/*
 * Requests a one-time password for a mobile number and, on success, moves from the login screen to
 * OtpActivity. doInBackground posts the session values and the number, keeps the reply on
 * activity.otpRequestResponse, and returns it. onPostExecute parses returnCode: on "00" it saves
 * the number, locks the phone input and opens OtpActivity; otherwise it shows the OTP fail dialog.
 * The activity's progress dialog must exist before execute, since both methods dismiss it.
 */
package app.callbacks;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.LoginActivity;
import hk.ralromex.client.activity.OtpActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestOtpTask extends AsyncTask<Void, Void, String> {

    public final LoginActivity activity;
    /**
     * The number is sent as user_mobile and, on success, stored under MemberPhone.
     */
    public final String mobile;

    public RequestOtpTask(LoginActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public String doInBackground(Void[] objects) {
        // The client is rebuilt on each run with 5-second connect and read timeouts, so an
        // unreachable server gives an IOException.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("is_standalone", activity.session.getIsStandalone());
        builder.add("company_id", activity.session.getCompanyId());
        builder.add("estate_id", activity.session.getEstateId());
        builder.add("language_id", activity.session.getLanguageId());
        builder.add("user_mobile", mobile);

        FormBody body = builder.build();

        Request.Builder rBuilder = new Request.Builder();

        rBuilder.url("https://portal.example//index.php?route=apis/clientapp/reqotp");

        rBuilder.method("POST", body);

        Request request = rBuilder.build();

        try {
            Response response = client.newCall(request).execute();
            // The body is kept in otpRequestResponse. On IOException the dialog is dismissed here, and
            // null is returned.
            activity.otpRequestResponse = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();

            activity.progressDialog.dismiss();
            activity.otpRequestResponse = null;
        }

        return activity.otpRequestResponse;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);

        try {

            // A null or empty result skips parsing, so no fail dialog appears; only the progress
            // dialog is closed below.
            if (s != null && !s.isEmpty()) {

                Log.d("myLog", s);

                JSONObject jObject = new JSONObject(s);
                String returnCode = jObject.getString("returnCode");

                // Any code other than "00" is treated as a failure.
                if (returnCode.equals("00")) {

                    // The number is committed before OtpActivity starts, and the input is disabled
                    // so it cannot change after the request.
                    activity.session.editor.putString("MemberPhone", mobile);
                    activity.session.editor.commit();
                    activity.phoneInput.clearFocus();
                    activity.phoneInput.setEnabled(false);

                    // show next page here
                    Intent intent = new Intent(activity, OtpActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                    // finish removes the login screen, so going back from the OTP screen does not
                    // return here.
                    activity.finish();

                } else {
                    // show error dialog here
                    LoginActivity.showOtpFailDialog(activity);
                }
            }

            // This runs for every result, including null or empty.
            activity.progressDialog.dismiss();

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON, or lacks returnCode, is a failure too.
            LoginActivity.showOtpFailDialog(activity);
            // The dismiss is repeated here because the throw skips the one at the end of the try
            // block.
            activity.progressDialog.dismiss();
        }
    }
}
