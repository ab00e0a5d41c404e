// Stand-in for the Play services TaskCompletionSource: completes its task with a result.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {

    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T value) {
        // A second call overwrites the result here, while Play services throws.
        task.setResult(value);
    }
}
