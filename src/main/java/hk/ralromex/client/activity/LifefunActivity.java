/*
 * Changes only the stored link key and the WebView client. Layout, settings, back handling and the
 * update check all come from ShoppingActivity.
 */
package hk.ralromex.client.activity;

import android.os.Bundle;
import android.webkit.WebViewClient;

import app.callbacks.LifefunWebViewClient;

/**
 * Shows the lifefun page stored under "UserLifeFunLink".
 */
public class LifefunActivity extends ShoppingActivity {

    public static LifefunActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so LifefunWebViewClient can reach the screen through
        // this static from the moment loading begins.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new LifefunWebViewClient(this);
    }

    @Override
    public String linkKey() {
        return "UserLifeFunLink";
    }
}
