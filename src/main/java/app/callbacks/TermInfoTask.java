/*
 * Fetches the estate information and shows its terms text as HTML in the terms screen's WebView.
 * doInBackground posts the company, estate, language and standalone fields on a worker thread and
 * keeps the raw reply in activity.termResponse. onPostExecute, on the UI thread, loads the
 * info_terms string of the first info_list entry when returnCode is "00".
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.TermActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TermInfoTask extends AsyncTask<Void, Void, String> {
    public final TermActivity activity;

    public TermInfoTask(TermActivity activity){
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... voids) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        // Unlike the door and QR code tasks, this one sends only four fields, with no user_id or
        // user_token.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", activity.prefManager.getIsStandalone());
        formBuilder.add("company_id", activity.prefManager.getCompanyId());
        formBuilder.add("estate_id", activity.prefManager.getEstateId());
        formBuilder.add("language_id", activity.prefManager.getLanguageId());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/getestateinfo");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            Response httpResponse = client.newCall(request).execute();
            // On IOException the stored and returned reply is null, and onPostExecute then leaves
            // the WebView unchanged.
            activity.termResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.termResponse = null;
        }
        return activity.termResponse;
    }

    @Override
    public void onPostExecute(String postExecute) {
        String str, infoHtmlStr;
        JSONObject jo;
        super.onPostExecute(postExecute);
        JSONArray infoArray;
        JSONObject jo_dashboard;
        try {

            if (postExecute != null) {
                if (!postExecute.isEmpty()) {
                    Log.d("myLog", postExecute);
                    jo = new JSONObject(postExecute);

                    str = jo.getString("returnCode");
                    // 設定成功
                    if (str.equals("00")){

                        infoArray = jo.getJSONArray("info_list");
                        // Only element 0 is read. An empty info_list or a missing info_terms
                        // throws JSONException, which is logged and leaves the page as it was.
                        jo_dashboard = infoArray.getJSONObject(0);

                        infoHtmlStr = jo_dashboard.getString("info_terms");

                        Log.d("infoHtmlStr", infoHtmlStr);
                        // With a null base URL, relative links in the HTML do not resolve against
                        // the server.
                        activity.webView.loadDataWithBaseURL(null, infoHtmlStr, "text/html", "UTF-8", null);


                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
