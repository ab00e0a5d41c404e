/*
 * Shows the terms page in a WebView: onCreate sets up the view, installs a WebViewClient that
 * intercepts several custom URL schemes and handles certificate errors, and then starts a
 * TermInfoTask with this activity. attachBaseContext creates the LocaleHelper and applies the
 * stored language before onCreate runs. The static current field gives the URL handlers the live
 * instance for package queries and launches. Back presses walk the WebView history first and leave
 * the screen only when there is none left. onResume calls checkAppUpdate when the stored user
 * token is empty.
 */
package hk.ralromex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.List;
import java.util.Locale;

import app.callbacks.TermInfoTask;
import androidx.appcompat.app.AppCompatActivity;
import helper.LocaleHelper;

public class TermActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the URL handlers use it as the Context for package queries and app
     * launches.
     */
    public static TermActivity current;

    public String termResponse;
    public LocaleHelper prefManager;
    /**
     * Kept as a field so onBackPressed and the URL handlers can move through its history.
     */
    public WebView webView;

    @Override
    public void onBackPressed() {
        // A back press steps back one page while the WebView has history, and only closes the
        // screen, with a fade-out, once there is none.
        if(this.webView.canGoBack())
            this.webView.goBack();
        else {
            getOnBackPressedDispatcher().onBackPressed();
            this.overridePendingTransition(0, R.anim.activity_fade_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        TermActivity.current = this ;
        setContentView(R.layout.activity_term);

        MainApplication.instance.validateSession();
        prefManager.getEstateId();
        prefManager.getEstateName();
        prefManager.getUserBlockId();
        prefManager.getUserFloor();
        prefManager.getUnitName();
        prefManager.getUserName();
        prefManager.getUserPhone();

        ImageView backButton = findViewById(R.id.title_close);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon finishes the screen at once, skipping the history walk in
                // onBackPressed.
                TermActivity.this.finish();
            }
        });

        this.webView = (WebView) findViewById(R.id.booking_webview);
        final WebView webview = this.webView;
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                Log.d("url", String.valueOf(url.startsWith("alipayhk:")));
                if( url.startsWith( "tel:" ) ) {
                    Intent intent = new Intent( Intent.ACTION_DIAL );
                    intent.setData( Uri.parse( url ) );
                    startActivity( intent );
                    return true;
                }
                else if( url.startsWith( "home:" ) ) {
                    // Because this goes through onBackPressed, "home:" only steps back a page when
                    // the WebView has history, and leaves the screen only when it has none.
                    TermActivity.this.onBackPressed();
                    return true;
                }
                else if( url.startsWith( "back:" ) ) {
                    TermActivity.this.webView.goBack();
                    return true;
                }
                else if( url.startsWith( "alipayhk:" ) ) {
                    // The intent is pinned to one app package and started only if
                    // queryIntentActivities finds a match; with no match the URL is still
                    // consumed, nothing opens, and the fade transition is still applied.
                    Intent launchIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(  url  ) );
                    launchIntent.setPackage( "hk.alipay.wallet" );
                    List<ResolveInfo> list = TermActivity.this.current.getPackageManager().queryIntentActivities( launchIntent, 0 );
                    if( list.size() > 0 ) {
                        launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        TermActivity.this.current.startActivity( launchIntent );
                    }
                    TermActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                    return true;
                }
                else if( url.startsWith( "weixin:" ) ) {
                    Intent launchIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(  url  ) );
                    launchIntent.setPackage( "com.tencent.mm" );
                    List<ResolveInfo> list = TermActivity.this.current.getPackageManager().queryIntentActivities( launchIntent, 0 );
                    if( list.size() > 0 ) {
                        launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        TermActivity.this.current.startActivity( launchIntent );
                    }
                    TermActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                    return true;
                }
                else return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                Log.d("SslError : ",String.valueOf(error.getPrimaryError()));
                // The primary error code is logged first; only the six listed types go on to
                // showSslErrorDialog on MainActivity, and any other code returns after that log
                // line.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        Log.d("SslError : ","The certificate is date invalid.");
                        break;
                    case SslError.SSL_EXPIRED:
                        Log.d("SslError : ","The certificate has expired.");
                        break;
                    case SslError.SSL_IDMISMATCH:
                        Log.d("SslError : ","The certificate Hostname mismatch.");
                        break;
                    case SslError.SSL_INVALID:
                        Log.d("SslError : ","The certificate is invalid.");
                        break;
                    case SslError.SSL_NOTYETVALID:
                        Log.d("SslError : ","The certificate is not yet valid.");
                        break;
                    case SslError.SSL_UNTRUSTED:
                        Log.d("SslError : ","The certificate authority is not trusted.");
                        break;
                    default:
                        return;

                }
                MainActivity.instance.showSslErrorDialog();
            }
        });



        WebSettings webSettings = webview.getSettings();
        // JavaScript, DOM storage and script-opened windows are on for the page; LOAD_NO_CACHE
        // makes each load fetch from the network, and zoom is off while the wide viewport with
        // overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        // Started last, after the client and settings above are in place, so whatever the task
        // loads into the WebView goes through them.
        new TermInfoTask(this).execute();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // As in the settings screen, the stored language becomes the default locale and the
        // override configuration, with fontScale pinned to 1, applied before resources are first
        // used.
        prefManager = new LocaleHelper(newBase);

        String languageToLoad  = prefManager.getLanguage();
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = (float) 1;
        config.locale = locale;
        applyOverrideConfiguration(config);
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkAppUpdate runs with "Main" and false only when the stored user token is the empty
        // string.
        if(prefManager.getUserToken().equals("")){
            MainApplication.instance.checkAppUpdate("Main", false);
        }
    }
}
