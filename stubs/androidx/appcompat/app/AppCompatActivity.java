// Stand-in for AndroidX AppCompatActivity: a plain Activity whose back dispatcher (p, backPressedDispatcher) does the default back, finish().
package androidx.appcompat.app;

import android.app.Activity;

import androidx.activity.OnBackPressedDispatcher;

public class AppCompatActivity extends Activity {

    // finish() directly, not onBackPressed(): subclasses call p.b() from their own onBackPressed.
    public final OnBackPressedDispatcher p = new OnBackPressedDispatcher(this::finish);
    public final OnBackPressedDispatcher backPressedDispatcher = p;
}
