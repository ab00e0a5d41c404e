/*
 * Routes links clicked inside the shopping WebView and reports certificate errors.
 * shouldOverrideUrlLoading checks the URL prefix in order: tel: opens the dialer, home: and back:
 * act on the activity and its WebView, and alipayhk: and weixin: go to a named payment app or else
 * any matching app. Every other URL returns false, so the WebView loads it itself.
 * onReceivedSslError logs the error and asks MainActivity.instance to show its SSL error dialog.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.MainActivity;
import hk.ralromex.client.activity.ShoppingActivity;

public class ShoppingWebViewClient extends WebViewClient {
    public final ShoppingActivity activity;

    public ShoppingWebViewClient(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("url", String.valueOf(url.startsWith("alipayhk:")));
        Log.d("url", url);
        if (url.startsWith("tel:")) {
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } else if (url.startsWith("home:")) {
            // home: leaves the page through the activity's back handling, while back: only steps
            // back in the WebView history.
            activity.onBackPressed();
            return true;
        } else if (url.startsWith("back:")) {
            activity.webView.goBack();
            return true;
        }
        //【p】支付宝
        else if (url.startsWith("alipayhk:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("hk.alipay.wallet");
            // If no activity in the named package can take the intent, the intent is rebuilt
            // without a package so any app registered for the scheme may open it. The check uses
            // the static ShoppingActivity.instance.
            if (ShoppingActivity.instance.getPackageManager()
                    .queryIntentActivities(intent, 0)
                    .size() <= 0) {
                // app not installed: let any handler open the link
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If no app at all handles the URL, the link is left unopened.
            try {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        // 【p】微信
        else if (url.startsWith("weixin:")) {
            // This follows the same steps as the alipayhk: branch, aimed at the package set below.
            // If no app at all handles the URL, the caught ActivityNotFoundException is logged and
            // the URL is still reported as handled.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.tencent.mm");
            if (ShoppingActivity.instance.getPackageManager()
                    .queryIntentActivities(intent, 0)
                    .size() <= 0) {
                // app not installed: let any handler open the link
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        String message;
        Log.d("SslError : ", String.valueOf(error.getPrimaryError()));
        // Only the six listed primary errors produce a message and the dialog; any other code
        // returns at once without showing it.
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
            case SslError.SSL_DATE_INVALID:
                message = "The certificate is date invalid.";
                break;
            case SslError.SSL_INVALID:
                message = "The certificate is invalid.";
                break;
            default:
                return;
        }
        Log.d("SslError : ", message);
        MainActivity.instance.showSslErrorDialog();

    }
}
