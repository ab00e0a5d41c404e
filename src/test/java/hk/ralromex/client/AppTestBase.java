/*
 * Base for Robolectric tests that drive the app against a local back end. Each test gets a fresh
 * EstateBackend, its address in the estate.backend system property and a LocaleHelper on the test
 * application. Helpers sign a member in through the real code screen, open the home screen, swap
 * the back end for a canned gateway or a dead port, and wait by idling the main looper until a
 * condition holds. After each test, queued AsyncTasks are drained before the back end stops and
 * the property is cleared.
 */
package hk.ralromex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import backend.EstateBackend;
import helper.LocaleHelper;
import hk.ralromex.client.activity.MainActivity;
import hk.ralromex.client.activity.OtpActivity;
import hk.ralromex.client.activity.SelectBuildActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the stubs/ back end on a free loopback port and points the app's hosts at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected EstateBackend backend;
    protected LocaleHelper prefs;
    private ServerSocket gateway;

    @Before
    public void startBackend() throws Exception {
        // baseUrl carries the port actually bound, so the property is set from it rather than from
        // the argument.
        backend = EstateBackend.start(0);
        System.setProperty("estate.backend", backend.baseUrl());
        prefs = new LocaleHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() throws IOException {
        // Tasks are drained first, so none of them reaches the stopped back end or delivers its
        // result into the next test.
        settle();
        backend.stop();
        if (gateway != null) gateway.close();
        // Cleared so a later test inherits neither this test's address nor a gateway's.
        System.clearProperty("estate.backend");
    }

    /** Signs the member in through the app's code screen, with the code the back end sent. */
    public void signIn(String mobile) throws Exception {
        // Stored under MemberPhone, the key getUserPhone reads, before the code is requested.
        prefs.editor.putString("MemberPhone", mobile).commit();
        post("reqotp", "user_mobile=" + mobile);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        // The code comes from the back end's own record for this number, so the test never
        // hard-codes it.
        otp.hiddenInput.setText(backend.lastOtp(mobile));
        // nextStarted consumes this intent, so later calls see only newer starts.
        assertEquals(SelectBuildActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Signs in, opens the home screen (no estate chosen yet: the first is taken) and waits for its menus and weather. */
    public MainActivity home(String mobile) throws Exception {
        signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The temperature text is filled by LoadHomeDataTask, so a non-empty value means the
        // home-data response has been applied.
        waitUntil(() -> main.bannerPagerAdapter != null && main.weatherTemperatureView.getText().length() > 0);
        return main;
    }

    /**
     * Points the app's hosts at a server that answers the given routes with the given bodies, and
     * every other request with an error page, as a failing gateway does.
     */
    public void gateway(Map<String, String> bodies) throws IOException {
        // Closing a previous gateway makes its thread's accept fail, which ends that thread's
        // loop.
        if (gateway != null) gateway.close();
        // Port 0 on the loopback address lets the system pick a free port and keeps the server off
        // external interfaces.
        gateway = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ServerSocket server = gateway;
        Thread answer = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    // ISO-8859-1 maps each byte to exactly one char, so a Content-Length in bytes
                    // equals the number of chars to read.
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    // The second token of the request line is the target, including its query
                    // string.
                    String target = in.readLine().split(" ")[1];
                    int length = 0;
                    for (String h = in.readLine(); !h.isEmpty(); h = in.readLine()) {
                        if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
                    }
                    // The body is read and discarded, so the client has finished sending before
                    // the reply goes out.
                    for (int read = 0; read < length; read += in.read(new char[length - read])) ;
                    // Routes are keyed by the text after the last '/'. For example, a target
                    // ending in clientapp/gethomedata looks up "gethomedata".
                    String body = bodies.get(target.substring(target.lastIndexOf('/') + 1));
                    // Unknown routes get a 502 with an HTML page, which makes the app's JSON
                    // parsing fail.
                    String status = body == null ? "502 Bad Gateway" : "200 OK";
                    byte[] bytes = (body == null ? "<html><body><h1>502 Bad Gateway</h1></body></html>" : body).getBytes(StandardCharsets.UTF_8);
                    // Connection: close, plus closing the socket after each reply, means every
                    // request opens a fresh connection.
                    s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    s.getOutputStream().write(bytes);
                } catch (IOException e) {
                    // closed at the end of the test
                }
            }
        });
        // Daemon, so a thread blocked in accept cannot keep the JVM alive.
        answer.setDaemon(true);
        answer.start();
        System.setProperty("estate.backend", "http://127.0.0.1:" + gateway.getLocalPort());
    }

    /** Points the app's hosts at a loopback port that nothing listens on. */
    public static void noServer() throws IOException {
        // The socket is bound only to learn a free port and is closed by try-with-resources, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("estate.backend", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Posts a form to a back-end route directly. */
    public JSONObject post(String route, String form) throws Exception {
        // Goes straight to the EstateBackend, not through estate.backend, so it reaches the back
        // end even while a gateway is set.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/index.php?route=apis/clientapp/" + route).openConnection();
        // setDoOutput makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // An error status makes getInputStream throw instead of returning a body.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds; background tasks run meanwhile. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 10 s, after which the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs posted callbacks such as onPostExecute. The condition is checked
            // afterwards, so a result delivered in this pass counts.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time to progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until the AsyncTasks started so far have delivered their results (they run in the
     * order queued), so that none is left to reach the next test.
     */
    public static void settle() {
        // A no-op task queued after all the others. Because tasks run in the order queued, its
        // finishing means the earlier ones have finished.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... none) { return null; }
        }.execute();
        // FINISHED is set on the main thread after delivery, which is why waiting goes through
        // waitUntil and its looper idling.
        waitUntil(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Peek waits without consuming the start. The get then removes it, so the next call waits
        // for a newer start.
        waitUntil(() -> application.peekNextStartedActivity() != null);
        return application.getNextStartedActivity();
    }

    /** Creates and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the component name, and the intent is passed on so its extras reach
        // the activity.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text on the screen (an empty field's hint), in layout order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView textView = (TextView) view;
            // Empty text falls back to the hint. When neither is present, nothing is added.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) found.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, which gives the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
