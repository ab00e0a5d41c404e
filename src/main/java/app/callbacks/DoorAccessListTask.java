/*
 * Loads the door access list for the signed-in user and fills the door screen's list.
 * doInBackground posts the session's identity fields on a worker thread and keeps the raw reply in
 * activity.doorListResponse. onPostExecute then runs on the UI thread: it turns the reply into
 * DoorAccessItem entries on the static DoorOpenActivity.doorList, hands that list to the
 * activity's adapter and stops the swipe refresh. Start it through execute() so each half runs on
 * its proper thread.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import app.home.DoorListAdapter;
import app.model.DoorAccessItem;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import hk.ralromex.client.activity.DoorOpenActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorAccessListTask extends AsyncTask<Void, Void, String> {
    public final DoorOpenActivity activity;

    public DoorAccessListTask(DoorOpenActivity activity){
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... voids) {
        // Each run builds its own client with 5000 ms connect and read limits, so a stalled server
        // ends the call with an IOException instead of holding the task open.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        // The six form fields are read from activity.session when the task runs, so the session
        // must already hold them by then.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", activity.session.getIsStandalone());
        formBuilder.add("company_id", activity.session.getCompanyId());
        formBuilder.add("estate_id", activity.session.getEstateId());
        formBuilder.add("language_id", activity.session.getLanguageId());
        formBuilder.add("user_id", activity.session.getUserId());
        formBuilder.add("user_token", activity.session.getUserToken());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/getunitdooraccesslist");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();
        try {
            // execute() blocks this worker thread until the reply arrives. The body is kept on the
            // activity as well as returned, and any network failure or timeout leaves null in both
            // places.
            Response httpResponse = client.newCall(request).execute();
            activity.doorListResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.doorListResponse = null;
        }
        return activity.doorListResponse;
    }

    /**
     * Parses the reply only when it is non-null and non-empty and its returnCode is "00"; other
     * codes, including "01", change no list. Any JSONException, such as a missing key, is logged,
     * and only the refresh spinner is stopped.
     */
    @Override
    public void onPostExecute(String response) {
        String strReturnCode;
        JSONObject jObj;
        JSONArray jo_info_list;
        JSONObject jo;
        JSONArray dooraccess_list_pos;
        JSONObject dooraccess_list_obj;
        super.onPostExecute(response);
        try {
            if (response != null) {
                if (!response.isEmpty()) {
                    Log.d("myLog", response);

                    jo = new JSONObject(response);
                    strReturnCode = jo.getString("returnCode");
                    // 設定成功
                    if (strReturnCode.equals("00")){
                        jo_info_list = jo.getJSONArray("unit_list");
                        // selectedItems is rebuilt on each reply and holds the door ids already
                        // taken, so a door listed under several units is added once: if units A
                        // and B both list id 7, one item results. doorList itself is appended to
                        // here, not cleared.
                        activity.selectedItems = new ArrayList<>();
                        for (int x=0;x < jo_info_list.length();x++) {
                            jObj = jo_info_list.getJSONObject(x);
                            dooraccess_list_pos = jObj.getJSONArray("dooraccess_list");
                            for(int y=0;y < dooraccess_list_pos.length();y++){
                                dooraccess_list_obj = dooraccess_list_pos.getJSONObject(y);
                                // 判斷doorId 是否在array中，如果不在則add
                                if(!activity.selectedItems.contains(dooraccess_list_obj.getString("dooraccess_id"))){
                                    DoorAccessItem doorAccessItem = new DoorAccessItem();
                                    doorAccessItem.doorAccessId=String.valueOf(dooraccess_list_obj.getString("dooraccess_id"));
                                    doorAccessItem.title=String.valueOf(dooraccess_list_obj.getString("dooraccess_name"));

                                    activity.selectedItems.add(dooraccess_list_obj.getString("dooraccess_id"));
                                    DoorOpenActivity.doorList.add(doorAccessItem);
                                }
                            }
                        }
                        // The adapter is pointed at the shared static list and told to redraw, so
                        // the items just appended appear.
                        DoorListAdapter adapter = activity.adapter;
                        adapter.doors = DoorOpenActivity.doorList;
                        adapter.notifyDataSetChanged();
                    } else if(strReturnCode.equals("01")) {
                    }
                }
            }
            // Runs for every return code and for empty responses.
            activity.swipeRefresh.setRefreshing(false);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.swipeRefresh.setRefreshing(false);
        }
    }
}
