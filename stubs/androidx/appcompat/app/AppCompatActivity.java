// Stand-in for AndroidX AppCompatActivity: a plain Activity whose back dispatcher does the default back, finish().
package androidx.appcompat.app;

import android.app.Activity;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Extends Activity directly, not FragmentActivity as AndroidX does.
 */
public class AppCompatActivity extends Activity {

    // finish() directly, not onBackPressed(): subclasses call the dispatcher from their own onBackPressed.
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(this::finish);

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }
}
