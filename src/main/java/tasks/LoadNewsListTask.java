/*
 * Posts the session fields and the block filter to the news-list route in the background. On the
 * UI thread, each news_list entry becomes a NewsItem appended to the static NewsActivity.newsList,
 * and that same list is handed to the adapter before a refresh. The refresh spinner is stopped
 * outside the try, so a network error, another return code or malformed JSON all still end it.
 */
package tasks;

import android.os.AsyncTask;
import android.util.Log;

import hk.ralromex.client.activity.NewsActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.NewsItem;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the estate's news, only the filtered block's when NewsActivity.filterValue is set, into
 * NewsActivity.newsList and the adapter, and ends the pull-to-refresh in every case.
 */
public class LoadNewsListTask extends AsyncTask<Void, Void, String> {

    public final NewsActivity activity;

    public LoadNewsListTask(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... voids) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        // Each call has a 5 s connect limit and a 5 s read limit. Running out of either one ends
        // in null.
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", activity.prefManager.getIsStandalone());
        formBuilder.add("company_id", activity.prefManager.getCompanyId());
        formBuilder.add("estate_id", activity.prefManager.getEstateId());
        formBuilder.add("language_id", activity.prefManager.getLanguageId());
        formBuilder.add("user_id", activity.prefManager.getUserId());
        formBuilder.add("user_token", activity.prefManager.getUserToken());
        // filterValue is sent as it stands, so the request carries whatever filter NewsActivity
        // holds when the task runs.
        formBuilder.add("block_id", activity.filterValue);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/getnewslist");
        requestBuilder.method("POST", formBuilder.build());
        try {
            Response httpResponse = client.newCall(requestBuilder.build()).execute();
            return httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null marks a network failure. onPostExecute then skips parsing and only stops the
        // spinner.
        return null;
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            if (response != null && !response.isEmpty()) {
                Log.d("myLog", response);
                JSONObject jObject = new JSONObject(response);
                // Any other return code leaves both the list and the adapter untouched.
                if (jObject.getString("returnCode").equals("00")) {
                    JSONArray newsArray = jObject.getJSONArray("news_list");
                    // Every field is required. An entry missing a key throws and ends the loop, so
                    // earlier entries stay in newsList but the adapter is not notified.
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject news = newsArray.getJSONObject(i);
                        NewsItem item = new NewsItem();
                        item.newsId = news.getString("news_id");
                        item.block = news.getString("block_name");
                        item.title = news.getString("title");
                        item.content = news.getString("content");
                        item.thumbUrl = news.getString("thumb");
                        item.date = news.getString("news_date");
                        item.bannerUrl = news.getString("banner");
                        item.pdfSize = news.getString("pdf_size");
                        item.pdfUrl = news.getString("pdf_url");
                        // Appended to the static list, so entries already in it stay ahead of
                        // these, and the list outlives this activity instance.
                        NewsActivity.newsList.add(item);
                    }
                    // The adapter gets the list object itself, so later changes to newsList show
                    // up after the next notify.
                    activity.newsAdapter.items = NewsActivity.newsList;
                    activity.newsAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every path, including failures, because it sits after the try.
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}
