/*
 * Routes link clicks inside the express web view: custom URL schemes open the phone dialer, close
 * the screen, step back in web history, or hand a link to an external app, and all other URLs load
 * in the web view. SSL errors with codes 0 to 5 are logged and reported through
 * MainActivity.instance's dialog. It relies on the activity's webView field and ExpressActivity's
 * static context, and both must be set before links are followed.
 */
package app.callbacks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.ExpressActivity;
import hk.ralromex.client.activity.MainActivity;

public class ExpressWebViewClient extends WebViewClient {

    public final ExpressActivity activity;

    public ExpressWebViewClient(ExpressActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true means the URL was handled here and the web view does not load it; false lets
     * the web view load it. Prefixes are checked in order, so "tel:12345" opens the dialer with
     * 12345 filled in and never navigates.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.d("url", String.valueOf(url.startsWith("alipayhk:")));
        Log.d("url", url);

        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } else if (url.startsWith("home:")) {

            // "home:" ends the page through the activity's back handling, not through the web
            // view.
            activity.onBackPressed();

            return true;

        } else if (url.startsWith("back:")) {

            // "back:" steps back in the web view's own history, not the activity stack.
            activity.webView.goBack();

            return true;

        } else if (url.startsWith("alipayhk:")) {

            Activity host = activity;
            // Prefer the AlipayHK app, fall back to any app that can open the link
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("hk.alipay.wallet");
            // When no installed activity matches the package-restricted intent, the list is empty
            // and a plain intent without a package is used instead.
            if (ExpressActivity.context.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // setFlags replaces any flags, so the fallback intent carries only NEW_TASK, just
                // like the first one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If no app at all handles the URL, the link is left unopened.
            try {
                host.startActivity(intent);
                // The fade animation is set only when startActivity succeeds, because the
                // exception skips this line.
                host.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            return true;

        } else if (url.startsWith("weixin:")) {

            Activity host = activity;
            // Prefer the WeChat app, fall back to any app that can open the link
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.tencent.mm");
            if (ExpressActivity.context.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If no app at all handles the URL, the link is left unopened.
            try {
                host.startActivity(intent);
                host.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.d("SslError : ", String.valueOf(error.getPrimaryError()));
        String message = null;
        // Codes 0 to 5 each pick a log message; any other code returns here, so it is neither
        // logged as text nor shown in a dialog.
        switch (error.getPrimaryError()) {
            case 0:
                message = "The certificate is not yet valid.";
                break;

            case 1:
                message = "The certificate has expired.";
                break;

            case 2:
                message = "The certificate Hostname mismatch.";
                break;

            case 3:
                message = "The certificate authority is not trusted.";
                break;

            case 4:
                message = "The certificate is date invalid.";
                break;

            case 5:
                message = "The certificate is invalid.";
                break;

            default:
                return;
        }

        Log.d("SslError : ",  message);

        // The dialog is shown on MainActivity.instance, not on this activity, so that static
        // instance must exist whenever this web view gets an SSL error.
        MainActivity.instance.showSslErrorDialog();
    }

}
