/*
 * Sets up a WebView screen whose page address comes from stored preferences. attachBaseContext
 * creates the session and applies the stored language before onCreate runs. onCreate then builds
 * the WebView through the createWebViewClient and linkKey hooks, which are the only things
 * subclasses override. The static instance points at the most recently created screen, a subclass
 * included.
 */
package hk.ralromex.client.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ShoppingWebViewClient;

import helper.LocaleHelper;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.Locale;

/**
 * Shows the e-shop page stored under "UserEshopLink" in a WebView, as BookingActivity does for
 * booking. ExpressActivity and LifefunActivity change only the link and the WebView client.
 */
public class ShoppingActivity extends AppCompatActivity {

    public static ShoppingActivity instance;
    public WebView webView;
    public LocaleHelper session;

    @Override
    public void onBackPressed() {
        // WebView history is walked first; the screen closes only when there is no page to go back
        // to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
            // The fade-out is applied after the dispatcher has handled back.
            overridePendingTransition(0, R.anim.activity_fade_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Reuses the booking layout, so title_close and booking_webview must stay in it.
        setContentView(R.layout.activity_booking);

        ImageView closeBtn = (ImageView) findViewById(R.id.title_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes directly, without walking WebView history and without the fade-out that
                // back uses.
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.booking_webview);
        // The client is set before loadUrl below, so the very first page load already goes through
        // it.
        webView.setWebViewClient(createWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // No cache is used, so each visit refetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        // Relies on session having been set in attachBaseContext. A link key that was never stored
        // loads an empty address.
        webView.loadUrl(session.preferences.getString(linkKey(), ""));
    }

    public WebViewClient createWebViewClient() {
        return new ShoppingWebViewClient(this);
    }

    public String linkKey() {
        return "UserEshopLink";
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        session = new LocaleHelper(newBase);
        // Locale.setDefault changes the process-wide default, not only this screen's.
        Locale newLocale = new Locale(session.getLanguage());
        Locale.setDefault(newLocale);

        Configuration fontConfig = new Configuration(newBase.getResources().getConfiguration());
        // Font scale is fixed at 1.0, so the system font-size setting does not enlarge text on
        // this screen.
        fontConfig.fontScale = (float) 1.0;
        fontConfig.locale = newLocale;
        applyOverrideConfiguration(fontConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update check runs only when no user token is stored, i.e. when getUserToken returns
        // its empty default.
        if (session.getUserToken().equals(""))
            MainApplication.instance.checkAppUpdate("Main", false);
    }
}
