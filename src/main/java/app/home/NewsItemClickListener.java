/*
 * Handles a tap on a news row: it takes the item at the stored position from the adapter's list,
 * stores it as NewsActivity.instance.selectedNews, and starts NewsDetailActivity with a fade
 * transition.
 */
package app.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.NewsActivity;
import hk.ralromex.client.activity.NewsDetailActivity;

import app.model.NewsItem;

public class NewsItemClickListener implements View.OnClickListener {
    public final NewsAdapter adapter;
    public final int position;

    public NewsItemClickListener(NewsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Log.d("myLog", "Click-clack position " + this.position);
        NewsItem item = this.adapter.items.get(this.position);
        NewsActivity activity = NewsActivity.instance;
        activity.selectedNews = item;
        activity.startActivity(new Intent(NewsActivity.instance, NewsDetailActivity.class));
        // overridePendingTransition comes right after startActivity so that the fade applies to
        // this launch; NewsActivity.instance must be non-null.
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
