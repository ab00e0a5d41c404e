/*
 * Shows a screen whose block info container is emptied in onCreate and then handed, along with
 * this activity, to a BlockListTask that is started right away. The session helper is built in
 * attachBaseContext, which the framework calls before onCreate, so it is ready by the time
 * onCreate and onResume read from it. The same step applies the session language as the locale and
 * pins the font scale to 1.0, so text size ignores the system font setting.
 */
package hk.ralromex.client.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.callbacks.BlockListTask;

import helper.LocaleHelper;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.Locale;

public class BlockActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Goes back through the dispatcher, then swaps in a fade-out; the 0 means the screen being
        // revealed gets no enter animation.
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    public LinearLayout blockInfoContainer;
    /**
     * Assigned in attachBaseContext, so it is non-null in every lifecycle method after that.
     */
    public LocaleHelper session;
    public String userId;
    public String blockListResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);

        /**
         * Get User Info
         */
        MainApplication.instance.validateSession();
        session.getUserToken();
        session.getUserName();
        // Only the user id is kept in a field.
        userId = session.getUserId();
        session.getUserPhone();
        session.getEstateId();
        session.preferences.getString("UserEstateName", "");
        session.getUserBlockId();
        session.getUnitName();

        ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.container);

        //back button
        RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.back_cover);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        blockInfoContainer = (LinearLayout) findViewById(R.id.member_block_info);
        // Removes any children defined in the layout, so the rows the task adds start from an
        // empty container.
        blockInfoContainer.removeAllViews();

        BlockListTask blockListTask = new BlockListTask(BlockActivity.this);
        // The load runs asynchronously and onCreate does not wait for it to finish.
        blockListTask.execute();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        session = new LocaleHelper(newBase);
        String language;
        language = session.getLanguage();
        Locale newLocale = new Locale(language);
        Locale.setDefault(newLocale);

        // Copies the base configuration so that overriding the locale and font scale leaves the
        // original untouched.
        Configuration fontConfig = new Configuration(newBase.getResources().getConfiguration());
        fontConfig.fontScale = (float) 1.0;
        fontConfig.locale = newLocale;

        // Override configurations must be applied before resources are first used, which is why
        // this happens in attachBaseContext.
        applyOverrideConfiguration(fontConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // equals is called on the returned token, so getUserToken must not return null; an empty
        // token triggers checkAppUpdate("Main", false) on every resume.
        if(session.getUserToken().equals(""))
            MainApplication.instance.checkAppUpdate("Main", false);
    }

}
