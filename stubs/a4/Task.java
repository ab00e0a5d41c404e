// Stand-in for the Play services Task: completes once with a result; listeners run on the main looper.
package a4;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;

    public synchronized Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    synchronized void setResult(T value) {
        result = value;
        complete = true;
        listeners.forEach(this::post);
        listeners.clear();
    }

    private void post(OnCompleteListener<T> listener) {
        main.post(() -> listener.onComplete(this));
    }

    /** Successful: tasks here only complete with a result. */
    public synchronized boolean m() {
        return complete;
    }

    /** The failure: tasks here never fail. */
    public Exception h() {
        return null;
    }

    public synchronized T i() {
        return result;
    }
}
