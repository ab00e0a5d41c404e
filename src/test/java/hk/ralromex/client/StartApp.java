/*
 * Runs the launcher activity and then the activity it starts, and prints each one's class name
 * followed by every text under its decor view, one indented line each.
 */
package hk.ralromex.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the stubs/ back end, runs the manifest's launcher under
 * Robolectric and prints the texts of the landing and the login screens.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        print(launch(launcher));
        // The second screen printed is the one the first screen started.
        print(launch(nextStarted()));
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
