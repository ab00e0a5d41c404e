/*
 * Posts the session's identifiers to the configured API URL on a worker thread. On the UI thread
 * it parses the JSON reply and adds one inflated row per block_list entry to the activity's block
 * container. The raw reply is shared with the activity through blockListResponse. Each entry also
 * overwrites three session preferences, so after the loop they hold the last entry's values.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.api.ApiUrls;
import hk.ralromex.client.R;
import hk.ralromex.client.activity.BlockActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取座列表并显示
 */
public class BlockListTask extends AsyncTask<Void, Void, String> {
    /**
     * Activity whose session supplies the form fields and whose container receives the rows; both
     * the worker and UI callbacks read and write its fields.
     */
    public final BlockActivity activity;

    public BlockListTask(BlockActivity activity) {
        this.activity = activity;
    }

    /**
     * The reply is kept in activity.blockListResponse; on IOException that is null.
     */
    @Override
    public String doInBackground(Void... params) {

        // A new client with 5-second connect and read limits is built on every run; a slow or
        // unreachable server ends as IOException and a null reply.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", activity.session.getIsStandalone());
        formBuilder.add("company_id", activity.session.getCompanyId());
        formBuilder.add("estate_id", activity.session.getEstateId());
        formBuilder.add("language_id", activity.session.getLanguageId());
        formBuilder.add("user_id", activity.session.getUserId());
        formBuilder.add("user_token", activity.session.getUserToken());
        formBuilder.add("user_push_id", activity.session.getUserPushId());
        formBuilder.add("user_type", activity.session.getUserType());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiUrls.getApiUrl());
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // 同步执行请求并读取返回内容
            Response response = httpClient.newCall(request).execute();
            // execute() blocks this worker thread and does not throw for HTTP error statuses, so
            // an error page body is stored like any other reply; string() reads the whole body
            // into memory.
            activity.blockListResponse = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.blockListResponse = null;
        }

        return activity.blockListResponse;
    }

    @Override
    public void onPostExecute(String msg) {
        super.onPostExecute(msg);
        // A null reply from a network failure, or an empty one, adds no rows and shows nothing to
        // the user.
        if (msg != null && !msg.isEmpty()) {
            Log.d("myLog", msg);
            JSONObject obj;
            try {
                obj = new JSONObject(msg);
                // Only returnCode "00" builds rows; other codes are ignored, and a missing key or
                // a non-JSON reply lands in the catch below.
                String status = obj.getString("returnCode");
                if (status.equals("00")) {

                    JSONArray contactList = obj.getJSONArray("block_list");

                    if ((contactList.length() <= 0 || !activity.userId.equals("M")) && contactList.length() == 0) {
                        activity.userId.equals("M");
                    }

                    for (int i = 0; i < contactList.length(); i++) {

                        JSONObject c = contactList.getJSONObject(i);
                        String blockId = String.valueOf(c.getString("block_id"));
                        // The value is unused, but getString throws JSONException when blockcode
                        // is absent, which ends the loop and keeps the rows added so far.
                        c.getString("blockcode");
                        String blockName = String.valueOf(c.getString("blockname"));
                        String isDoorLockerAvailable = String.valueOf(c.getString("is_doorlocker_available"));
                        String isEshopAvailable = String.valueOf(c.getString("is_eshop_available"));

                        // Each pass commits the three keys one by one, so with two entries the
                        // second entry's shop, lock and block values replace the first's.
                        activity.session.editor.putString("UserShop", isEshopAvailable);
                        activity.session.editor.commit();
                        activity.session.editor.putString("UserLock", isDoorLockerAvailable);
                        activity.session.editor.commit();
                        activity.session.editor.putString("UserBlock", blockId);
                        activity.session.editor.commit();

                        // Inflated with no parent, so the item's root layout parameters from XML
                        // are not applied before addView.
                        View block_info_item = activity.getLayoutInflater().inflate(R.layout.block_item_layout, null);
                        ((TextView)block_info_item.findViewById(R.id.block_name)).setText(blockName);
                        activity.blockInfoContainer.addView(block_info_item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
