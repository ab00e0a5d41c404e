/*
 * Drives the remote door-opening screen against the local estate back end. doors() reaches the
 * screen from the home menu and waits for its rows. The tests then tap rows or pull to refresh,
 * and popupAfter reads and dismisses the result popup that follows the loading popup. The back
 * end's data is edited in place between steps. The last test swaps in a new server and points the
 * estate.backend property at it, so later taps reach the new address.
 */
package hk.ralromex.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import backend.EstateBackend;
import hk.ralromex.client.activity.DoorOpenActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DoorTest extends AppTestBase {

    static final List<String> DOORS = List.of("Main Gate", "Tower 1 Lobby", "Tower 2 Lobby", "Car Park");

    /**
     * Sends a down at y 0 and an up at y 1000 with no moves in between; the refresh test asserts
     * that this alone starts a refresh.
     */
    static void pull(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    /** Waits for a popup other than the given one, checks its texts, and touches it closed. */
    static PopupWindow popupAfter(PopupWindow shown, String text) {
        // Passing null waits for any popup. Passing the loading popup waits until a newer popup
        // has replaced it as the latest one.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != shown);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(List.of(text), texts(p.getContentView()));
        // A touch at (1, 1) on the popup's root view must close it, as the next assertion
        // requires.
        p.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(p.isShowing());
        return p;
    }

    DoorOpenActivity doors() throws Exception {
        home("91234567").openDoorOpen();
        DoorOpenActivity door = launch(nextStarted());
        waitUntil(() -> door.recyclerView.getChildCount() > 0);
        return door;
    }

    @Test
    public void doorsShowOnceEachAndRefreshReloads() throws Exception {
        DoorOpenActivity door = doors();
        // Main Gate belongs to both of the member's units in estate 1.
        assertEquals(DOORS, texts(door.recyclerView));
        // Door 1105 goes into the estate's name map and into the second unit's door list, so only
        // a reload can show it, and it appears last.
        backend.data().getJSONArray("estates").getJSONObject(0).getJSONObject("doors").put("1105", "Pool");
        backend.data().getJSONArray("members").getJSONObject(0).getJSONArray("units").getJSONObject(1).getJSONArray("doors").put("1105");
        pull(door.swipeRefresh);
        assertTrue(door.swipeRefresh.isRefreshing());
        waitUntil(() -> !door.swipeRefresh.isRefreshing());
        assertEquals(List.of("Main Gate", "Tower 1 Lobby", "Tower 2 Lobby", "Car Park", "Pool"), texts(door.recyclerView));
    }

    @Test
    public void tappingDoorOpensItAndShowsSuccess() throws Exception {
        DoorOpenActivity door = doors();
        // Row 1 shows Tower 1 Lobby; the opening recorded below ties it to door id 1102, user 101
        // and estate 1.
        door.recyclerView.getChildAt(1).performClick();
        assertTrue(door.loadingPopup.isShowing());
        popupAfter(door.loadingPopup, "開門成功 / Door opened");
        JSONObject opened = backend.openings().get(0);
        assertEquals("101/1/1102", opened.get("user_id") + "/" + opened.get("estate_id") + "/" + opened.get("dooraccess_id"));
        waitUntil(() -> !door.loadingPopup.isShowing());
    }

    @Test
    public void noReplyOrRefusalShowsFailPopup() throws Exception {
        DoorOpenActivity door = doors();
        door.recyclerView.getChildAt(0).performClick();
        popupAfter(door.loadingPopup, "開門成功 / Door opened");
        // No reply after an earlier success still fails.
        backend.stop();
        door.recyclerView.getChildAt(0).performClick();
        popupAfter(door.loadingPopup, "開門失敗 / Door not opened");
        waitUntil(() -> !door.loadingPopup.isShowing());
        // A fresh server knows no session: it answers "01".
        backend = EstateBackend.start(0);
        System.setProperty("estate.backend", backend.baseUrl());
        door.recyclerView.getChildAt(0).performClick();
        popupAfter(door.loadingPopup, "開門失敗 / Door not opened");
        waitUntil(() -> !door.loadingPopup.isShowing());
        // The new server records nothing for the refused attempt.
        assertTrue(backend.openings().isEmpty());
    }
}
