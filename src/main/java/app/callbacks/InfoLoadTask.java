package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.ContactActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches estate info using only the estate selection fields and shows the first info_list entry's
 * info_about HTML in the web view.
 */
public class InfoLoadTask extends AsyncTask<Void, Void, String> {
    public final ContactActivity activity;

    public InfoLoadTask(ContactActivity activity) {
        this.activity = activity;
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
        b7.o_2 formBody = formBuilder.b();

        b7.x_2.a_2 requestBuilder = new b7.x_2.a_2();
        String url = null;
        try {
            url = "https://app.estate-portal.example//index.php?route=apis/clientapp/getestateinfo";
        } catch (Exception e) {
        }
        requestBuilder.e(url);
        requestBuilder.c("POST", formBody);
        b7.x_2 request = requestBuilder.a();

        try {
            // 同步执行请求并读取返回内容
            b7.z_2 httpResponse = ((b7.w_2) httpClient.a(request)).a();
            activity.contactInfo = httpResponse.q.J();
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
                // Any code other than "00" leaves the web view as it was.
                if (status.equals("00")) {
                    JSONArray contactList = obj.getJSONArray("info_list");
                    // An empty info_list throws JSONException here, which is caught below. Entries
                    // after the first are ignored.
                    JSONObject c = contactList.getJSONObject(0);
                    String infoHtmlStr = c.getString("info_about");
                    Log.d("infoHtmlStr", infoHtmlStr);
                    // The HTML string is passed to the web view as received.
                    activity.webView.loadDataWithBaseURL(null, infoHtmlStr, "text/html", "UTF-8", null);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
