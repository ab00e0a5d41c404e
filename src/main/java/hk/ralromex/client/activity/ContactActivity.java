/*
 * Wraps a WebView in the same scheme-intercepting shell as the booking screen, but does not load a
 * URL itself. Instead, an InfoLoadTask is given this activity and started once the WebView and its
 * settings are in place, and webView and contactInfo are public fields. The alipayhk: and weixin:
 * links open only when their target package resolves, and otherwise nothing is opened. onCreate
 * calls validateSession before it reads any session values, and attachBaseContext sets the locale
 * and font scale before that.
 */
package hk.ralromex.client.activity;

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

import app.callbacks.InfoLoadTask;

import helper.LocaleHelper;

import hk.ralromex.client.R;
import hk.ralromex.client.application.MainApplication;

import java.util.Locale;

public class ContactActivity extends AppCompatActivity {

    public String contactInfo;
    public static ContactActivity instance;
    public WebView webView;
    public LocaleHelper session;

    @Override
    public void onBackPressed() {
        // Steps back through web history first and leaves with a fade only when there is no
        // earlier page.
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
        setContentView(R.layout.activity_contact);

        /**
         * Get User Info
         */
        MainApplication.instance.validateSession();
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
                Log.d("url", String.valueOf(url.startsWith("alipayhk:")));
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("home:")) {
                    // Goes through onBackPressed, so the activity closes only once web history is
                    // empty.
                    onBackPressed();
                    return true;
                } else if (url.startsWith("back:")) {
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

            // Starts the activity only when the package on the intent resolves, so there is no
            // fallback and no exception to catch. For example, if no activity matches, the list is
            // empty and nothing opens, but the URL is still consumed.
            private void openAliPayHK(String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("hk.alipay.wallet");
                if (instance.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    // The new-task flag is set only after a handler has been found.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    instance.startActivity(intent);
                }

                // Runs whether or not an activity was started.
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }

            // Follows the same steps as openAliPayHK with a different package, so a missing
            // package means the link opens nothing.
            private void openWeChat(String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.tencent.mm");
                if (instance.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    instance.startActivity(intent);
                }

                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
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
                    default:
                        // Codes outside the six return here without a dialog.
                        return;
                }
                Log.d("SslError : ", message);
                MainActivity.instance.showSslErrorDialog();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); //Load the entire page when first loaded

        webSettings.setSupportZoom(false); //To hide the zoom in-out button
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        /**
         * Contact Info
         */
        InfoLoadTask infoLoadTask = new InfoLoadTask(ContactActivity.this);
        // Started last, so the WebView is fully configured before the task runs.
        infoLoadTask.execute();

    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, which is why session is ready when onCreate uses it.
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
        // The update check runs on every resume while the token is empty; the token must be
        // non-null.
        if(session.getUserToken().equals(""))
            MainApplication.instance.checkAppUpdate("Main", false);
    }

}
