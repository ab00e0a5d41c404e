/*
 * Starts the app through its launcher intent, as the system would, and checks the start-up work.
 * It clears stored selections, records the application and landing instances, and, with no saved
 * token, moves on to the login screen after an update check.
 */
package hk.ralromex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;


import hk.ralromex.client.activity.LandingActivity;
import hk.ralromex.client.activity.LoginActivity;
import hk.ralromex.client.application.MainApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LandingTest extends AppTestBase {

    @Test
    public void launcherClearsSelectionsAndAsksForUpdates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String key : new String[] {"UserShop", "UserLock", "UserNewsBlock", "UserNewsBlockName"}) {
            // Non-empty values make the clearing visible further down.
            prefs.editor.putString(key, "Y").commit();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LandingActivity.class.getName(), launcher.getComponent().getClassName());

        LandingActivity landing = launch(launcher);
        assertSame(app, MainApplication.instance);
        assertSame(landing, LandingActivity.instance);
        // Joining the four values means this passes only if each one is an empty string, since a
        // null would add the text "null".
        assertEquals("", prefs.getUserShop() + prefs.getUserLock() + prefs.getUserNewsBlock() + prefs.getUserNewsBlockName());

        // No stored token: the update check answers "up to date" and the login screen follows.
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("00", new org.json.JSONObject(MainApplication.instance.updateResponse).getString("returnCode"));
    }
}
