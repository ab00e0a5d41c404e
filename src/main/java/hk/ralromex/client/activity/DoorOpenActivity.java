/*
 * Shows the door access screen, with the estate background and logo loaded through Glide from URLs
 * in the session. A RecyclerView lists DoorAccessItem entries through a DoorListAdapter built on
 * the static doorList, and a DoorAccessListTask fills it both on create and on pull-to-refresh. A
 * sliding panel holds links to the settings and contact screens, plus a ViewPager2 menu built from
 * MainActivity.instance.tabGroups, so MainActivity must already exist. The static showSuccessPopup
 * and showFailPopup show full-screen popups and start a background thread running the matching
 * task. The static instance and doorList are state shared with these helpers.
 */
package hk.ralromex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.callbacks.DoorAccessListTask;
import app.callbacks.DoorOpenFailDelayTask;
import app.callbacks.DoorOpenPopupTouchListener;
import app.callbacks.DoorOpenSuccessTask;
import app.callbacks.PopupDismissTouchListener;

import app.home.DoorListAdapter;
import app.home.MenuPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import helper.LocaleHelper;

import hk.ralromex.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.DoorAccessItem;

public class DoorOpenActivity extends AppCompatActivity {

    /**
     * Set in onCreate, and needed there by the Glide calls and later by the popup inflaters.
     */
    public static DoorOpenActivity instance;
    /**
     * Static, and replaced with a fresh list both in onCreate and on every refresh.
     */
    public static List<DoorAccessItem> doorList;
    public DoorListAdapter adapter;
    public ArrayList<String> selectedItems;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;
    public PopupWindow loadingPopup;
    public MenuPagerAdapter menuAdapter;
    public ViewPager2 viewPager;
    public LocaleHelper session;
    public String doorListResponse;
    public String doorOpenResponse;

    public ImageView estateBgView;
    public ImageView estateImageView;

    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the Glide.with(instance) calls below.
        instance = this;
        setContentView(R.layout.activity_lock_dooropen);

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

        estateBgView = (ImageView) findViewById(R.id.estate_bg);
        // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk, so
        // reopening the screen can skip the download.
        Glide.with(instance).load(session.getEstateBg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estateBgView);

        estateImageView = (ImageView) findViewById(R.id.estate_img);
        Glide.with(instance).load(session.getEstateLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(estateImageView);

        // list 초기화
        doorList = new ArrayList<>();

        recyclerView = findViewById(R.id.myList);
        // Tells the RecyclerView that item changes never change its own size, so it can skip
        // laying itself out again.
        recyclerView.setHasFixedSize(true);
        //레이아웃 매니저 등록 (linear, grid 형식이 있음)
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.instance);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The layout manager above uses MainActivity.instance as its context, which is another
        // reason MainActivity must exist before this screen.
        recyclerView.setLayoutManager(linearLayoutManager);
        //어댑터에 리스트(데이터) 전달
        adapter = new DoorListAdapter(doorList);
        //리사이클러뷰에 어댑터 등록
        recyclerView.setAdapter(adapter);

        // 새로고침 개체 초기화
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        // 새로고침 리스너를 등록
        swipeRefresh.setOnRefreshListener(onRefreshListener);

        if (!session.getUserToken().equals("")) {
            session.getUserToken();
        }

        // 이전 버튼
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.door_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts the first load asynchronously, with the adapter already attached to the empty
        // list.
        DoorAccessListTask doorAccessListTask = new DoorAccessListTask(this);
        doorAccessListTask.execute();

        /**
         * Slide up
         */
        final SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.container);

        /**
         * Menu Setting/Contact
         */
        LinearLayout wrapAll = (LinearLayout) findViewById(R.id.menu_setting);
        wrapAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the panel after starting the next screen, so the panel is closed on
                // return.
                startActivity(new Intent(DoorOpenActivity.this, SettingActivity.class));
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // Reusing the variable does not affect the listener already attached to the settings view.
        wrapAll = (LinearLayout) findViewById(R.id.menu_contact);
        wrapAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoorOpenActivity.this, ContactActivity.class));
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        /**
         * ViewPager + TabLayout
         */
        viewPager = findViewById(R.id.menu_view_pager);
        // Menu entries come from MainActivity.instance.tabGroups, so MainActivity must already
        // exist.
        menuAdapter = new MenuPagerAdapter(instance, MainActivity.instance.tabGroups);
        // The adapter is set before the mediator attaches, which attach requires.
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(menuAdapter);

        //Tablayout
        TabLayout tabLayout = findViewById(R.id.menu_tab_layout);
        // The empty strategy leaves each tab with no text or icon, giving one blank tab per page.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    }
                }
        );
        // Keeps the tab count and selection in sync with the pager from here on.
        tabLayoutMediator.attach();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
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

    /**
     * Empties the adapter's list and redraws it at once, so stale rows vanish. It then swaps in a
     * new static list and starts a new task, the same way onCreate does.
     */
    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 새로고침 코드
            adapter.doors.clear();
            adapter.notifyDataSetChanged();
            DoorOpenActivity.doorList = new ArrayList<>();
            DoorAccessListTask doorAccessListTask = new DoorAccessListTask(DoorOpenActivity.this);
            doorAccessListTask.execute();
        }
    };

    /**
     * Inflates with the static instance rather than the activity argument. The true flag makes the
     * full-screen popup focusable, so touches and back presses go to the popup first. The
     * DoorOpenSuccessTask runs on a new plain thread, off the UI thread.
     */
    public static void showSuccessPopup(DoorOpenActivity activity, View view) {
        // Inflate the success layout
        LayoutInflater layoutInflater = LayoutInflater.from(DoorOpenActivity.instance);
        View customView = layoutInflater.inflate(R.layout.dooropen_success_layout,null, false);

        PopupWindow popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new PopupDismissTouchListener(activity, popupWindow));
        // Gives the popup window a background while letting the inflated layout show through.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown centred in the window that holds view, with no offset.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        Thread thread = new Thread(new DoorOpenSuccessTask(activity));
        thread.start();
    }

    /**
     * Does the same steps as showSuccessPopup but uses the fail layout, a
     * DoorOpenPopupTouchListener and a DoorOpenFailDelayTask.
     */
    public static void showFailPopup(DoorOpenActivity activity, View view) {
        // Inflate the fail layout
        LayoutInflater layoutInflater = LayoutInflater.from(DoorOpenActivity.instance);
        View customView = layoutInflater.inflate(R.layout.dooropen_fail_layout,null, false);

        PopupWindow popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new DoorOpenPopupTouchListener(activity, popupWindow));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        Thread thread = new Thread(new DoorOpenFailDelayTask(activity));
        // A new thread is started on each call, and no reference to it is kept here.
        thread.start();
    }
}
