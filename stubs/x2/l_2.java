// Stand-in for Firebase's token fetch (bundled name): completes the source with a token it makes.
package x2;

import a4.TaskCompletionSource;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class l_2 implements Runnable {

    private final TaskCompletionSource<String> source;

    public l_2(FirebaseMessaging messaging, TaskCompletionSource<String> source) {
        this.source = source;
    }

    @Override
    public void run() {
        source.setResult(UUID.randomUUID().toString().replace("-", ""));
    }
}
