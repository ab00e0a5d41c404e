/*
 * Loads the user's units and each unit's doors for the QR code creation form. doInBackground posts
 * the stored locale and user fields on a worker thread and keeps the raw reply in
 * activity.unitResponse. onPostExecute, on the UI thread, rebuilds the activity's parallel unit
 * and door lists from unit_list and points qr_unit_spinner at the unit labels. Index x in every
 * list refers to the same unit, so the spinner position of a unit matches the position of its
 * doors.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import hk.ralromex.client.activity.DoorQrCodeCreateActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorQrCodeUnitTask extends AsyncTask<Void, Void, String> {
    public final DoorQrCodeCreateActivity activity;

    public DoorQrCodeUnitTask(DoorQrCodeCreateActivity activity){
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... voids) {

        // Each run builds a fresh client with 5000 ms connect and read limits.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("is_standalone", activity.localePrefs.getIsStandalone());
        formBuilder.add("company_id", activity.localePrefs.getCompanyId());
        formBuilder.add("estate_id", activity.localePrefs.getEstateId());
        formBuilder.add("language_id", activity.localePrefs.getLanguageId());
        formBuilder.add("user_id", activity.localePrefs.getUserId());
        formBuilder.add("user_token", activity.localePrefs.getUserToken());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app.estate-portal.example//index.php?route=apis/clientapp/getunitdooraccesslist");
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();

        try {
            // A network failure or timeout stores and returns null, and onPostExecute then leaves
            // all lists untouched.
            Response httpResponse = client.newCall(request).execute();
            activity.unitResponse = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            activity.unitResponse = null;
        }
        return activity.unitResponse;
    }

    @Override
    public void onPostExecute(String postExecute) {
        String str;
        JSONObject jo, jo2, jo3;
        super.onPostExecute(postExecute);
        JSONArray jo_info_list;
        try {

            if (postExecute != null) {
                if (!postExecute.isEmpty()) {
                    Log.d("myLog", postExecute);
                    jo = new JSONObject(postExecute);


                    str = jo.getString("returnCode");
                    // 設定成功
                    if (str.equals("00")){
                        // All seven lists are replaced only on returnCode "00", so a failed or
                        // rejected reply keeps the previous unit and door data.
                        activity.unitlabel_ary = new ArrayList<>();
                        activity.unitval_ary = new ArrayList<>();
                        activity.door_list = new ArrayList<>();
                        activity.door_id_list = new ArrayList<>();

                        activity.door_name_ary = new ArrayList<>();
                        activity.door_id_ary = new ArrayList<>();
                        activity.door_checked_ary = new ArrayList<>();

                        jo_info_list = jo.getJSONArray("unit_list");
                        for (int x=0;x < jo_info_list.length();x++) {
                            jo3 = jo_info_list.getJSONObject(x);
                            String unitName = jo3.getString("unit_name");
                            String unitId = jo3.getString("unit_id");

                            activity.unitlabel_ary.add(unitName);
                            activity.unitval_ary.add(unitId);

                            // This is called once per unit, so the spinner gets a new adapter on
                            // every pass; after the loop it shows every label.
                            updateUnitSpinner();

                            new ArrayList<>();
                            ArrayList<String> doorNameLists = new ArrayList<>();
                            ArrayList<String> doorIdLists = new ArrayList<>();
                            JSONArray dooraccess_list = jo3.getJSONArray("dooraccess_list");

                            // The three arrays are sized to the unit's dooraccess_list: a unit
                            // with three doors gives arrays of length three, with every checked
                            // flag starting false.
                            String[] doorNameArrays = new String[dooraccess_list.length()];
                            String[] doorIdArrays = new String[dooraccess_list.length()];
                            boolean[] doorCheckedArrays = new boolean[dooraccess_list.length()];

                            for (int y=0;y < dooraccess_list.length();y++) {
                                jo2 = dooraccess_list.getJSONObject(y);
                                doorNameLists.add(jo2.getString("dooraccess_name"));
                                doorIdLists.add(jo2.getString("dooraccess_id"));

                                // door_name_ary entries hold dooraccess_id values and door_id_ary
                                // entries hold dooraccess_name values, while door_list and
                                // door_id_list keep names and ids respectively.
                                doorNameArrays[y] = jo2.getString("dooraccess_id");
                                doorIdArrays[y] = jo2.getString("dooraccess_name") ;
                                doorCheckedArrays[y] = false;
                            }

                            // Exactly one entry per unit goes into each list, keeping them aligned
                            // with unitlabel_ary and unitval_ary.
                            activity.door_checked_ary.add(doorCheckedArrays);
                            activity.door_name_ary.add(doorNameArrays);
                            activity.door_id_ary.add(doorIdArrays);

                            activity.door_list.add(doorNameLists);
                            activity.door_id_list.add(doorIdLists);

                        }
                    } else if(str.equals("01")) {
                    }

                }
            }
        } catch (JSONException e) {
            // A missing key or bad element stops the loop here, and the lists keep whatever was
            // added before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new ArrayAdapter over unitlabel_ary and installs it on qr_unit_spinner. It uses the
     * static DoorQrCodeCreateActivity.instance as its context rather than the held activity, so
     * that instance must be set.
     */
    private void updateUnitSpinner() {
        // The adapter shows unitlabel_ary itself, so later additions to that list appear after the
        // next notify or rebuild.
        ArrayAdapter unitAdapter = new ArrayAdapter(DoorQrCodeCreateActivity.instance, android.R.layout.simple_spinner_dropdown_item, activity.unitlabel_ary);
        activity.qr_unit_spinner.setAdapter(unitAdapter);
    }
}
