// Stand-in for the Play services TaskCompletionSource: a is the task it completes.
package a4;

public class TaskCompletionSource<T> {

    public final Task<T> a = new Task<>();

    public void setResult(T value) {
        a.setResult(value);
    }
}
