/*
 * Checks the main screen after login: the estate and weather images and readings, and how the
 * seven menu titles are grouped into tabs by each block's availability flags. It also checks that
 * every menu cell opens its screen and collapses the sliding panel, that the shared sliding menu
 * appears on other screens, and that Back asks before quitting. Image checks compare one pixel of
 * each loaded drawable with the colour png derives from the image's URL, so no stored bitmaps are
 * needed. Several tests edit the back end's estate data and call home again to see the menu
 * regrouped.
 */
package hk.ralromex.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import app.home.MainMenuAdapter;
import app.home.MenuPagerAdapter;
import hk.ralromex.client.activity.*;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

    static final List<String> TITLES = List.of("最新消息", "設施預約", "遙距開門", "訪客二維碼", "網上商店", "生活娛樂", "速遞服務");

    static int pixel(Drawable d) {
        // Reads only the top-left pixel and requires a BitmapDrawable; a single-colour image makes
        // that one pixel enough.
        return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
    }

    /** The colour the back end paints the image at this URL. */
    static int png(String url) {
        // Only the URL's path feeds the hash, so the host and the query don't change the colour.
        // The low 24 bits become RGB, and the alpha byte is forced to 0xFF to match how an opaque
        // bitmap pixel reads back.
        return 0xFF000000 | (URI.create(url).getPath().hashCode() & 0xFFFFFF);
    }

    @Test
    public void homeShowsEstateWeatherMenusAndStoresBlocks() throws Exception {
        MainActivity main = home("91234567");
        JSONObject estate = backend.data().getJSONArray("estates").getJSONObject(0), weather = estate.getJSONObject("weather");
        // images and the urls array below are in the same order, so index i pairs each view with
        // the URL it should have loaded.
        ImageView[] images = {main.estateBgView, main.estateImageView, main.weatherIconView, main.weatherIconView1, main.weatherIconView2};
        // Waits for all five images, so that no pixel check sees a view that is still empty.
        waitUntil(() -> Arrays.stream(images).allMatch(v -> v.getDrawable() != null));
        JSONArray warnings = weather.getJSONArray("warning_icons");
        String[] urls = {estate.getString("estate_bg"), estate.getString("estate_logo"), weather.getString("weather_icon"), warnings.getString(0), warnings.getString(1)};
        // The URL doubles as the failure message, naming the image that came out wrong.
        for (int i = 0; i < urls.length; i++) assertEquals(urls[i], png(urls[i]), pixel(images[i].getDrawable()));
        // Only two warning icons are compared, and the third warning slot must stay empty.
        assertNull(main.weatherIconView3.getDrawable());
        assertEquals("28 82", main.weatherTemperatureView.getText() + " " + main.weatherHumidityView.getText());
        // Every flag "Y": groups of at most four, a tab and a page each in both pagers.
        assertEquals(List.of(TITLES.subList(0, 4), TITLES.subList(4, 7)), main.tabGroups);
        // Two groups give two tabs in each of the two tab layouts.
        assertEquals(2, main.mainTabLayout.getChildCount());
        assertEquals(2, main.bannerTabLayout.getChildCount());
        // The last block's flags and links stay.
        assertEquals("12 N Y Y https://app.service.example/booking/estate1 https://app.service.example/express/estate1 https://app.service.example/eshop/estate1", String.join(" ",
                prefs.getUserBlockId(), prefs.getUserShop(), prefs.getUserLock(), prefs.preferences.getString("UserExpress", ""),
                prefs.preferences.getString("UserBookingLink", ""), prefs.preferences.getString("UserExpressLink", ""), prefs.preferences.getString("UserEshopLink", "-")));
    }

    @Test
    public void menuTabsFollowTheFlags() throws Exception {
        // Member 102 has no block with express.
        assertEquals(List.of(TITLES.subList(0, 4), TITLES.subList(4, 6)), home("61234567").tabGroups);
        // Each later call to home reads the edited flags, so the same member's menu shrinks step
        // by step.
        JSONArray blocks = backend.data().getJSONArray("estates").getJSONObject(0).getJSONArray("blocks");
        // Turning off booking and door locks on every block removes the second, third and fourth
        // titles, which leaves a single group of four.
        for (int i = 0; i < blocks.length(); i++) blocks.getJSONObject(i).put("is_booking_available", "N").put("is_doorlocker_available", "N");
        assertEquals(List.of(List.of(TITLES.get(0), TITLES.get(4), TITLES.get(5), TITLES.get(6))), home("91234567").tabGroups);
        // With the shop, life and express flags also off, only the first title is left.
        for (int i = 0; i < blocks.length(); i++) blocks.getJSONObject(i).put("is_eshop_available", "N").put("is_lifefun_available", "N").put("is_express_available", "N");
        assertEquals(List.of(List.of(TITLES.get(0))), home("91234567").tabGroups);
    }

    @Test
    public void menuCellsOpenTheirScreensFromEveryPosition() throws Exception {
        MainActivity main = home("91234567");
        // screens and icons are indexed like TITLES, so k picks the expected screen and icon for
        // any cell.
        List<Class<?>> screens = List.of(NewsActivity.class, BookingActivity.class, DoorOpenActivity.class, DoorQrCodeActivity.class,
                ShoppingActivity.class, LifefunActivity.class, ExpressActivity.class);
        int[] icons = {R.drawable.ic_enotice_icon_v2, R.drawable.ic_booking_icon_v3, R.drawable.ic_access_icon_v2, R.drawable.ic_qrcode_icon_v2,
                R.drawable.ic_eshop_icon_v2, R.drawable.ic_fun_of_life_logo_color, R.drawable.ic_consol_icon_v2};
        // Seven rows, each title once in each of the four cells.
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        for (int r = 0; r < 7; r++) {
            rows.add(new ArrayList<>());
            // Row r, cell c holds title (r + c) % 7. For example, row 5, cell 3 gives 8 % 7 = 1,
            // the second title. Over seven rows, every title lands once in every cell.
            for (int c = 0; c < 4; c++) rows.get(r).add(TITLES.get((r + c) % 7));
        }
        // An eighth, short row holds one real title and an unknown one, for the holder checks
        // further down.
        rows.add(new ArrayList<>(List.of(TITLES.get(4), "?")));
        for (ViewPager2 pager : new ViewPager2[] {main.mainViewPager, main.bannerViewPager}) {
            // MenuPagerAdapter is held as a MainMenuAdapter, so both pagers go through the same
            // holder type and the same checks.
            MainMenuAdapter adapter = pager == main.mainViewPager ? new MainMenuAdapter(main, rows) : new MenuPagerAdapter(main, rows);
            pager.setAdapter(adapter);
            // Child 0 of a ViewPager2 is its inner RecyclerView, and each child of that is one row
            // page.
            ViewGroup pages = (ViewGroup) pager.getChildAt(0);
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 4; c++) {
                    int k = (r + c) % 7;
                    // In a cell, child 0 is the icon and child 1 is the title.
                    ViewGroup cell = (ViewGroup) ((ViewGroup) pages.getChildAt(r)).getChildAt(c);
                    assertEquals(TITLES.get(k), ((TextView) cell.getChildAt(1)).getText());
                    assertEquals(pixel(main.getDrawable(icons[k])), pixel(((ImageView) cell.getChildAt(0)).getDrawable()));
                    // The panel is expanded before each tap, so the check after the tap proves
                    // that the tap collapsed it.
                    main.slidingLayout.setPanelState(PanelState.EXPANDED);
                    cell.performClick();
                    assertEquals(screens.get(k).getName(), nextStarted().getComponent().getClassName());
                    assertEquals(PanelState.COLLAPSED, main.slidingLayout.getPanelState());
                }
            }
            // A full row's holder, recycled for the short last row, shows and answers for its two cells only.
            MainMenuAdapter.MainMenuViewHolder row = (MainMenuAdapter.MainMenuViewHolder) adapter.onCreateViewHolder(pages, 0);
            // Binding full row 0 and then short row 7 into the same holder checks that the cells
            // row 7 lacks are hidden, not left showing row 0.
            adapter.onBindViewHolder(row, 0);
            adapter.onBindViewHolder(row, 7);
            assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE), Arrays.asList(row.cell1Layout.getVisibility(),
                    row.cell2Layout.getVisibility(), row.cell3Layout.getVisibility(), row.cell4Layout.getVisibility()));
            assertEquals("?", row.title2.getText().toString());
            assertNull(row.icon2.getDrawable());
            // performClick returns false when a view has no click listener, so the unknown title
            // opens nothing.
            assertFalse(row.cell2Layout.performClick());
            assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void slidingMenusShowTheGroupsAndOpenSettingsAndContact() throws Exception {
        MainActivity main = home("91234567");
        List<String> all = new ArrayList<>(TITLES);
        all.addAll(List.of("設定 / Settings", "聯絡我們 / Contact us"));
        // The same menu is checked on the main screen and on two screens built fresh here.
        for (Class<? extends Activity> type : List.of(MainActivity.class, NewsActivity.class, DoorOpenActivity.class)) {
            Activity screen = type == MainActivity.class ? main : Robolectric.buildActivity(type).setup().get();
            ViewGroup menu = (ViewGroup) screen.findViewById(R.id.menu_view_pager);
            // Child 0 of the menu pager holds its pages, and two of them appear once the menu has
            // loaded.
            waitUntil(() -> ((ViewGroup) menu.getChildAt(0)).getChildCount() == 2);
            assertEquals(type.getSimpleName(), 2, ((TabLayout) screen.findViewById(R.id.menu_tab_layout)).getChildCount());
            // The pager's parent also holds the settings and contact items, so all nine texts must
            // appear in this order.
            assertEquals(all, texts((View) menu.getParent()));
            SlidingUpPanelLayout panel = screen.findViewById(R.id.sliding_layout);
            for (int id : new int[] {R.id.menu_setting, R.id.menu_contact}) {
                panel.setPanelState(PanelState.EXPANDED);
                screen.findViewById(id).performClick();
                assertEquals((id == R.id.menu_setting ? SettingActivity.class : ContactActivity.class).getName(), nextStarted().getComponent().getClassName());
                assertEquals(PanelState.COLLAPSED, panel.getPanelState());
            }
        }
    }

    @Test
    public void backAsksBeforeQuittingAndCancelStays() throws Exception {
        MainActivity main = home("91234567");
        // Both a down and an up are sent, as a real Back press gives.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("離開程式", shadowOf(dialog).getTitle());
        // The negative button dismisses the prompt and leaves the main screen running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}
