/*
 * Refreshes the QR code list screen from the server. doInBackground posts the stored locale and
 * user fields on a worker thread and keeps the raw reply in activity.qrCodeListResponse.
 * onPostExecute, on the UI thread, passes the qrcode_list array to activity.parseQrCodes when
 * returnCode is "00" and then stops the swipe refresh.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import hk.ralromex.client.activity.DoorQrCodeActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorQrCodeListTask extends AsyncTask<Void, Void, String> {
    public final DoorQrCodeActivity activity;

    public DoorQrCodeListTask(DoorQrCodeActivity activity){
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... voids) {

        // Each run builds its own client with 5000 ms connect and read limits, so a stalled server
        // ends the call with an IOException.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", activity.localePrefs.getIsStandalone());
        formBuilder.add("company_id", activity.localePrefs.getCompanyId());
        formBuilder.add("estate_id", activity.localePrefs.getEstateId());
        formBuilder.add("language_id", activity.localePrefs.getLanguageId());
        formBuilder.add("user_id", activity.localePrefs.getUserId());
        formBuilder.add("user_token", activity.localePrefs.getUserToken());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/getqrcodelist");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // execute() blocks the worker thread. On any IOException the stored and returned reply
            // is null, and onPostExecute then skips it without touching the list.
            Response httpResponse = client.newCall(request).execute();
            activity.qrCodeListResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.qrCodeListResponse = null;
        }
        return activity.qrCodeListResponse;
    }

    @Override
    public void onPostExecute(String postExecute) {
        String str;
        JSONObject jo;
        super.onPostExecute(postExecute);
        try {

            // Null or empty replies skip parsing, and returnCode values other than "00", including
            // "01", also leave the list as it was.
            if (postExecute != null) {
                if (!postExecute.isEmpty()) {
                    Log.d("myLog", postExecute);
                    jo = new JSONObject(postExecute);

                    str = jo.getString("returnCode");
                    // 設定成功
                    if (str.equals("00")){
                        JSONArray qrcode_list = jo.getJSONArray("qrcode_list");
                        // Turning the array into list rows is left to parseQrCodes on the
                        // activity.
                        activity.parseQrCodes(qrcode_list);

                    } else if(str.equals("01")) {
                    }

                }
            }
        } catch (JSONException e) {
            // A missing returnCode or qrcode_list ends here without the list being changed.
            e.printStackTrace();
        }
        // The refresh ends for every reply, parsed or not.
        activity.swipeRefreshLayout.setRefreshing(false);


    }
}
