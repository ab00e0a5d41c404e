// Stand-in for AndroidX OnBackPressedDispatcher: with no callbacks registered, a back press runs the fallback.
package androidx.activity;

public final class OnBackPressedDispatcher {

    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    /**
     * Always runs the fallback; AndroidX first tries enabled callbacks.
     */
    public void onBackPressed() {
        fallback.run();
    }
}
