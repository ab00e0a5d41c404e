// Stand-in for the Play services OnCompleteListener.
package a4;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
