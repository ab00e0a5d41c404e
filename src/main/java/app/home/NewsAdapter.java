/*
 * Shows a list of NewsItem objects in a RecyclerView, one news_item layout per entry, with block,
 * title, content, date and a thumbnail. onCreateViewHolder keeps the inflated view's context,
 * which onBindViewHolder then uses for strings and for Glide. Each bound row gets a
 * NewsItemClickListener holding its position.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hk.ralromex.client.R;

import java.util.List;

import app.model.NewsItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NewsAdapter extends RecyclerView.Adapter {
    /**
     * Set from an inflated view rather than in the constructor, so it is null until
     * onCreateViewHolder runs; RecyclerView creates a holder before binding one, so binds see it
     * set.
     */
    public Context context;
    public List<NewsItem> items;

    public static final class NewsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cover;
        public TextView blockText;
        public TextView titleText;
        public TextView contentText;
        public TextView dateText;
        public ImageView thumb;

        public NewsViewHolder(View itemView) {
            super(itemView);

            this.cover = (LinearLayout) itemView.findViewById(R.id.news_cover);
            this.thumb = (ImageView) itemView.findViewById(R.id.news_thumb);
            this.blockText = (TextView) itemView.findViewById(R.id.news_block);
            this.titleText = (TextView) itemView.findViewById(R.id.news_title);
            this.contentText = (TextView) itemView.findViewById(R.id.news_content);
            this.dateText = (TextView) itemView.findViewById(R.id.news_date);
        }
    }

    /**
     * Rejects a null list up front; the list is kept by reference, so the caller's later edits are
     * seen on the next bind.
     */
    public NewsAdapter(List<NewsItem> data) {
        if (data == null) {
            throw new IllegalArgumentException("modelData must not be null");
        } else {
            this.items = data;

            SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
        this.context = view.getContext();
        return new NewsViewHolder(view);
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final NewsViewHolder holder2 = (NewsViewHolder) holder;
        getItemCount();
        final NewsItem currentItem = this.items.get(position);
        String newsId = currentItem.newsId;
        String block = currentItem.block;
        final String title = currentItem.title;
        String content = currentItem.content;
        String thumbUrl = currentItem.thumbUrl;

        String date = currentItem.date;

        holder2.blockText.setText(block);
        holder2.titleText.setText(title);
        holder2.contentText.setText(content);
        // The date line is the news_provide_date string with the raw date appended directly, with
        // no separator added here.
        holder2.dateText.setText(this.context.getString(R.string.news_provide_date) + date);
        int mod = position % 2;

        // Glide loads the thumbnail off the main thread and sets it when ready;
        // DiskCacheStrategy.ALL keeps both the source data and the decoded image in the disk
        // cache.
        Glide.with(this.context)
                .load(thumbUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder2.thumb);

        // The listener keeps the position from bind time, so a tap reads whatever item sits at
        // that index of items when it happens.
        holder2.cover.setOnClickListener(new NewsItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
