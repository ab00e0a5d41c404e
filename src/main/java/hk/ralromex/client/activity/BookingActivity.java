/*
 * Hosts a WebView that loads the URL stored under "UserBookingLink" in the session preferences and
 * intercepts custom link schemes. tel: links open the dialer, home: runs the back handling, back:
 * steps through web history, and alipayhk: and weixin: links are handed to external apps. The back
 * handler walks web history first and leaves the screen only when no earlier page remains. The
 * session helper, the locale and the fixed font scale are all set up in attachBaseContext, which
 * runs before onCreate. The static instance is assigned in onCreate and is used by the link
 * helpers to query the package manager.
 */
package hk.ralromex.client.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;

import helper.LocaleHelper;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.Locale;

public class BookingActivity extends AppCompatActivity {

    /**
     * Static, so it points at whichever BookingActivity ran onCreate most recently.
     */
    public static BookingActivity instance;
    public WebView webView;
    public LocaleHelper session;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }else {
            getOnBackPressedDispatcher().onBackPressed();
            overridePendingTransition(0, R.anim.activity_fade_out);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_booking);

        /**
         * Get User Info
         */
        session.getUserToken();
        session.getUserName();
        session.getUserId();
        session.getUserPhone();
        session.getEstateId();
        session.getUserBlockId();
        session.getUnitName();

        /**
         * title
         */
        ImageView closeBtn = (ImageView) findViewById(R.id.title_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen right away without stepping back through web history.
                finish();
            }
        });

        /**
         * WebView
         */
        webView = (WebView) findViewById(R.id.booking_webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Logs only whether the URL has the alipayhk: prefix.
                Log.d("url", String.valueOf(url.startsWith("alipayhk:")));
                if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("home:")) {
                    // Calls this activity's onBackPressed, which goes back in web history when it
                    // can, so home: leaves the screen only when history is empty.
                    onBackPressed();
                    return true;
                } else if (url.startsWith("back:")) {
                    // Unlike home:, this only steps the WebView back and never leaves the
                    // activity.
                    webView.goBack();
                    return true;
                } else if (url.startsWith("alipayhk:")) {
                    openAliPayHK(url);
                    return true;
                } else if (url.startsWith("weixin:")) {
                    openWeChat(url);
                    return true;
                }

                return false;
            }

            // Tries the Alipay HK app first; if no activity in that package resolves the intent,
            // it falls back to any app handling the scheme. With no handler at all, the link is
            // left unopened.
            private void openAliPayHK(String url) {
                Log.d("url", url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("hk.alipay.wallet");
                if (instance.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
                    // The fallback intent has no package, so the system resolves it by the URL
                    // scheme alone.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                try {
                    startActivity(intent);
                    // This transition runs only if startActivity returned without throwing.
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Follows the same steps as openAliPayHK but targets a different package. For example,
            // a weixin: link with that package absent gets an empty query result, so the generic
            // intent is used. If nothing handles it, the exception is logged and the page stays as
            // it was, because the URL was already consumed.
            private void openWeChat(String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.tencent.mm");
                if (instance.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                try {
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("SslError : ", String.valueOf(error.getPrimaryError()));
                String message = null;
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        message = "The certificate is date invalid.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_INVALID:
                        message = "The certificate is invalid.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    // Any other code returns here, so only the first log line is written and no
                    // dialog is shown.
                    default:
                        return;
                }
                Log.d("SslError : ", message);
                MainActivity.instance.showSslErrorDialog();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // With a wide viewport and overview mode, the page's viewport meta tag is honoured and the
        // page is first shown zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); //Load the entire page when first loaded

        webSettings.setSupportZoom(false); //To hide the zoom in-out button
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Every load goes to the network and ignores cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);

        // Lets page scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Turns on localStorage and sessionStorage for the page.
        webSettings.setDomStorageEnabled(true);

        /**
         * webview url
         */
        webView.loadUrl(session.preferences.getString("UserBookingLink", ""));

    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, which is why session is already set when onCreate reads from it.
        session = new LocaleHelper(newBase);
        String language;
        language = session.getLanguage();
        Locale newLocale = new Locale(language);
        Locale.setDefault(newLocale);

        Configuration fontConfig = new Configuration(newBase.getResources().getConfiguration());
        fontConfig.fontScale = (float) 1.0;
        fontConfig.locale = newLocale;

        applyOverrideConfiguration(fontConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty token triggers the update check on every resume; the token must not be null.
        if(session.getUserToken().equals(""))
            MainApplication.instance.checkAppUpdate("Main", false);
    }

}
