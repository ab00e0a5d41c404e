/*
 * Fetches the block list for the signed-in user and records each block's id and name in the
 * activity's two category lists. It then sets up a horizontal ViewPager2 and its tab bar in
 * NewsActivity. The worker thread keeps the raw reply in newsBlocksResponse, and the UI thread
 * parses it and builds the pager only for returnCode "00". Tab titles come from NewsTabStrategy,
 * which is handed this task.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.api.ApiUrls;
import app.home.MenuPagerAdapter;
import hk.ralromex.client.R;
import hk.ralromex.client.activity.MainActivity;
import hk.ralromex.client.activity.NewsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取座列表并建立新闻分页
 */
public class NewsLoadTask extends AsyncTask<Void, Void, String> {
    public final NewsActivity activity;

    public NewsLoadTask(NewsActivity activity) {
        this.activity = activity;
    }

    /**
     * The reply is written to activity.newsBlocksResponse before being returned. On IOException the
     * field is set to null.
     */
    @Override
    public String doInBackground(Void... params) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        // is_standalone is a fixed "0" here; company, estate and language ids are not part of this
        // form.
        formBuilder.add("is_standalone", "0");
        formBuilder.add("user_id", activity.prefManager.getUserId());
        formBuilder.add("user_token", activity.prefManager.getUserToken());
        formBuilder.add("user_push_id", activity.prefManager.getUserPushId());
        formBuilder.add("user_type", activity.prefManager.getUserType());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiUrls.getApiUrl());
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // 同步执行请求并读取返回内容
            Response response = httpClient.newCall(request).execute();
            // execute() does not throw on HTTP error statuses, so such a body is stored and parsed
            // like any reply.
            activity.newsBlocksResponse = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.newsBlocksResponse = null;
        }

        return activity.newsBlocksResponse;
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

                    JSONArray blockList = obj.getJSONArray("block_list");

                    // The select-all label is read through MainActivity.instance, so that static
                    // reference must be set when this runs.
                    String selectAllText = MainActivity.instance.getResources().getString(R.string.news_select_all);
                    // Both lists are recreated on each "00" reply and start with one leading
                    // entry: "" in categoryNames and the select-all label in categoryIds. With two
                    // blocks, each list ends with three entries.
                    activity.categoryNames = new ArrayList<>();
                    activity.categoryNames.add("");
                    activity.categoryIds = new ArrayList<>();
                    activity.categoryIds.add(selectAllText);

                    for (int i = 0; i < blockList.length(); i++) {

                        JSONObject c = blockList.getJSONObject(i);
                        String blockId = String.valueOf(c.getString("block_id"));
                        // The value is unused, but a missing blockcode throws JSONException and
                        // stops the whole setup, pager included.
                        c.getString("blockcode");
                        String blockName = String.valueOf(c.getString("blockname"));

                        // categoryNames receives the block id and categoryIds the block name, in
                        // reply order, so index i+1 in both lists belongs to entry i.
                        activity.categoryNames.add(blockId);
                        activity.categoryIds.add(blockName);
                    }

                    activity.newsViewPager = (ViewPager2) activity.findViewById(R.id.menu_view_pager);
                    // The adapter is built from MainActivity.instance.tabGroups, not from the
                    // lists above. Both static instances must be non-null here.
                    activity.newsPagerAdapter = new MenuPagerAdapter(NewsActivity.instance, MainActivity.instance.tabGroups);
                    activity.newsViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                    activity.newsViewPager.setAdapter(activity.newsPagerAdapter);
                    activity.newsTabLayout = (TabLayout) activity.findViewById(R.id.menu_tab_layout);
                    // attach() links the tabs to the pager; the strategy is asked once per
                    // position to fill in each tab.
                    new TabLayoutMediator(activity.newsTabLayout, activity.newsViewPager, new NewsTabStrategy(this)).attach();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
