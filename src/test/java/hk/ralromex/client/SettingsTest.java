/*
 * Tests the settings screen, the screens reached from it, and home's contact menu, each starting
 * from a signed-in home for the same member. settings taps the menu's setting button and launches
 * whatever that started. text reads a TextView, and page reads the HTML last loaded into a
 * screen's web view. estate reads a field of the first estate in the back-end data, so expected
 * values come from the same data the app is served. Started intents are read newest first, so each
 * test takes them in reverse start order.
 */
package hk.ralromex.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.ralromex.client.activity.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class SettingsTest extends AppTestBase {

    static SettingActivity settings(MainActivity main) throws Exception {
        // Needs a home screen that is showing; the screen returned is the one this tap started.
        main.findViewById(R.id.menu_setting).performClick();
        return launch(nextStarted());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The HTML the screen's web view was last given as it is (not URL-encoded), once it has been. */
    static String page(Activity a) {
        // Looks up the booking_webview id, which the terms and contact screens are read through
        // here too.
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.booking_webview));
        // The content is loaded after the screen opens, so this waits until loadDataWithBaseURL
        // has been called.
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    String estate(String key) throws Exception {
        // Home picks the first estate by itself, so this estate's fields are what the screens
        // show.
        return backend.data().getJSONArray("estates").getJSONObject(0).getString(key);
    }

    @Test
    public void settingsShowEstateNameAndVersion() throws Exception {
        SettingActivity s = settings(home("91234567"));
        // With no language chosen, the estate name and version label come out in Chinese.
        assertEquals("海灣花園", text(s, R.id.setting_change_estate_result));
        assertEquals("版本 1.0.10", text(s, R.id.setting_version));
    }

    @Test
    public void languageChoiceIsStoredAndRestartsHomeAndSettingsInIt() throws Exception {
        MainActivity main = home("91234567");
        // Each row holds a language code, its stored id, home's first tab title, the estate name
        // and the version label in that language; English runs first so that the second row
        // switches back.
        for (String[] c : new String[][] {{"en", "2", "News", "Harbour Bay Garden", "Version 1.0.10"}, {"zh", "1", "最新消息", "海灣花園", "版本 1.0.10"}}) {
            SettingActivity s = settings(main);
            s.findViewById(R.id.setting_lang).performClick();
            // The language choices appear in a popup window rather than a dialog, so they are read
            // from the application's shadow.
            PopupWindow popup = shadowOf(s.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(c[0].equals("en") ? R.id.select_lang_en : R.id.select_lang_zh).performClick();
            assertFalse(popup.isShowing());
            // Choosing a language finishes both settings and the home under it, so both come back
            // in the new language.
            assertTrue(s.isFinishing() && main.isFinishing());
            // Code and id are stored together; for example "en" and "2" read back as "en2".
            assertEquals(c[0] + c[1], prefs.getLanguage() + prefs.getLanguageId());
            // Home is restarted first, then settings on top of it (the latest start is popped first).
            Intent onTop = nextStarted();
            MainActivity restarted = launch(nextStarted());
            // Waits for the banner adapter as the sign that the restarted home has loaded its
            // content.
            waitUntil(() -> restarted.bannerPagerAdapter != null);
            assertEquals(c[2], restarted.tabGroups.get(0).get(0));
            s = launch(onTop);
            assertEquals(c[3] + c[4], text(s, R.id.setting_change_estate_result) + text(s, R.id.setting_version));
            // The next round opens settings from the restarted home, because the earlier one has
            // finished.
            main = restarted;
        }
    }

    @Test
    public void changeEstateOpensThePickerInPlaceOfSettings() throws Exception {
        SettingActivity s = settings(home("91234567"));
        s.findViewById(R.id.setting_change_estate).performClick();
        SelectBuildActivity picker = launch(nextStarted());
        // The picker replaces settings: settings finishes as the picker starts.
        assertTrue(s.isFinishing());
        // Home took the first estate by itself; the member's estates are still there to pick from.
        assertEquals(List.of("海灣花園", "山景苑"), texts(picker.estateRecycler));
    }

    @Test
    public void blockListsTheMembersBlocks() throws Exception {
        SettingActivity s = settings(home("91234567"));
        s.findViewById(R.id.setting_block).performClick();
        BlockActivity blocks = launch(nextStarted());
        // The block rows arrive after the screen opens, so the test waits until both are there.
        waitUntil(() -> blocks.blockInfoContainer.getChildCount() == 2);
        assertEquals(List.of("Tower 1", "Tower 2"), texts(blocks.blockInfoContainer));
    }

    @Test
    public void termsShowTheEstateTerms() throws Exception {
        SettingActivity s = settings(home("91234567"));
        s.findViewById(R.id.setting_term).performClick();
        // The terms page shows the estate's info_terms HTML exactly as the back end holds it.
        assertEquals(estate("info_terms"), page(launch(nextStarted())));
    }

    @Test
    public void contactShowsTheEstateInfo() throws Exception {
        // The contact screen opens from home's menu directly, not through settings.
        home("91234567").findViewById(R.id.menu_contact).performClick();
        assertEquals(estate("info_about"), page(launch(nextStarted())));
    }

    @Test
    public void logoutAsksThenClearsTheUserAndEndsTheToken() throws Exception {
        MainActivity main = home("91234567");
        String token = prefs.getUserToken();
        SettingActivity s = settings(main);
        // An error page for an answer ends the wait and keeps the user signed in.
        gateway(Map.of());
        // This first logout is confirmed while every answer is an error page.
        s.findViewById(R.id.setting_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog closing marks the end of the failed request.
        waitUntil(() -> !s.progressDialog.isShowing());
        assertEquals(token, prefs.getUserToken());
        // Restores estate.backend, which ShadowRequestBuilder uses to route the app's hosts, so
        // the confirmed logout reaches the back end.
        System.setProperty("estate.backend", backend.baseUrl());
        // Cancel runs first and then confirm; only the confirmed round may sign out.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            s.findViewById(R.id.setting_logout).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("登出", shadowOf(dialog).getTitle());
            dialog.getButton(button).performClick();
            waitUntil(() -> !dialog.isShowing());
            if (button == DialogInterface.BUTTON_NEGATIVE) assertEquals(token, prefs.getUserToken());
        }
        // After the confirmed logout the app opens landing and finishes both settings and home.
        assertEquals(LandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(s.isFinishing() && main.isFinishing());
        // User id and token are both blanked, and the estate id falls back to "0".
        assertEquals("", prefs.getUserId() + prefs.getUserToken());
        assertEquals("0", prefs.getEstateId());
        // Asks the back end directly about the old token; "01" rather than the live "00" shows it
        // was ended on the server, not only forgotten on the device.
        assertEquals("01", post("checktoken", "user_id=101&user_token=" + token).getString("returnCode"));
    }

    @Test
    public void certificateErrorsShowTheSslDialog() throws Exception {
        home("91234567");
        // One certificate serves every call; only the error code changes.
        SslCertificate cert = new SslCertificate("estate", "ca", "2024-01-01", "2025-01-01");
        for (Class<? extends Activity> type : List.of(BookingActivity.class, ContactActivity.class, TermActivity.class,
                ShoppingActivity.class, LifefunActivity.class, ExpressActivity.class)) {
            // Each screen is built straight from its class after home has signed in.
            WebView web = Robolectric.buildActivity(type).setup().get().findViewById(R.id.booking_webview);
            // Codes 0 to 5 are the listed errors; 6 is no error (primary -1).
            for (int code = 0; code <= 6; code++) {
                // Comparing the latest dialog before and after the call shows whether this call
                // opened a new one.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                shadowOf(web).getWebViewClient().onReceivedSslError(web, null, new SslError(code, cert, "https://x.example/"));
                AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
                // The assertion label names the screen and the code, so a failure points to the
                // exact case.
                assertEquals(type.getSimpleName() + " " + code, code < 6, after != before && after.isShowing());
                if (after != before) {
                    assertEquals("安全連線錯誤", shadowOf(after).getTitle());
                    // Dismissed so that the next code starts from a closed dialog.
                    after.dismiss();
                }
            }
        }
    }
}
