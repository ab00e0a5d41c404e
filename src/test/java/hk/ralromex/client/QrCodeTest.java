/*
 * Exercises the visitor QR code screens: the code list, the detail page, the create form and
 * sharing the code image. Codes are seeded by posting straight to the back end with create. The
 * form is driven through pick and tick, which answer the date, time and door dialogs it opens. The
 * main field is set by codes() and is where permission requests land, so the share test relies on
 * calling codes() first. Date pickers take zero-based months, so picking month 11 shows 12 on
 * screen.
 */
package hk.ralromex.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import hk.ralromex.client.activity.*;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class QrCodeTest extends AppTestBase {

    MainActivity main;

    /**
     * Every seeded code is for user 101, door 1101 and guest Bo, and ends at 2030-01-02 10:00;
     * only the unit, the start and the once flag vary.
     */
    void create(String unit, String start, String once) throws Exception {
        post("createqrcode", "user_id=101&user_token=" + prefs.getUserToken() + "&unit_id=" + unit
                + "&dooraccess_ids=1101&guest_name=Bo&start_datetime=" + start + "&end_datetime=2030-01-02 10:00&is_once_time=" + once);
    }

    DoorQrCodeActivity codes() throws Exception {
        main = home("91234567");
        main.openDoorQrCode();
        return launch(nextStarted());
    }

    DoorQrCodeCreateActivity form() throws Exception {
        codes().findViewById(R.id.qr_create_cover).performClick();
        DoorQrCodeCreateActivity form = launch(nextStarted());
        // The door choices load after start-up, so the form is not returned until door_checked_ary
        // exists.
        waitUntil(() -> form.door_checked_ary != null);
        // Robolectric's clock starts in 1970; the start date picker needs today's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        return form;
    }

    /** Taps the button and sets its date (year, month, day) or time (hour, minute) picker. */
    static void pick(View button, int... v) {
        button.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog decides which update applies: a date takes year, zero-based month and
        // day, and a time takes hour and minute.
        if (d instanceof DatePickerDialog) ((DatePickerDialog) d).updateDate(v[0], v[1], v[2]);
        else ((TimePickerDialog) d).updateTime(v[0], v[1]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /** Ticks the given doors in the door dialog and confirms. */
    static List<String> tick(DoorQrCodeCreateActivity form, int... doors) {
        form.findViewById(R.id.qrcode_door_btn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Each index is a position in the dialog's list, the same list that is returned below.
        for (int i : doors) shadowOf(d).clickOnItem(i);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        // Every label is returned, ticked or not, so callers can check what the dialog offered.
        return Arrays.asList(shadowOf(d).getItems()).stream().map(String::valueOf).toList();
    }

    static String end(DoorQrCodeCreateActivity form) {
        return form.btn_end_date.getText() + " " + form.btn_end_time.getText();
    }

    @Test
    public void listShowsCodesRefreshesAndOpensDetail() throws Exception {
        main = home("91234567");
        create("5001", "2030-01-02 08:00", "1");
        create("5002", "2030-01-01 08:00", "0");
        main.openDoorQrCode();
        DoorQrCodeActivity list = launch(nextStarted());
        waitUntil(() -> list.recyclerView.getChildCount() == 2);
        // Rows follow start time, earliest first, so the code created second is shown first. The
        // two usage labels come from once flags 0 and 1.
        assertEquals(List.of("2030/01/01 08:00", "2030/01/02 10:00", "Tower 2, 3/F, Flat C", "多次使用",
                "2030/01/02 08:00", "2030/01/02 10:00", "Tower 1, 12/F, Flat A", "單次使用"), texts(list.recyclerView));
        create("5001", "2030-01-01 09:00", "1");
        DoorTest.pull(list.swipeRefreshLayout);
        waitUntil(() -> !list.swipeRefreshLayout.isRefreshing());
        assertEquals(3, list.recyclerView.getChildCount());
        // With the 09:00 code added, the 2030-01-02 08:00 code moves to row 2.
        list.recyclerView.getChildAt(2).performClick();
        DoorQrCodeDetailActivity detail = launch(nextStarted());
        assertEquals(List.of("2030/01/02 08:00", "2030/01/02 10:00", "Tower 1, 12/F, Flat A", "單次使用"),
                texts(detail.findViewById(R.id.qrcode_record_date).getRootView()).subList(1, 5));
        // The image URL must be one word of letters, digits or underscores plus .png under the
        // qrcode path.
        assertTrue(detail.qrCodeRecord.imageUrl.matches("https://app.estate-portal.example/qrcode/\\w+.png"));
        waitUntil(() -> detail.qrImageView.getDrawable() != null);
    }

    @Test
    public void createSendsFormAndOpensNewCode() throws Exception {
        DoorQrCodeCreateActivity form = form();
        assertEquals(List.of("Tower 1, 12/F, Flat A", "Tower 2, 3/F, Flat C"), form.unitlabel_ary);
        // Choosing the second unit changes which doors the dialog offers.
        form.qr_unit_spinner.setSelection(1);
        waitUntil(() -> form.selected_unit == 1);
        // The dialog lists the unit's door names; the ticked names fill the door field.
        assertEquals(List.of("Main Gate", "Tower 2 Lobby", "Car Park"), tick(form, 0, 2));
        // The ticked names are joined with a comma and no space.
        assertEquals("Main Gate,Car Park", form.door_detail.getText().toString());
        // Create stays disabled until a guest name is entered.
        assertFalse(form.btn_create.isEnabled());
        form.et_guestName.setText("Ann");
        assertTrue(form.btn_create.isEnabled());
        // Month 11 is December. 2099/12/31 23:30 plus the default hour ends at 2100/01/01 00:30,
        // across the year end.
        pick(form.btn_start_date, 2099, 11, 31);
        pick(form.btn_start_time, 23, 30);
        assertEquals("2100/01/01 00:30", end(form));
        // Spinner position 1 sends is_once_time 0 and gives the multi-use label.
        form.qrcode_onetime.setSelection(1);
        form.btn_create.performClick();
        DoorQrCodeDetailActivity detail = launch(nextStarted());
        // Success both opens the new code and closes the form.
        assertTrue(form.isFinishing());
        assertEquals(List.of("2099/12/31 23:30", "2100/01/01 00:30", "Tower 2, 3/F, Flat C", "多次使用"),
                texts(detail.findViewById(R.id.qrcode_record_date).getRootView()).subList(1, 5));
        JSONObject code = post("getqrcodelist", "estate_id=1&user_id=101&user_token=" + prefs.getUserToken())
                .getJSONArray("qrcode_list").getJSONObject(0);
        assertEquals("Ann Main Gate,Car Park 0", code.get("guest_name") + " " + code.get("door_names") + " " + code.get("is_once_time"));
    }

    @Test
    public void endIsStartPlusUseTimeAndRefusalShowsFailPopup() throws Exception {
        DoorQrCodeCreateActivity form = form();
        // Month 5 is June, and with the default hour the end is 10:00.
        pick(form.btn_start_date, 2099, 5, 15);
        pick(form.btn_start_time, 9, 0);
        assertEquals("2099/06/15 10:00", end(form));
        // A use time of 2:30 shows as 02:30 and moves the end to 11:30.
        pick(form.btn_use_time, 2, 30);
        assertEquals("02:30 2099/06/15 11:30", form.btn_use_time.getText() + " " + end(form));
        // A new start resets the use time to 1:00; past midnight the end date moves on.
        pick(form.btn_start_time, 23, 0);
        assertEquals("01:00 2099/06/16 00:00", form.btn_use_time.getText() + " " + end(form));
        // After the reset, 2:30 again ends at 01:30 on the next day.
        pick(form.btn_use_time, 2, 30);
        assertEquals("2099/06/16 01:30", end(form));

        tick(form, 1);
        form.et_guestName.setText("Ann");
        // No answer fails too.
        noServer();
        form.btn_create.performClick();
        // null waits for any popup, since none has been shown yet.
        DoorTest.popupAfter(null, "建立失敗 / QR code not created");
        assertFalse(form.progressDialog.isShowing() || form.isFinishing());
        // The app is pointed back at the running server. Emptying the first unit's doors then
        // makes the server refuse the request instead of giving no answer.
        System.setProperty("estate.backend", backend.baseUrl());
        backend.data().getJSONArray("members").getJSONObject(0).getJSONArray("units").getJSONObject(0).put("doors", new JSONArray());
        form.btn_create.performClick();
        // The popup still current from the first failure is passed in, so only a new popup ends
        // the wait.
        DoorTest.popupAfter(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "建立失敗 / QR code not created");
        // Either failure closes the progress dialog and keeps the form open for another try.
        assertFalse(form.progressDialog.isShowing() || form.isFinishing());
    }

    @Test
    public void shareAsksPermissionThenSharesDownloadedImageOnce() throws Exception {
        DoorQrCodeActivity list = codes();
        // With no codes yet, a refresh still ends.
        DoorTest.pull(list.swipeRefreshLayout);
        waitUntil(() -> !list.swipeRefreshLayout.isRefreshing());
        create("5001", "2030-01-02 08:00", "1");
        DoorTest.pull(list.swipeRefreshLayout);
        waitUntil(() -> list.recyclerView.getChildCount() == 1);
        list.recyclerView.getChildAt(0).performClick();
        // Building the screen with a controller lets the test destroy it at the end.
        ActivityController<DoorQrCodeDetailActivity> screen = Robolectric.buildActivity(DoorQrCodeDetailActivity.class, nextStarted()).setup();
        DoorQrCodeDetailActivity detail = screen.get();
        View share = detail.findViewById(R.id.qrcode_share_btn);
        share.performClick();
        // The first tap only asks for storage permission through the main screen, so no download
        // is queued.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        DownloadManager dm = detail.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(dm).getRequestCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 1 and result 0, the value of PERMISSION_GRANTED, report the grant back
        // before the share is tried again.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        share.performClick();
        // Two taps in a row; the checks below expect one download id and one share.
        share.performClick();
        long id = DoorQrCodeDetailActivity.downloadId;
        assertEquals(detail.qrCodeRecord.imageUrl, shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
        // The image is saved in the Download folder, named qrcode_ followed by eight digits, an
        // underscore and six digits.
        assertTrue(detail.filePath.matches(".*/Download/qrcode_\\d{8}_\\d{6}.png"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ; // the permission requests
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The foreign id is sent first. Nothing may have started before it or after it, up to the
        // real id's broadcast.
        for (long done : new long[] {id + 1, id}) {
            assertNull(app.getNextStartedActivity());
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, done));
            waitUntil(() -> true);
        }
        assertFalse(detail.progressDialog.isShowing());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/* content://hk.ralromex.client.provider" + detail.filePath, send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Shared once for the two taps; leaving the screen stops its wait for downloads.
        assertNull(app.getNextStartedActivity());
        screen.destroy();
        // After destroy, no receiver for download completion remains registered.
        assertTrue(app.getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }
}
