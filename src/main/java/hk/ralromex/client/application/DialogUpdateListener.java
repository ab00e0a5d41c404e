/*
 * Builds the store URI from the running package's name and starts it through the application
 * instance, whichever dialog was clicked.
 */
package hk.ralromex.client.application;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * The update dialog's positive button: opens the app's page in the store.
 */
public class DialogUpdateListener implements DialogInterface.OnClickListener {

    public final AsyncTask<Void, Void, String> task;

    public DialogUpdateListener(AsyncTask<Void, Void, String> task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainApplication application = MainApplication.instance;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + application.getPackageName()));
        // NEW_TASK is needed because the intent is started from the application context, which has
        // no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
