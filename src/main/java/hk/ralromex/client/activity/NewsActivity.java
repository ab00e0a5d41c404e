/*
 * News list screen that shows the estate background and logo and a vertical RecyclerView of
 * NewsItem backed by a static list, with swipe-to-refresh that clears and reloads that list.
 * attachBaseContext creates prefManager and sets the locale before onCreate runs. onCreate then
 * sets the static instance, builds the list, takes the category filter from stored preferences and
 * starts LoadNewsListTask and NewsLoadTask. The slide-up panel's setting and contact entries open
 * those screens and collapse the panel, as on the home screen.
 */
package hk.ralromex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hk.ralromex.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callbacks.NewsLoadTask;
import tasks.LoadNewsListTask;

import app.home.MenuPagerAdapter;
import app.home.NewsAdapter;

import helper.LocaleHelper;

import app.model.NewsItem;

public class NewsActivity extends AppCompatActivity {

    public static NewsActivity instance = null;
    public LocaleHelper prefManager;

    public List<String> categoryIds;
    public List<String> categoryNames;
    /**
     * Empty unless a news block is stored; onCreate copies the stored value in when it is
     * non-empty.
     */
    public String filterValue;
    public NewsItem selectedNews;

    public ViewPager2 newsViewPager;
    public TabLayout newsTabLayout;
    public MenuPagerAdapter newsPagerAdapter;
    public String titleText, newsBlocksResponse;

    public ImageView estateBgView;
    public ImageView estateImageView;

    /**
     * Static, so it outlives a single activity instance; onCreate and each refresh replace it with
     * a new empty list.
     */
    public static List<NewsItem> newsList;
    public NewsAdapter newsAdapter;
    public RecyclerView newsRecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Clears the adapter's items and redraws first, so the old rows vanish at once; it then swaps
     * in a new list and reloads it in the background.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            newsAdapter.items.clear();
            newsAdapter.notifyDataSetChanged();
            newsList = new ArrayList<>();
            new LoadNewsListTask(NewsActivity.this).execute();
        }
    };

    /**
     * The dispatcher performs the default back handling, then the exit animation is overridden to
     * fade this screen out with no enter animation for the screen below.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsActivity.instance = this;
        setContentView(R.layout.activity_news);

        prefManager.getUserToken();
        prefManager.getUserName();
        prefManager.getUserId();
        prefManager.getUserPhone();

        prefManager.getUserEstateJson();
        prefManager.getEstateId();

        prefManager.getEstateId();

        estateBgView = (ImageView) findViewById(R.id.estate_bg);
        Glide.with(instance).load(prefManager.getEstateBg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estateBgView);

        estateImageView = (ImageView) findViewById(R.id.estate_img);
        Glide.with(instance).load(prefManager.getEstateLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estateImageView);

        // The adapter is built from the list created here. The layout manager takes
        // MainActivity.instance as its context, so this screen expects the home screen to have run
        // onCreate first.
        newsList = new ArrayList<>();
        newsRecyclerView = findViewById(R.id.myList);
        // Tells RecyclerView that item changes never change its own size, so it can skip relaying
        // out the container when rows change.
        newsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.instance);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(newsList);
        newsRecyclerView.setAdapter(newsAdapter);

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        filterValue = "";

        if (!prefManager.getUserNewsBlock().equals(""))
            filterValue = prefManager.getUserNewsBlock();

        LinearLayout back = (LinearLayout) findViewById(R.id.news_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both tasks receive this activity; the refresh listener restarts only LoadNewsListTask.
        new LoadNewsListTask(this).execute();
        new NewsLoadTask(this).execute();

        // A local variable, captured by the two click listeners below; it is never reassigned,
        // which lets the anonymous classes use it.
        SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        ConstraintLayout container = (ConstraintLayout) findViewById(R.id.container);

        LinearLayout settingMenu = (LinearLayout)findViewById(R.id.menu_setting);
        settingMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewsActivity.this, SettingActivity.class));
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        LinearLayout contactMenu = (LinearLayout)findViewById(R.id.menu_contact);
        contactMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewsActivity.this, ContactActivity.class));
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    /**
     * Runs before onCreate, so prefManager exists when onCreate reads it. As on the home screen,
     * the stored language sets the locale and fontScale is pinned at 1.0 before resources are
     * read.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        prefManager = new LocaleHelper(newBase);
        String language = prefManager.getLanguage();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        config.locale = locale;
        applyOverrideConfiguration(config);
    }
}
