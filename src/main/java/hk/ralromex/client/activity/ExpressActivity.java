/*
 * Overrides only the two hooks that ShoppingActivity.onCreate calls, so the shared screen loads
 * the express link through ExpressWebViewClient.
 */
package hk.ralromex.client.activity;

import android.os.Bundle;
import android.webkit.WebViewClient;

import app.callbacks.ExpressWebViewClient;

/**
 * Shows the express page stored under "UserExpressLink".
 */
public class ExpressActivity extends ShoppingActivity {

    public static ExpressActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the static reference already exists while the WebView
        // client is built and the first page starts loading.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new ExpressWebViewClient(this);
    }

    @Override
    public String linkKey() {
        return "UserExpressLink";
    }
}
