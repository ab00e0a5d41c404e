/*
 * Fetches estate information for the session's company, estate and language. It renders the
 * info_about HTML of the first info_list entry in the activity's WebView. The worker thread stores
 * the raw reply in contactInfo, and the UI thread parses it.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.ContactActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoLoadTask extends AsyncTask<Void, Void, String> {
    public final ContactActivity activity;

    public InfoLoadTask(ContactActivity activity) {
        this.activity = activity;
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
        // Only these four fields are sent; no user id or token goes with this request.
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/getestateinfo");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // 同步执行请求并读取返回内容
            Response httpResponse = httpClient.newCall(request).execute();
            // The raw reply is kept on the activity as well as returned to onPostExecute.
            activity.contactInfo = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.contactInfo = null;
        }
        return activity.contactInfo;
    }

    @Override
    public void onPostExecute(String msg) {
        super.onPostExecute(msg);
        if (msg != null && !msg.isEmpty()) {
            Log.d("myLog", msg);
            JSONObject obj;
            try {
                obj = new JSONObject(msg);
                String status = obj.getString("returnCode");
                if (status.equals("00")) {
                    JSONArray contactList = obj.getJSONArray("info_list");
                    // Only index 0 is shown; an empty info_list makes getJSONObject throw, and the
                    // catch leaves the WebView as it was.
                    JSONObject c = contactList.getJSONObject(0);
                    String infoHtmlStr = c.getString("info_about");
                    Log.d("infoHtmlStr", infoHtmlStr);
                    // The HTML string is loaded as UTF-8 text/html with no base URL and no history
                    // URL.
                    activity.webView.loadDataWithBaseURL(null, infoHtmlStr, "text/html", "UTF-8", null);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
