// Stand-in for Material's TabLayoutMediator: attach() puts one tab per pager page and lets the strategy configure it.
package com.google.android.material.tabs;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class TabLayoutMediator {

    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }

    private final TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabConfigurationStrategy strategy;

    public TabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy strategy) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.strategy = strategy;
    }

    public void attach() {
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        // Tabs are built once here, with no selection syncing or rebuild on adapter changes, both
        // of which Material's attach registers.
        tabLayout.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TabLayout.Tab tab = new TabLayout.Tab(tabLayout.getContext());
            tabLayout.addView(tab);
            strategy.onConfigureTab(tab, i);
        }
    }
}
