/*
 * Tests the web-view screens and push notifications. The web tests open each screen from home's
 * menu or build it directly, then drive its WebViewClient through shouldOverrideUrlLoading and the
 * web view shadow's history to check dial, back, home and wallet links. Wallet links run in three
 * rounds: with no handler, with a generic handler, and with handlers under the wallets' own
 * packages. The push tests hand RemoteMessage objects to the messaging service and read the
 * notifications and their content intents through the NotificationManager shadow.
 */
package hk.ralromex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.messaging.RemoteMessage;

import hk.ralromex.client.activity.BookingActivity;
import hk.ralromex.client.activity.ContactActivity;
import hk.ralromex.client.activity.ExpressActivity;
import hk.ralromex.client.activity.LifefunActivity;
import hk.ralromex.client.activity.MainActivity;
import hk.ralromex.client.activity.ShoppingActivity;
import hk.ralromex.client.activity.TermActivity;
import hk.ralromex.client.service.MyFirebaseMessagingService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebAndPushTest extends AppTestBase {

    /**
     * The host the screens load from; the menu test adds a path and the estate to it.
     */
    private static final String SERVICE = "https://app.service.example/";
    /**
     * Screens that all use the booking_webview id and are driven through the same link handling.
     */
    private static final List<Class<? extends Activity>> PAGES = List.of(BookingActivity.class, ShoppingActivity.class,
            ExpressActivity.class, LifefunActivity.class, TermActivity.class, ContactActivity.class);
    /**
     * Each row holds a wallet link and the package its handler is registered under in the last
     * round.
     */
    private static final String[][] WALLETS = {{"alipayhk://pay?order=1", "hk.alipay.wallet"}, {"weixin://wxpay/order/1", "com.tencent.mm"}};

    private final Application app = RuntimeEnvironment.getApplication();

    private static WebView web(Activity page) {
        return page.findViewById(R.id.booking_webview);
    }

    private static WebViewClient client(Activity page) {
        return shadowOf(web(page)).getWebViewClient();
    }

    @Test
    public void webScreensOpenFromMenuWithTheirLinks() throws Exception {
        MainActivity main = home("91234567");
        // Each cell holds the menu title, the screen class it opens and its path segment, so
        // "booking" expects SERVICE + "booking/estate1".
        Object[][] cells = {{R.string.title_booking, BookingActivity.class, "booking"}, {R.string.title_eshop, ShoppingActivity.class, "eshop"},
                {R.string.title_express, ExpressActivity.class, "express"}, {R.string.title_lifefun, LifefunActivity.class, "lifefun"}};
        for (Object[] cell : cells) {
            NewsTest.tapMenu(main.mainViewPager, main.getString((Integer) cell[0]));
            Activity page = launch(nextStarted());
            assertEquals(cell[1], page.getClass());
            ShadowWebView shadow = shadowOf(web(page));
            assertEquals(SERVICE + cell[2] + "/estate1", shadow.getLastLoadedUrl());
            shadow.pushEntryToHistory(SERVICE + "a");
            shadow.pushEntryToHistory(SERVICE + "b");
            page.onBackPressed();
            // With two history entries, the first back press goes back in the page.
            assertEquals(1, shadow.getGoBackInvocations());
            assertFalse(page.isFinishing());
            page.onBackPressed();
            // The second back press finishes the screen.
            assertTrue(page.isFinishing());
        }
        Activity booking = Robolectric.buildActivity(BookingActivity.class).setup().get();
        Activity shop = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        // The close button in the title bar finishes the screen.
        booking.findViewById(R.id.title_close).performClick();
        shop.findViewById(R.id.title_close).performClick();
        assertTrue(booking.isFinishing() && shop.isFinishing());
    }

    @Test
    public void pageLinksDialGoBackLeaveOrLoad() throws Exception {
        home("61234567");
        for (Class<? extends Activity> type : PAGES) {
            Activity page = Robolectric.buildActivity(type).setup().get();
            WebView web = web(page);
            // A tel: link is consumed and starts a dial intent for the same number.
            assertTrue(client(page).shouldOverrideUrlLoading(web, "tel:21234567"));
            Intent dial = nextStarted();
            assertEquals(type + "", Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:21234567", dial.getDataString());
            // A page on the service host is left to the web view to load.
            assertFalse(client(page).shouldOverrideUrlLoading(web, SERVICE + "booking/estate1?page=2"));
            shadowOf(web).pushEntryToHistory(SERVICE + "a");
            shadowOf(web).pushEntryToHistory(SERVICE + "b");
            // back: goes back in the page history, and home: then finishes the screen.
            assertTrue(client(page).shouldOverrideUrlLoading(web, "back:"));
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertFalse(page.isFinishing());
            assertTrue(client(page).shouldOverrideUrlLoading(web, "home:"));
            assertTrue(type + "", page.isFinishing());
        }
    }

    @Test
    public void walletLinksOpenTheWalletOrFallBack() throws Exception {
        home("61234567");
        // As on a device, starting what no app handles throws.
        shadowOf(app).checkActivities(true);
        // No app for the links, then another app that opens them, then the wallets.
        for (String handler : new String[] {null, "com.example.browser", "wallet"}) {
            // Nothing is registered in the first round; later rounds give each wallet scheme a
            // VIEW filter on either the generic package or the wallet's own package.
            for (String[] wallet : handler == null ? new String[0][] : WALLETS) {
                String pkg = handler.equals("wallet") ? wallet[1] : handler;
                ComponentName pay = new ComponentName(pkg, pkg + ".Pay");
                IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
                filter.addDataScheme(Uri.parse(wallet[0]).getScheme());
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(pay);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(pay, filter);
            }
            // True only in the round that uses the wallets' own packages.
            boolean installed = "wallet".equals(handler);
            for (Class<? extends Activity> type : PAGES) {
                Activity page = Robolectric.buildActivity(type).setup().get();
                // Terms and contact do not fall back to another app; the other screens do.
                boolean fallsBack = type != TermActivity.class && type != ContactActivity.class;
                for (String[] wallet : WALLETS) {
                    // Every wallet link is consumed, whether or not anything opens.
                    assertTrue(client(page).shouldOverrideUrlLoading(web(page), wallet[0]));
                    Intent open = shadowOf(app).getNextStartedActivity();
                    // Nothing starts when no app handles the link, or when only another app does
                    // and the screen has no fallback.
                    if (handler == null || !installed && !fallsBack) {
                        assertNull(type + "", open);
                        continue;
                    }
                    assertEquals(type + "", wallet[0], open.getDataString());
                    // An installed wallet is targeted by package; the fallback leaves the package
                    // unset.
                    assertEquals(installed ? wallet[1] : null, open.getPackage());
                    // FLAG_ACTIVITY_NEW_TASK is set in both cases.
                    assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                }
            }
        }
    }

    @Test
    public void pushTokenIsStoredAndSentAtLogin() throws Exception {
        // The push id is filled in after the app starts, so the test waits for it before signing
        // in.
        waitUntil(() -> !prefs.getUserPushId().isEmpty());
        home("61234567");
        // The member at index 1 in the back-end data, signed in with 61234567 here, now holds the
        // same push id.
        assertEquals(prefs.getUserPushId(), backend.data().getJSONArray("members").getJSONObject(1).getString("user_push_id"));
    }

    @Test
    public void pushMessageWithDataPostsNotificationOpeningHome() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A message with a title and body but no data posts nothing.
        service.onMessageReceived(new RemoteMessage(new Bundle(), Map.of(), "Notice", "No data"));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage(new Bundle(), Map.of("news_id", "301", "company_id", "1", "estate_id", "2"),
                "Lift maintenance", "Lift 2 is serviced on Monday."));
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        // With data, the notification uses the default channel and shows the message's title and
        // body.
        assertEquals(app.getString(R.string.default_notification_channel_id), notice.getChannelId());
        assertEquals("Lift maintenance", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lift 2 is serviced on Monday.", notice.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Its content intent opens home with the three data values as extras.
        assertEquals("301/1/2", open.getStringExtra("news_id") + "/" + open.getStringExtra("company_id") + "/" + open.getStringExtra("estate_id"));

        // A data-only message is shown too, and each notification opens its own item.
        service.onMessageReceived(new RemoteMessage(new Bundle(), Map.of("news_id", "302", "company_id", "1", "estate_id", "2"), null, null));
        // Both notifications remain posted, each with its own news_id, so the second did not
        // replace the first.
        assertEquals(Set.of("301", "302"), shadowOf(manager).getAllNotifications().stream()
                .map(n -> shadowOf(n.contentIntent).getSavedIntent().getStringExtra("news_id")).collect(Collectors.toSet()));
    }
}
