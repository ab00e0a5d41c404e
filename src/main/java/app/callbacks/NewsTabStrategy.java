/*
 * Leaves every tab as the mediator makes it: onConfigureTab sets no text or icon, so the tabs get
 * neither from this class.
 */
package app.callbacks;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Sets nothing on the tabs. The task argument is not stored.
 */
public class NewsTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {

    public NewsTabStrategy(NewsLoadTask newsLoadTask) { }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) { }
}
