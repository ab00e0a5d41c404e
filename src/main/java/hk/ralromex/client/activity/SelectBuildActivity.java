/*
 * Lets the user choose an estate from the estate list stored in preferences, then restarts
 * MainActivity. onCreate parses the stored JSON array into EstateItem objects for
 * EstateListAdapter. It copies the first estate's fields into the static selection fields and into
 * preferences, so a default is saved before any choice is made; with exactly one estate,
 * saveSelectedBuild writes the same values again. The static fields hold the current selection.
 * The submit handler writes whatever they hold at tap time to preferences, finishes any running
 * MainActivity and starts a new one. The back key is ignored.
 */
package hk.ralromex.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.EstateListAdapter;
import helper.LocaleHelper;
import app.model.EstateItem;

import hk.ralromex.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBuildActivity extends AppCompatActivity {

    public static SelectBuildActivity instance;
    public LocaleHelper preferences;

    public String estateJson;
    public String sessionToken;

    /**
     * The parsed array, every estate built from it, and the copy handed to the adapter.
     */
    public static JSONArray estates;
    public static ArrayList<EstateItem> estateList;
    public static List<EstateItem> estateItems;

    /**
     * Static selection fields. They are first filled from index 0 of the array and saved to
     * preferences by the submit handler.
     */
    public static String estateId;
    public static String estateName;
    public static String estateNameEn;
    public static String estateNameTc;
    public static String estateLogo;
    public static String estateBg;
    public static String companyId;
    public static String companyName;

    /**
     * Disabled in onCreate, so it cannot be tapped until something enables it.
     */
    public static Button submitButton;
    public RelativeLayout listCover;

    public RecyclerView estateRecycler;
    public SwipeRefreshLayout refreshLayout;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        setContentView(R.layout.activity_select_build);

        // The stored token is read here only so it can be written back unchanged together with the
        // selection.
        sessionToken = preferences.getUserToken();
        estateJson = preferences.getUserEstateJson();
        Log.d("curEstateData", String.valueOf(estateJson));

        try {
            // Made first, so that stored data that is not a JSON array leaves an empty list.
            estateList = new ArrayList<EstateItem>();
            JSONArray ests = new JSONArray(estateJson);
            estates = ests;

            // getString throws JSONException when a key is missing. That ends the loop, keeps the
            // estates already added and skips the single-estate save, but the screen is still
            // built below.
            for (int i = 0; i < estates.length(); ++i) {
                JSONObject estate = estates.getJSONObject(i);
                Log.d("estate_length", String.valueOf(estates.length()));

                EstateItem estateItem = new EstateItem();
                estateItem.id = estate.getString("estate_id");
                estateItem.nameTc = estate.getString("estate_name_tc");
                estateItem.nameEn = estate.getString("estate_name_en");
                estateItem.companyNameTc = estate.getString("company_name_tc");
                estateItem.companyNameEn = estate.getString("company_name_en");

                // names for the current language
                if (preferences.getLanguage().equals("en")) {
                    estate.getString("estate_name_en");
                    estate.getString("company_name_en");
                } else {
                    estate.getString("estate_name_tc");
                    estate.getString("company_name_tc");
                }

                estateItem.bg = estate.getString("estate_bg");
                estateItem.logo = estate.getString("estate_logo");
                estateItem.companyId = estate.getString("company_id");

                estateList.add(estateItem);

                // The first estate becomes the default selection and is saved at once.
                if (i == 0) {
                    companyId = estate.getString("company_id");
                    estateId = estate.getString("estate_id");

                    // names for the current language
                    if (preferences.getLanguage().equals("en")) {
                        estateName = estate.getString("estate_name_en");
                        companyName = estate.getString("company_name_en");
                        estateNameEn = estate.getString("estate_name_en");
                    } else {
                        estateName = estate.getString("estate_name_tc");
                        companyName = estate.getString("company_name_tc");
                        estateNameEn = estate.getString("estate_name_en");
                    }

                    estateNameTc = estate.getString("estate_name_tc");
                    estateBg = estate.getString("estate_bg");
                    estateLogo = estate.getString("estate_logo");

                    preferences.setCompanyId(companyId);
                    preferences.setCompanyName(companyName);
                    preferences.setEstateId(estateId);
                    preferences.setEstateName(estateName);
                    preferences.setEstateNameEn(estateNameEn);
                    preferences.setEstateNameTc(estateNameTc);
                    preferences.setEstateLogo(estateLogo);
                    preferences.setEstateBg(estateBg);
                    preferences.setUserToken(sessionToken);

                }
            }

            // With one estate there is nothing to choose, so that estate is stored through
            // saveSelectedBuild.
            if (estates.length() == 1) {

                saveSelectedBuild();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The screen size and its ratio are only logged.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.d("width", String.valueOf(width));
        Log.d("height", String.valueOf(height));
        float scale = ((float) height / width);
        Log.d("scale", String.valueOf(scale));


        listCover = (RelativeLayout) findViewById(R.id.list_estate_cover);
        submitButton = (Button) findViewById(R.id.selected_estate_submit);

        submitButton.setEnabled(false);

        listCover.setVisibility(View.VISIBLE);

        // The adapter gets its own list, but the EstateItem objects in it are shared with
        // estateList.
        estateItems = new ArrayList<EstateItem>();

        for (int i = 0; i < estateList.size(); ++i) {

            EstateItem estateItem = estateList.get(i);
            estateItems.add(estateItem);
        }

        estateRecycler = (RecyclerView) findViewById(R.id.list_estate);
        estateRecycler.setHasFixedSize(true);
        // The layout manager uses MainActivity.instance as its context, so that activity must
        // exist here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.instance);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        estateRecycler.setLayoutManager(layoutManager);

        EstateListAdapter estateAdapter = new EstateListAdapter(estateItems);
        estateRecycler.setAdapter(estateAdapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // Pull-to-refresh is turned off for this list.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the current static selection, which may differ from the default saved in
                // onCreate.
                preferences.setCompanyId(companyId);
                preferences.setCompanyName(companyName);
                preferences.setEstateId(estateId);
                preferences.setEstateName(estateName);
                preferences.setEstateNameEn(estateNameEn);
                preferences.setEstateNameTc(estateNameTc);
                preferences.setEstateLogo(estateLogo);
                preferences.setEstateBg(estateBg);
                preferences.setUserToken(sessionToken);

                Activity iAct = SelectBuildActivity.this;

                // Finishes any existing MainActivity so that only the newly started one remains.
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }

                iAct.startActivity(new Intent(SelectBuildActivity.instance, MainActivity.class));
                iAct.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                iAct.finish();
            }
        });
    }

    /**
     * Writes the same nine preference values as the submit handler. onCreate calls it only when
     * exactly one estate is stored.
     */
    public final void saveSelectedBuild() {

        preferences.setCompanyId(companyId);
        preferences.setCompanyName(companyName);
        preferences.setEstateId(estateId);
        preferences.setEstateName(estateName);
        preferences.setEstateNameEn(estateNameEn);
        preferences.setEstateNameTc(estateNameTc);
        preferences.setEstateLogo(estateLogo);
        preferences.setEstateBg(estateBg);
        preferences.setUserToken(sessionToken);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Does not call super, so the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Runs before onCreate and creates preferences, which onCreate reads straight away. It applies
     * the stored language as the locale and pins the font scale to 1.0.
     */
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        preferences = new LocaleHelper(context);

        String lang = preferences.getLanguage();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = (float) 1.0;
        config.locale = locale;
        applyOverrideConfiguration(config);
    }
}
