package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.DoorQrCodeCreateActivity;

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
 * Posts the QR code request for the selected unit and doors, then starts DoorQrCodeDetailTask when
 * the server accepts it.
 */
public class CreateQrCodeTask extends AsyncTask<Void, Void, String> {
    public final DoorQrCodeCreateActivity activity;

    public CreateQrCodeTask(DoorQrCodeCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void[] objects) {
        u_2.b_2 clientBuilder = new u_2.b_2();
        clientBuilder.a(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.b(5000L, TimeUnit.MILLISECONDS);
        u_2 client = new u_2(clientBuilder);

        o_2.a_2 builder = new o_2.a_2();
        builder.a("is_standalone", activity.localePrefs.getIsStandalone());
        builder.a("company_id", activity.localePrefs.getCompanyId());
        builder.a("estate_id", activity.localePrefs.getEstateId());
        builder.a("language_id", activity.localePrefs.getLanguageId());
        builder.a("user_id", activity.localePrefs.getUserId());
        builder.a("user_token", activity.localePrefs.getUserToken());

        // These form fields are read from the activity when the task runs. They follow the session
        // fields above.
        builder.a("unit_id", activity.selected_unit_id);
        builder.a("dooraccess_ids", activity.doorNamesStr);
        builder.a("start_datetime", activity.startDateTime);
        builder.a("end_datetime", activity.endDateTime);
        builder.a("guest_name", activity.questName);
        builder.a("is_once_time", activity.isOnceTime);

        o_2 body = builder.b();

        x_2.a_2 rBuilder = new x_2.a_2();

        String url = null;
        try {
            url = "https://portal.example//index.php?route=apis/clientapp/createqrcode";
        } catch (Exception ignored) {
        }
        rBuilder.e(url);

        rBuilder.c("POST", body);

        x_2 request = rBuilder.a();

        try {
            z_2 response = ((w_2) client.a(request)).a();
            // The body is kept on the activity; after an IOException that is null.
            activity.extra1 = response.q.J();
        } catch (IOException e) {
            e.printStackTrace();
            activity.extra1 = null;
        }

        return activity.extra1;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);

        activity.progressDialog.dismiss();
        // A null or empty result shows the fail popup.
        if (s != null && !s.isEmpty()) {
            try {

                Log.d("myLog", s);

                JSONObject jObject = new JSONObject(s);
                String returnCode = jObject.getString("returnCode");

                // "01" shows the fail popup, and any other code is ignored.
                if (returnCode.equals("00")) {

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
