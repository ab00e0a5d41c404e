package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.DoorOpenActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to open the door identified by doorAccessId, then shows a success or failure
 * popup anchored to recyclerView.
 */
public class DoorOpenTask extends AsyncTask<Void, Void, String> {
    public final DoorOpenActivity activity;
    public final String doorAccessId;

    public DoorOpenTask(DoorOpenActivity activity, String doorAccessId) {
        this.activity = activity;
        this.doorAccessId = doorAccessId;
    }

    @Override
    public String doInBackground(Void... params) {

        b7.u_2.b_2 clientBuilder = new b7.u_2.b_2();
        clientBuilder.a(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.b(5000L, TimeUnit.MILLISECONDS);
        b7.u_2 httpClient = new b7.u_2(clientBuilder);

        b7.o_2.a_2 formBuilder = new b7.o_2.a_2();
        formBuilder.a("is_standalone", activity.session.getIsStandalone());
        formBuilder.a("company_id", activity.session.getCompanyId());
        formBuilder.a("estate_id", activity.session.getEstateId());
        formBuilder.a("language_id", activity.session.getLanguageId());
        formBuilder.a("user_id", activity.session.getUserId());
        formBuilder.a("user_token", activity.session.getUserToken());
        // doorAccessId is sent unchanged. Null or empty is not checked here.
        formBuilder.a("dooraccess_id", doorAccessId);
        b7.o_2 formBody = formBuilder.b();

        b7.x_2.a_2 requestBuilder = new b7.x_2.a_2();
        String url = null;
        try {
            url = "https://app.estate-portal.example//index.php?route=apis/clientapp/remoteopendoor";
        } catch (Exception e) {
        }
        requestBuilder.e(url);
        requestBuilder.c("POST", formBody);
        b7.x_2 request = requestBuilder.a();

        try {
            // 同步执行请求并读取返回内容
            b7.z_2 httpResponse = ((b7.w_2) httpClient.a(request)).a();
            activity.lockName = httpResponse.q.J();
        } catch (IOException e) {
            e.printStackTrace();
            activity.lockName = null;
        }
        // Null after an IOException, so the failure popup is shown.
        return activity.lockName;
    }

    @Override
    public void onPostExecute(String msg) {
        super.onPostExecute(msg);
        try {
            if (msg != null && !msg.isEmpty()) {
                Log.d("myLog", msg);
                JSONObject obj = new JSONObject(msg);
                String status = obj.getString("returnCode");
                // "00" shows success and "01" shows failure. Any other code shows no popup at all.
                if (status.equals("00")) {
                    // 成功
                    DoorOpenActivity.showSuccessPopup(activity, activity.recyclerView);
                } else if (status.equals("01"))
                    // 失败
                    DoorOpenActivity.showFailPopup(activity, activity.recyclerView);
            }else{
                // A null or empty reply is treated as a failure.
                DoorOpenActivity.showFailPopup(activity, activity.recyclerView);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A reply that is not JSON, or lacks returnCode, also shows the failure popup.
            DoorOpenActivity.showFailPopup(activity, activity.recyclerView);
        }
    }
}
