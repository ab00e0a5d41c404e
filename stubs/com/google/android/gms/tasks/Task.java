// Stand-in for the Play services Task: completes once with a result; listeners run on the main looper.
package com.google.android.gms.tasks;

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

    /** Tasks here only complete with a result. */
    public synchronized boolean isSuccessful() {
        return complete;
    }

    /** Tasks here never fail. */
    public Exception getException() {
        return null;
    }

    /**
     * Before completion this returns null, whereas the Play services Task throws
     * IllegalStateException.
     */
    public synchronized T getResult() {
        return result;
    }
}
