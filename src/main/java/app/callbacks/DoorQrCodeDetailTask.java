/*
 * Fetches the QR code list and opens the detail screen for its first entry. doInBackground posts
 * the stored locale and user fields on a worker thread and keeps the raw reply in
 * activity.detailResponse. onPostExecute, on the UI thread, builds a QrCodeRecord from the first
 * element of qrcode_list and stores it on the static DoorQrCodeActivity.instance. It then starts
 * DoorQrCodeDetailActivity from that list screen and finishes the create screen, so
 * DoorQrCodeActivity.instance must be set when the reply arrives.
 */
package app.callbacks;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.DoorQrCodeActivity;
import hk.ralromex.client.activity.DoorQrCodeCreateActivity;
import hk.ralromex.client.activity.DoorQrCodeDetailActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.model.QrCodeRecord;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorQrCodeDetailTask extends AsyncTask<Void, Void, String> {

    public final DoorQrCodeCreateActivity activity;

    public DoorQrCodeDetailTask(DoorQrCodeCreateActivity activity){
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... voids) {

        // Each run builds a fresh client with 5000 ms connect and read limits.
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
            Response httpResponse = client.newCall(request).execute();
            // A failed or timed-out call stores and returns null, which onPostExecute treats as
            // nothing to show.
            activity.detailResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.detailResponse = null;
        }
        return activity.detailResponse;
    }

    @Override
    public void onPostExecute(String postExecute) {
        String str;
        JSONObject jo, jo2;
        super.onPostExecute(postExecute);
        try {

            if (postExecute != null) {
                if (!postExecute.isEmpty()) {
                    Log.d("myLog", postExecute);
                    jo = new JSONObject(postExecute);

                    str = jo.getString("returnCode");
                    // 設定成功
                    if (str.equals("00")){
                        JSONArray jo_qrcode_list = jo.getJSONArray("qrcode_list");
                        QrCodeRecord qr=new QrCodeRecord();
                        try {
                            // Only element 0 is used. An empty qrcode_list makes getJSONObject
                            // throw; the inner catch logs it, and the create screen stays open
                            // without navigating.
                            jo2 = jo_qrcode_list.getJSONObject(0);

                            // Values read but not kept still require their keys: getString throws
                            // JSONException when a key is missing, and that skips the navigation
                            // below.
                            jo2.getString("dooraccess_qrcode_id");
                            // start_datetime is stored in qr.date and end_datetime in qr.time.
                            qr.date=jo2.getString("start_datetime");
                            qr.time=jo2.getString("end_datetime");
                            qr.location=jo2.getString("unit");
                            jo2.getString("guest_name");
                            jo2.getString("door_names");
                            qr.onetime = jo2.getString("is_once_time");
                            jo2.getString("is_once_time_text");
                            qr.onetime = jo2.getString("is_once_time");
                            jo2.getString("is_valid");
                            jo2.getString("is_valid_time");
                            qr.imageUrl=jo2.getString("qrcode_image");
                            jo2.getString("is_valid").equals("0");

                            // The record is handed over through the list screen's public field,
                            // and the intent is started from that screen rather than from this
                            // task's activity, so the detail screen is launched from the list
                            // screen even though the create screen is finished right after.
                            DoorQrCodeActivity a=DoorQrCodeActivity.instance;
                            a.selectedQrCode=qr;
                            Intent intent = new Intent(a, DoorQrCodeDetailActivity.class);
                            a.startActivity(intent);
                            a.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                            activity.finish();

                        } catch(JSONException e) {
                            e.printStackTrace();
                        }
                    } else if(str.equals("01")) {
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
