package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.SettingActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the logout request. On "00" it clears the local login fields and restarts at the landing
 * screen.
 */
public class LogoutTask extends AsyncTask<Void, Void, String> {
    public final SettingActivity activity;

    public LogoutTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... params) {

        b7.u_2.b_2 clientBuilder = new b7.u_2.b_2();
        clientBuilder.a(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.b(5000L, TimeUnit.MILLISECONDS);
        b7.u_2 httpClient = new b7.u_2(clientBuilder);

        b7.o_2.a_2 formBuilder = new b7.o_2.a_2();
        formBuilder.a("is_standalone", "0");
        formBuilder.a("is_standalone", activity.prefManager.getIsStandalone());
        formBuilder.a("company_id", activity.prefManager.getCompanyId());
        formBuilder.a("estate_id", activity.prefManager.getEstateId());
        formBuilder.a("language_id", activity.prefManager.getLanguageId());
        formBuilder.a("user_id", activity.prefManager.getUserId());
        formBuilder.a("user_token", activity.prefManager.getUserToken());
        formBuilder.a("user_push_id", activity.prefManager.getUserPushId());
        formBuilder.a("user_type", activity.prefManager.getUserType());
        b7.o_2 formBody = formBuilder.b();

        b7.x_2.a_2 requestBuilder = new b7.x_2.a_2();
        String url = null;
        try {
            url = "https://app.estate-portal.example//index.php?route=apis/clientapp/logout";
        } catch (Exception e) {
        }
        requestBuilder.e(url);
        requestBuilder.c("POST", formBody);
        b7.x_2 request = requestBuilder.a();

        try {
            // 同步执行请求并读取返回内容
            b7.z_2 httpResponse = ((b7.w_2) httpClient.a(request)).a();
            activity.estateId = httpResponse.q.J();
        } catch (IOException e) {
            e.printStackTrace();
            activity.progressDialog.dismiss();
            activity.estateId = null;
        }
        // The reply is held in activity.estateId; after an IOException that is null.
        return activity.estateId;
    }

    @Override
    public void onPostExecute(String estateId) {
        super.onPostExecute(estateId);
        try {
            if (estateId != null && !estateId.isEmpty()) {
                Log.d("myLog", estateId);
                JSONObject obj = new JSONObject(estateId);
                String status = obj.getString("returnCode");
                // Any code other than "00" leaves the local login data in place, and the dialog is
                // still dismissed.
                if (status.equals("00")) {
                    // Only these four keys are reset: user id and token to "", company and estate
                    // ids to "0". Each is committed before the restart reads them.
                    activity.prefManager.editor.putString("UserId", "");
                    activity.prefManager.editor.commit();
                    activity.prefManager.editor.putString("UserToken", "");
                    activity.prefManager.editor.commit();
                    activity.prefManager.editor.putString("UserCompanyId", "0");
                    activity.prefManager.editor.commit();
                    activity.prefManager.editor.putString("UserEstateId", "0");
                    activity.prefManager.editor.commit();
                    // This runs after the commits, so the landing screen starts from the cleared
                    // values.
                    activity.restartToLanding();
                }
            }
            // Dismissed on success, failure and an empty reply.
            activity.progressDialog.dismiss();
        } catch (JSONException e1) {
            e1.printStackTrace();
            activity.progressDialog.dismiss();
        }
    }
}
