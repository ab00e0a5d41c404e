/*
 * Sends a request to create a door-access QR code and reacts to the reply on the UI thread.
 * doInBackground builds a form from the activity's localePrefs session values and its form fields,
 * runs the blocking call, and stores the reply on activity.createResponse as well as returning it.
 * onPostExecute closes the progress dialog, parses returnCode, and on "00" starts a
 * DoorQrCodeDetailTask for the same activity. The activity's progress dialog and form fields must
 * be set before execute is called.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.DoorQrCodeCreateActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CreateQrCodeTask extends AsyncTask<Void, Void, String> {
    /**
     * The activity is kept for the whole run, both as the source of the form values and as the
     * target of the result.
     */
    public final DoorQrCodeCreateActivity activity;

    public CreateQrCodeTask(DoorQrCodeCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void[] objects) {
        // A new client is built on every run, with 5-second connect and read timeouts, so a
        // stalled connection ends in an IOException instead of holding the worker thread.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("is_standalone", activity.localePrefs.getIsStandalone());
        builder.add("company_id", activity.localePrefs.getCompanyId());
        builder.add("estate_id", activity.localePrefs.getEstateId());
        builder.add("language_id", activity.localePrefs.getLanguageId());
        builder.add("user_id", activity.localePrefs.getUserId());
        builder.add("user_token", activity.localePrefs.getUserToken());

        // These fields are read at background time, so they must be filled before execute and left
        // unchanged while the call runs.
        builder.add("unit_id", activity.selected_unit_id);
        builder.add("dooraccess_ids", activity.doorNamesStr);
        builder.add("start_datetime", activity.startDateTime);
        builder.add("end_datetime", activity.endDateTime);
        builder.add("guest_name", activity.guestName);
        builder.add("is_once_time", activity.isOnceTime);

        FormBody body = builder.build();

        Request.Builder rBuilder = new Request.Builder();

        rBuilder.url("https://portal.example//index.php?route=apis/clientapp/createqrcode");

        rBuilder.method("POST", body);

        Request request = rBuilder.build();

        try {
            // Only IOException is caught, so the HTTP status is not checked and the body text goes
            // to onPostExecute whatever the status.
            Response response = client.newCall(request).execute();
            // The body is kept on the activity; after an IOException that is null.
            activity.createResponse = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.createResponse = null;
        }

        return activity.createResponse;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);

        // The dialog is dismissed before any check, so it closes on every outcome, including a
        // JSONException.
        activity.progressDialog.dismiss();
        // A null or empty result shows the fail popup.
        if (s != null && !s.isEmpty()) {
            try {

                Log.d("myLog", s);

                // A body that is not JSON, or has no returnCode, throws JSONException, which is
                // only logged, so no popup appears.
                JSONObject jObject = new JSONObject(s);
                String returnCode = jObject.getString("returnCode");

                // "01" shows the fail popup, and any other code is ignored.
                if (returnCode.equals("00")) {

                    // A success reply without qrcode throws here, and the detail task is then not
                    // started.
                    String qrCodeStr = jObject.getString("qrcode");

                    new DoorQrCodeDetailTask(activity).execute();

                } else if (returnCode.equals("01")) {
                    DoorQrCodeCreateActivity.showFailPopup(activity, activity.estate_bg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DoorQrCodeCreateActivity.showFailPopup(activity, activity.estate_bg);
        }
    }
}
