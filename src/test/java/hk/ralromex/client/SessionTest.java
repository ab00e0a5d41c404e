/*
 * Tests how the app reacts to the server's version fields and to stored session tokens, running
 * the launcher and home screens under Robolectric against the base class's back end. updateDialog
 * writes min_os_version and os_version into the back-end data before launch, waits for the update
 * dialog, and checks its title, message and that it cannot be cancelled. The two version tests
 * then press its buttons and read the started intents in order through assertStorePageOpened and
 * assertOpened. The token tests seed preferences before launch, then check which screen opens next
 * and what the stored token becomes.
 */
package hk.ralromex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import hk.ralromex.client.activity.LandingActivity;
import hk.ralromex.client.activity.LoginActivity;
import hk.ralromex.client.activity.MainActivity;
import hk.ralromex.client.application.MainApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SessionTest extends AppTestBase {

    /**
     * The Robolectric application that every helper uses for its package name, package manager,
     * strings and queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app with the server's versions set (the app is version 10) and returns its update dialog. */
    private AlertDialog updateDialog(String minVersion, String version, int message) throws Exception {
        // Both values must be in place before launch, because the launcher's check reads them;
        // "11"/"11" puts the app under the minimum, and "10"/"11" puts it only under the current
        // version.
        backend.data().put("min_os_version", minVersion).put("os_version", version);
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The dialog is not there yet when launch returns, so the test polls for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_up_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        // Because the dialog cannot be cancelled, its buttons are the only way out of it.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    private static void assertOpened(Class<?> screen) {
        // Takes the next started intent and compares only its target class, so calls must follow
        // the order in which the app starts screens.
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    private void assertStorePageOpened() {
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a market: URI built from the running package name, so it matches
        // whichever package the test build has.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void belowMinimumVersionOnlyOffersTheStore() throws Exception {
        // Minimum and current are both 11, so the app is under the minimum and the dialog carries
        // the forced-update message.
        AlertDialog dialog = updateDialog("11", "11", R.string.app_mup_content);
        // The negative button is hidden, which leaves no way on to login.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStorePageOpened();
        // Nothing was started after the store intent: a forced update never moves on to login.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void belowCurrentVersionOffersStoreOrLogin() throws Exception {
        // The minimum of 10 is met but the current 11 is not, so the dialog offers an optional
        // update.
        AlertDialog dialog = updateDialog("10", "11", R.string.app_rup_content);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStorePageOpened();
        // The dialog still answers its negative button after the positive one, and that path opens
        // login.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertOpened(LoginActivity.class);
    }

    @Test
    public void tokenTheServerNoLongerKnowsSignsOut() throws Exception {
        // A token the back end does not accept, written straight into preferences so that home's
        // first check fails.
        prefs.editor.putString("UserId", "101").putString("UserToken", "ended").putString("UserEstateId", "1").commit();
        MainActivity main = launch(new Intent(app, MainActivity.class));
        assertOpened(LandingActivity.class);
        // Home hands over to landing, finishes itself and blanks the stored token.
        assertTrue(main.isFinishing());
        assertEquals("", prefs.getUserToken());
        settle();
        // Home checks in onStart and in onResume: the second check opens the landing screen again.
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Signed in again, a check that gets no answer does not act on that earlier one.
        signIn("91234567");
        // The fresh token is kept so it can be compared after the unanswered check.
        String token = prefs.getUserToken();
        noServer();
        // Calls the check directly on the application instance, outside any screen lifecycle.
        MainApplication.instance.validateSession();
        settle();
        // With no answer, the new token stays and no screen starts; acting on the earlier failure
        // would have blanked it again.
        assertEquals(token, prefs.getUserToken());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedTokenGoesStraightOn() throws Exception {
        // Any non-empty stored token is enough here, and nothing checks it with the server before
        // moving on.
        prefs.setUserToken("stored");
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Opened at once, not after an update check.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = launch(login);
        // Seeing the stored token, login starts home and finishes itself without any input.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
