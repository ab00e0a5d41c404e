/*
 * Fetches the home block list for the signed-in user and turns it into the main screen's tab
 * groups and stored preferences. doInBackground posts the prefManager session values to
 * ApiUrls.getHomeBlocksUrl() and keeps the reply on activity.homeBlocksResponse as well as
 * returning it. On returnCode "00", onPostExecute packs the visible feature titles into groups of
 * at most four, binds two ViewPager2s and their tab layouts over the same tabGroups list, and then
 * writes each block's flags and links to preferences. The activity's prefManager and tabGroups
 * must exist before execute is called.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiUrls;
import app.home.MainMenuAdapter;
import app.home.MenuPagerAdapter;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoadHomeBlocksTask extends AsyncTask<Void, Void, String> {

    public final MainActivity activity;

    public LoadHomeBlocksTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void[] objects) {
        // A new client is built on every run, with 5-second connect and read timeouts, so a
        // stalled server ends in an IOException.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("is_standalone", activity.prefManager.getIsStandalone());
        builder.add("company_id", activity.prefManager.getCompanyId());
        builder.add("estate_id", activity.prefManager.getEstateId());
        builder.add("language_id", activity.prefManager.getLanguageId());
        builder.add("user_id", activity.prefManager.getUserId());
        builder.add("user_token", activity.prefManager.getUserToken());

        FormBody body = builder.build();

        Request.Builder rBuilder = new Request.Builder();
        rBuilder.url(ApiUrls.getHomeBlocksUrl());
        rBuilder.method("POST", body);

        Request request = rBuilder.build();

        try {
            Log.d("myLog", activity.prefManager.getIsStandalone());
            Log.d("myLog", activity.prefManager.getCompanyId());
            Log.d("myLog", activity.prefManager.getEstateId());
            Log.d("myLog", activity.prefManager.getLanguageId());
            Log.d("myLog", activity.prefManager.getUserId());

            // Only IOException is caught, so the body is read whatever the HTTP status.
            Response response = client.newCall(request).execute();
            // The body is kept in homeBlocksResponse; after an IOException that is null.
            activity.homeBlocksResponse = response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
            activity.homeBlocksResponse = null;
        }

        return activity.homeBlocksResponse;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);

        // A null or empty reply does nothing: no tabs are built and no preferences change.
        if (s != null && !s.isEmpty()) {

            try {

                Log.d("myLog", s);

                JSONObject jObject = new JSONObject(s);
                // A missing returnCode or any missing key below throws JSONException, which is
                // only logged; work already done before the throw, such as tab setup, stays in
                // place.
                String returnCode = jObject.getString("returnCode");

                // Any other return code is ignored with no message.
                if (returnCode.equals("00")) {

                    JSONArray jArray = jObject.getJSONArray("block_list");

                    // tabTitles is the group being filled, and News always opens the first group.
                    activity.tabTitles = new ArrayList<>();
                    activity.tabTitles.add(activity.getString(R.string.title_news));

                    JSONArray block_list = jObject.getJSONArray("block_list");
                    // Each show flag must equal "Y" exactly; any other value, such as "y" or "N",
                    // hides that feature.
                    String is_eshop_show = String.valueOf(jObject.getString("is_eshop_show"));
                    String is_doorlocker_show = String.valueOf(jObject.getString("is_doorlocker_show"));
                    String is_booking_show = String.valueOf(jObject.getString("is_booking_show"));
                    String is_lifefun_show = String.valueOf(jObject.getString("is_lifefun_show"));
                    String is_express_show = String.valueOf(jObject.getString("is_express_show"));

                    // Each visible feature joins the current group while it has fewer than four
                    // titles; otherwise the full group moves to tabGroups and a new group starts
                    // with this title. With every flag "Y", News, Booking, Lock and QR code fill
                    // group one, and Eshop, Lifefun and Express form group two.
                    if (is_booking_show.equals("Y")) {
                        if (activity.tabTitles.size() < 4) {
                            activity.tabTitles.add(activity.getString(R.string.title_booking));
                        } else {
                            activity.tabGroups.add(activity.tabTitles);
                            activity.tabTitles = new ArrayList<>();
                            activity.tabTitles.add(activity.getString(R.string.title_booking));
                        }
                    }

                    // The door-locker flag adds two titles, lock and QR code, each with its own
                    // size check.
                    if (is_doorlocker_show.equals("Y")) {

                        if (activity.tabTitles.size() < 4) {
                            activity.tabTitles.add(activity.getString(R.string.title_lock));
                        } else {
                            activity.tabGroups.add(activity.tabTitles);
                            activity.tabTitles = new ArrayList<>();
                            activity.tabTitles.add(activity.getString(R.string.title_lock));
                        }

                        if (activity.tabTitles.size() < 4) {
                            activity.tabTitles.add(activity.getString(R.string.title_qrcode));
                        } else {
                            activity.tabGroups.add(activity.tabTitles);
                            activity.tabTitles = new ArrayList<>();
                            activity.tabTitles.add(activity.getString(R.string.title_qrcode));
                        }
                    }

                    if (is_eshop_show.equals("Y")) {
                        if (activity.tabTitles.size() < 4) {
                            activity.tabTitles.add(activity.getString(R.string.title_eshop));
                        } else {
                            activity.tabGroups.add(activity.tabTitles);
                            activity.tabTitles = new ArrayList<>();
                            activity.tabTitles.add(activity.getString(R.string.title_eshop));
                        }
                    }

                    if (is_lifefun_show.equals("Y")) {
                        if (activity.tabTitles.size() < 4) {
                            activity.tabTitles.add(activity.getString(R.string.title_lifefun));
                        } else {
                            activity.tabGroups.add(activity.tabTitles);
                            activity.tabTitles = new ArrayList<>();
                            activity.tabTitles.add(activity.getString(R.string.title_lifefun));
                        }
                    }

                    if (is_express_show.equals("Y")) {
                        if (activity.tabTitles.size() < 4) {
                            activity.tabTitles.add(activity.getString(R.string.title_express));
                        } else {
                            activity.tabGroups.add(activity.tabTitles);
                            activity.tabTitles = new ArrayList<>();
                            activity.tabTitles.add(activity.getString(R.string.title_express));
                        }
                    }

                    // Each add checks the size first, so the current group never exceeds four and
                    // this always appends the last, possibly partial, group. tabGroups is appended
                    // to and not cleared, so groups from an earlier run stay in the list.
                    if (activity.tabTitles.size() <= 4) {
                        activity.tabGroups.add(activity.tabTitles);
                    }

                    activity.mainViewPager = activity.findViewById(R.id.view_pager);
                    // Both adapters get the same tabGroups list and MainActivity.instance as host,
                    // so the two pagers page through the same groups.
                    activity.mainPagerAdapter = new MainMenuAdapter(MainActivity.instance, activity.tabGroups);
                    activity.mainViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                    activity.mainViewPager.setAdapter(activity.mainPagerAdapter);

                    activity.mainTabLayout = activity.findViewById(R.id.tab_layout);
                    // The configurator's onConfigureTab does nothing, so the mediator creates one
                    // tab per page with no text or icon set.
                    new TabLayoutMediator(activity.mainTabLayout, activity.mainViewPager, new MainTabConfigurator(this)).attach();

                    activity.bannerViewPager = activity.findViewById(R.id.menu_view_pager);
                    activity.bannerPagerAdapter = new MenuPagerAdapter(MainActivity.instance, activity.tabGroups);
                    activity.bannerViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                    activity.bannerViewPager.setAdapter(activity.bannerPagerAdapter);

                    activity.bannerTabLayout = activity.findViewById(R.id.menu_tab_layout);
                    new TabLayoutMediator(activity.bannerTabLayout, activity.bannerViewPager, new MenuTabConfigurator(this)).attach();

                    // The same keys are written for each block, so with several blocks the last
                    // block's values remain; an empty block_list leaves them unchanged.
                    for (int i = 0; i < block_list.length(); i++) {

                        JSONObject jsonBlock = block_list.getJSONObject(i);

                        String block_id = String.valueOf(jsonBlock.getString("block_id"));
                        String block_code = String.valueOf(jsonBlock.getString("blockcode"));
                        String block_name = String.valueOf(jsonBlock.getString("blockname"));

                        String is_doorlocker_available = String.valueOf(jsonBlock.getString("is_doorlocker_available"));
                        String is_eshop_available = String.valueOf(jsonBlock.getString("is_eshop_available"));
                        String is_booking_available = String.valueOf(jsonBlock.getString("is_booking_available"));
                        String is_lifefun_available = String.valueOf(jsonBlock.getString("is_lifefun_available"));
                        String is_express_available = String.valueOf(jsonBlock.getString("is_express_available"));
                        String eshop_link = String.valueOf(jsonBlock.getString("eshop_link"));
                        String booking_link = String.valueOf(jsonBlock.getString("booking_link"));
                        String lifefun_link = String.valueOf(jsonBlock.getString("lifefun_link"));
                        String express_link = String.valueOf(jsonBlock.getString("express_link"));

                        // Each putString is committed at once, and commit writes synchronously on
                        // the UI thread.
                        activity.prefManager.editor.putString("UserShop", is_eshop_available);
                        activity.prefManager.editor.commit();
                        activity.prefManager.editor.putString("UserLock", is_doorlocker_available);
                        activity.prefManager.editor.commit();
                        activity.prefManager.editor.putString("UserBooking", is_booking_available);
                        activity.prefManager.editor.commit();
                        activity.prefManager.editor.putString("UserLifeFun", is_lifefun_available);
                        activity.prefManager.editor.commit();
                        activity.prefManager.editor.putString("UserExpress", is_express_available);
                        activity.prefManager.editor.commit();

                        activity.prefManager.editor.putString("UserBlock", block_id);
                        activity.prefManager.editor.commit();

                        activity.prefManager.editor.putString("UserLifeFunLink", lifefun_link);
                        activity.prefManager.editor.commit();
                        activity.prefManager.editor.putString("UserBookingLink", booking_link);
                        activity.prefManager.editor.commit();
                        activity.prefManager.editor.putString("UserEshopLink", eshop_link);
                        activity.prefManager.editor.commit();
                        activity.prefManager.editor.putString("UserExpressLink", express_link);
                        activity.prefManager.editor.commit();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
