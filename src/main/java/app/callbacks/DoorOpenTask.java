/*
 * Asks the remote-open endpoint to open the door given by doorAccessId, sending the session's
 * identifiers with it. The result is reported through the activity's success or fail popup. The
 * worker thread stores the raw reply in doorOpenResponse, and the UI thread parses it and picks
 * the popup from returnCode.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.DoorOpenActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorOpenTask extends AsyncTask<Void, Void, String> {
    public final DoorOpenActivity activity;
    /**
     * Sent as dooraccess_id; fixed at construction, so each task instance opens exactly one door.
     */
    public final String doorAccessId;

    public DoorOpenTask(DoorOpenActivity activity, String doorAccessId) {
        this.activity = activity;
        this.doorAccessId = doorAccessId;
    }

    @Override
    public String doInBackground(Void... params) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", activity.session.getIsStandalone());
        formBuilder.add("company_id", activity.session.getCompanyId());
        formBuilder.add("estate_id", activity.session.getEstateId());
        formBuilder.add("language_id", activity.session.getLanguageId());
        formBuilder.add("user_id", activity.session.getUserId());
        formBuilder.add("user_token", activity.session.getUserToken());
        formBuilder.add("dooraccess_id", doorAccessId);
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/remoteopendoor");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // 同步执行请求并读取返回内容
            Response httpResponse = httpClient.newCall(request).execute();
            // execute() does not throw on HTTP error statuses, so such a body is stored and parsed
            // like a normal reply.
            activity.doorOpenResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.doorOpenResponse = null;
        }
        // Null after an IOException, so the failure popup is shown.
        return activity.doorOpenResponse;
    }

    @Override
    public void onPostExecute(String msg) {
        super.onPostExecute(msg);
        try {
            if (msg != null && !msg.isEmpty()) {
                Log.d("myLog", msg);
                JSONObject obj = new JSONObject(msg);
                String status = obj.getString("returnCode");
                // "00" shows the success popup and "01" the fail popup; any other code shows
                // neither.
                if (status.equals("00")) {
                    // 成功
                    DoorOpenActivity.showSuccessPopup(activity, activity.recyclerView);
                } else if (status.equals("01"))
                    // 失败
                    DoorOpenActivity.showFailPopup(activity, activity.recyclerView);
            }else{
                // A null reply (network failure) or an empty body shows the fail popup.
                DoorOpenActivity.showFailPopup(activity, activity.recyclerView);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A reply that is not JSON, or has no returnCode, also shows the fail popup.
            DoorOpenActivity.showFailPopup(activity, activity.recyclerView);
        }
    }
}
