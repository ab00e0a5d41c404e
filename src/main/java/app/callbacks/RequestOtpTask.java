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

import b7.o_2;
import b7.u_2;
import b7.w_2;
import b7.x_2;
import b7.z_2;

/**
 * Asks the server to send an OTP to the given mobile number and moves on to OtpActivity when the
 * reply is "00".
 */
public class RequestOtpTask extends AsyncTask<Void, Void, String> {

    public final LoginActivity activity;
    public final String mobile;

    public RequestOtpTask(LoginActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public String doInBackground(Void[] objects) {
        u_2.b_2 clientBuilder = new u_2.b_2();
        clientBuilder.a(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.b(5000L, TimeUnit.MILLISECONDS);
        u_2 client = new u_2(clientBuilder);

        o_2.a_2 builder = new o_2.a_2();
        builder.a("is_standalone", activity.session.getIsStandalone());
        builder.a("company_id", activity.session.getCompanyId());
        builder.a("estate_id", activity.session.getEstateId());
        builder.a("language_id", activity.session.getLanguageId());
        builder.a("user_mobile", mobile);

        o_2 body = builder.b();

        x_2.a_2 rBuilder = new x_2.a_2();

        String url = null;
        try {
            url = "https://portal.example//index.php?route=apis/clientapp/reqotp";
        } catch (Exception ignored) {
        }
        rBuilder.e(url);

        rBuilder.c("POST", body);

        x_2 request = rBuilder.a();

        try {
            z_2 response = ((w_2) client.a(request)).a();
            // The body is kept in lastInput. On IOException the dialog is dismissed here, and null
            // is returned.
            activity.lastInput = response.q.J();
        } catch (IOException e) {
            e.printStackTrace();

            activity.progressDialog.dismiss();
            activity.lastInput = null;
        }

        return activity.lastInput;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);

        try {

            if (s != null && !s.isEmpty()) {

                Log.d("myLog", s);

                JSONObject jObject = new JSONObject(s);
                String returnCode = jObject.getString("returnCode");

                if (returnCode.equals("00")) {

                    // The number is stored under MemberPhone before OtpActivity starts. finish()
                    // then removes the login screen from the back stack.
                    activity.session.editor.putString("MemberPhone", mobile);
                    activity.session.editor.commit();
                    activity.phoneInput.clearFocus();
                    activity.phoneInput.setEnabled(false);

                    // show next page here
                    Intent intent = new Intent(activity, OtpActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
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
            activity.progressDialog.dismiss();
        }
    }
}
