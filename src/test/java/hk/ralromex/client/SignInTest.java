/*
 * Tests sign-in from the launcher through phone entry, the code screen and the estate picker to
 * home, using codes the back end issued. openLogin runs the launcher and opens the login screen it
 * started, and requestCode goes on to submit a number and open the code screen. boxes joins the
 * texts of the digit boxes' parent, so a test can compare the code as shown. The countdown test
 * moves time by idling the main looper, and the error tests swap in error-page replies with
 * gateway.
 */
package hk.ralromex.client;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hk.ralromex.client.activity.LoginActivity;
import hk.ralromex.client.activity.MainActivity;
import hk.ralromex.client.activity.OtpActivity;
import hk.ralromex.client.activity.SelectBuildActivity;
import hk.ralromex.client.application.MainApplication;

import app.home.EstateListAdapter;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's System.currentTimeMillis calls (OTP countdown) follow the looper clock here. */
@Config(instrumentedPackages = {"app.callbacks", "hk.ralromex.client.activity"})
public class SignInTest extends AppTestBase {

    // The Robolectric application, used for the launcher intent and the queue of started
    // activities.
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity openLogin() throws Exception {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return launch(nextStarted());
    }

    private OtpActivity requestCode(String mobile) throws Exception {
        LoginActivity login = openLogin();
        login.phoneInput.setText(mobile);
        login.submitButton.performClick();
        return launch(nextStarted());
    }

    private static void assertBackground(int drawable, View view) {
        // Compares the resource id the background drawable was created from, so enabled and
        // selected states are read from the drawable used.
        assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private static String boxes(OtpActivity otp) {
        // The digit boxes share digit1View's parent, so joining that parent's texts gives the code
        // as displayed.
        return String.join("", texts((View) otp.digit1View.getParent()));
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void memberSignsInAndOpensChosenEstate() throws Exception {
        OtpActivity otp = requestCode("91234567");
        // The number is stored as soon as the code is requested.
        assertEquals("91234567", prefs.getUserPhone());
        assertEquals(asList("(+852)91234567"), texts(otp.findViewById(R.id.opt_verify_phone_num)));
        String code = backend.lastOtp("91234567");
        // A full correct code moves on to the estate picker without any button press.
        otp.hiddenInput.setText(code);
        assertEquals(code, boxes(otp));

        SelectBuildActivity select = launch(nextStarted());
        // Verification stores the member id and type, a 32-character token and the member's two
        // estates.
        assertEquals("101" + "M", prefs.getUserId() + prefs.getUserType());
        String token = prefs.getUserToken();
        assertEquals(32, token.length());
        assertEquals(2, new JSONArray(prefs.getUserEstateJson()).length());
        ViewGroup list = select.findViewById(R.id.list_estate);
        assertEquals(asList("海灣花園", "山景苑"), texts(list));
        assertEquals("1", prefs.getEstateId());
        // The first estate is stored as the choice, but submit stays off until a row is tapped.
        assertFalse(select.submitButton.isEnabled());
        list.getChildAt(1).performClick();
        select.submitButton.performClick();
        // Tapping the second row and submitting stores its id and name together.
        assertEquals("2" + "山景苑", prefs.getEstateId() + prefs.getEstateName());

        MainActivity main = launch(nextStarted());
        settle();
        // Home's tabs show the five titles in the default language.
        assertEquals(asList("最新消息", "遙距開門", "訪客二維碼", "網上商店", "生活娛樂"), texts(main.mainViewPager));
        // The session checks on start find the new token live and leave everything as it was.
        assertTrue(MainApplication.instance.sessionResponse.contains("\"00\""));
        // The live-session answer leaves home open and keeps the token.
        assertFalse(main.isFinishing());
        assertEquals(token, prefs.getUserToken());
    }

    @Test
    public void submitNeedsEightCharactersAndAMembersNumber() throws Exception {
        LoginActivity login = openLogin();
        Button submit = login.submitButton;
        // Seven characters keep submit off, with the disabled background.
        login.phoneInput.setText("9999999");
        assertFalse(submit.isEnabled());
        assertBackground(R.drawable.login_disable_button_bg, submit);
        // An eighth character turns submit on.
        login.phoneInput.setText("99999999");
        assertTrue(submit.isEnabled());
        assertBackground(R.drawable.login_button_bg, submit);
        // Eight characters that match no member: the request is refused and the failure dialog
        // shows.
        submit.performClick();
        waitUntil(() -> login.dialogBuilder != null);
        assertEquals(login.getString(R.string.landing_user_otp_fail_content), dialogMessage());
        assertFalse(login.isFinishing());
        // A refused number is not stored, and no screen starts.
        assertEquals("", prefs.getUserPhone());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongCodeFailsAndCountdownEndsInput() throws Exception {
        OtpActivity otp = requestCode("61234567");
        String code = backend.lastOtp("61234567");
        String title = otp.getString(R.string.landing_otp_verify_timer_title);
        // The countdown starts at one minute.
        assertEquals(title + "01:00", otp.timerTitle.getText().toString());
        // Picks a wrong code that can never equal the issued one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        otp.hiddenInput.setText(wrong);
        waitUntil(() -> otp.alertDialog != null);
        assertEquals(otp.getString(R.string.landing_user_otp_num_fail_content), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the failure keeps the user on the code screen with no token stored.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", prefs.getUserToken());

        // One second later the timer shows 00:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(title + "00:59", otp.timerTitle.getText().toString());
        // Robolectric moves its clock on by a frame (15 ms) each time a tick redraws, so the ticks lag
        // and the last one falls just past the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After 61 seconds of looper time in total, the timer reads 00:00.
        assertEquals(title + "00:00", otp.timerTitle.getText().toString());
        // The right code, typed too late, is neither shown nor sent.
        ProgressDialog verifying = otp.verifyDialog;
        otp.hiddenInput.setText(code);
        // The same progress dialog instance shows that no verification started, and the boxes
        // still hold the wrong code.
        assertSame(verifying, otp.verifyDialog);
        assertEquals(wrong, boxes(otp));
    }

    @Test
    public void errorPageRepliesEndTheWaitAndShowTheFailure() throws Exception {
        LoginActivity login = openLogin();
        // With no bodies given, the code request itself gets an error page.
        gateway(Map.of());
        login.phoneInput.setText("61234567");
        login.submitButton.performClick();
        // The progress dialog closing shows that the error page ended the wait.
        waitUntil(() -> !login.progressDialog.isShowing());
        assertEquals(login.getString(R.string.landing_user_otp_fail_content), dialogMessage());
        // The code check answered with an error page, then a passed check whose sign-in is.
        for (Map<String, String> bodies : List.of(Map.<String, String>of(), Map.of("verifyotp", "{\"returnCode\":\"00\"}"))) {
            gateway(bodies);
            // The code screen is built directly, without a requested code, for each set of
            // replies.
            OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
            otp.hiddenInput.setText("123456");
            // Waits both for the failure dialog and for the verifying dialog to close.
            waitUntil(() -> otp.alertDialog != null && !otp.verifyDialog.isShowing());
            assertEquals(otp.getString(R.string.landing_user_otp_num_fail_content), dialogMessage());
            // In both rounds no token is stored and no screen opens.
            assertEquals("", prefs.getUserToken());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void estatesFollowLanguageAndMarkerMoves() throws Exception {
        // Seeds English and the back end's estate list straight into preferences, skipping
        // sign-in.
        prefs.editor.putString("DeviceLang", "en").putString("UserEstate", backend.data().getJSONArray("estates").toString()).commit();
        SelectBuildActivity select = launch(new Intent(app, SelectBuildActivity.class));
        ViewGroup list = select.findViewById(R.id.list_estate);
        assertEquals(asList("Harbour Bay Garden", "Hillview Court"), texts(list));
        // Opening the picker stores the first estate's name in the chosen language.
        assertEquals("Harbour Bay Garden", prefs.getEstateName());
        list.getChildAt(1).performClick();
        // Tapping a row marks it, and tapping another row unmarks the first.
        assertBackground(R.drawable.estate_selected_bg, list.getChildAt(1).findViewById(R.id.estate_select));
        list.getChildAt(0).performClick();
        assertBackground(R.drawable.estate_select_bg, list.getChildAt(1).findViewById(R.id.estate_select));
        assertBackground(R.drawable.estate_selected_bg, list.getChildAt(0).findViewById(R.id.estate_select));
        // Submit is enabled once a row has been tapped.
        assertTrue(select.submitButton.isEnabled());
        // The tapped row's holder, recycled for the other estate and back, marks only the tapped one.
        EstateListAdapter adapter = (EstateListAdapter) select.estateRecycler.getAdapter();
        // Wraps the first row's view in a fresh holder and binds it the way a recycled row would
        // be.
        EstateListAdapter.EstateHolder row = new EstateListAdapter.EstateHolder(list.getChildAt(0));
        adapter.onBindViewHolder(row, 1);
        assertEquals("Hillview Court", row.nameText.getText().toString());
        // Bound to position 1 it shows the other estate unmarked, because position 0 is the
        // selected one.
        assertBackground(R.drawable.estate_select_bg, row.selectImage);
        adapter.onBindViewHolder(row, 0);
        // Bound back to position 0, the same holder is marked again.
        assertBackground(R.drawable.estate_selected_bg, row.selectImage);
    }

    @Test
    public void estatePickerWithoutStoredEstatesOpensEmpty() throws Exception {
        // As in a new process, before any estate list was read.
        SelectBuildActivity.estateList = null;
        // An empty stored estate string gives an empty list rather than a failure.
        prefs.editor.putString("UserEstate", "").commit();
        SelectBuildActivity select = launch(new Intent(app, SelectBuildActivity.class));
        assertEquals(0, select.estateRecycler.getChildCount());
        // With no rows, submit stays off.
        assertFalse(select.submitButton.isEnabled());
    }
}
