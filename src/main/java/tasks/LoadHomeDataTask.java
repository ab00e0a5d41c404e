/*
 * Posts the stored session and estate fields to the home-data route on a background thread. Back
 * on the UI thread, it writes the temperature and humidity into MainActivity's views and loads the
 * weather icons through Glide. A failure to fetch or parse leaves the views as they were. Nothing
 * is retried and no error is shown.
 */
package tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hk.ralromex.client.activity.MainActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the estate's home data and shows its weather: temperature, humidity, the main icon and
 * up to six warning icons.
 */
public class LoadHomeDataTask extends AsyncTask<Void, Void, String> {

    public final MainActivity activity;

    public LoadHomeDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... voids) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connect and read are each limited to 5 s. A timeout surfaces as an IOException, and the
        // method returns null.
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        // All values are read from prefManager when the task runs, so the request reflects the
        // estate selected at that moment.
        formBuilder.add("is_standalone", activity.prefManager.getIsStandalone());
        formBuilder.add("company_id", activity.prefManager.getCompanyId());
        formBuilder.add("estate_id", activity.prefManager.getEstateId());
        formBuilder.add("language_id", activity.prefManager.getLanguageId());
        formBuilder.add("user_id", activity.prefManager.getUserId());
        formBuilder.add("user_token", activity.prefManager.getUserToken());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/gethomedata");
        requestBuilder.method("POST", formBuilder.build());
        try {
            Response httpResponse = client.newCall(requestBuilder.build()).execute();
            // The body is returned whatever the HTTP status is. An error page then fails JSON
            // parsing in onPostExecute.
            return httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null stands for a network failure, and onPostExecute ignores it.
        return null;
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        if (response == null || response.isEmpty()) {
            return;
        }
        try {
            Log.d("myLog", response);
            JSONObject jObject = new JSONObject(response);
            // Only returnCode "00" is applied. A missing key throws and is caught below, but any
            // setText calls made before it have already taken effect.
            if (jObject.getString("returnCode").equals("00")) {
                activity.weatherTemperatureView.setText(jObject.getString("temperature"));
                activity.weatherHumidityView.setText(jObject.getString("humidity"));
                load(jObject.getString("weather_icon"), activity.weatherIconView);

                // There are six fixed slots, and the loop stops at whichever of the two lengths is
                // shorter. For example, 8 warnings fill all six slots, while 2 fill slots 1 and 2
                // and leave slots 3 to 6 as they were.
                ImageView[] iconViews = {activity.weatherIconView1, activity.weatherIconView2, activity.weatherIconView3,
                        activity.weatherIconView4, activity.weatherIconView5, activity.weatherIconView6};
                JSONArray warningIcons = jObject.getJSONArray("warning_icons");
                for (int i = 0; i < warningIcons.length() && i < iconViews.length; i++) {
                    load(warningIcons.getString(i), iconViews[i]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void load(String url, ImageView view) {
        // Glide.with(activity) ties the load to the activity's lifecycle. ALL keeps both the
        // downloaded and the resized image on disk.
        Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }
}
