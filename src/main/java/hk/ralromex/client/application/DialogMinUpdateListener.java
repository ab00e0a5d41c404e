/*
 * Inherits onClick unchanged, so the mandatory and the optional dialog send the user to the same
 * store page.
 */
package hk.ralromex.client.application;

import android.os.AsyncTask;

/**
 * The mandatory update dialog's only button: opens the app's page in the store, as
 * DialogUpdateListener does.
 */
public class DialogMinUpdateListener extends DialogUpdateListener {

    public DialogMinUpdateListener(AsyncTask<Void, Void, String> task) {
        super(task);
    }
}
