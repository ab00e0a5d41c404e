// Stand-in for MaterialAlertDialogBuilder under another name, with its setter names.
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

import o4.MaterialAlertDialogBuilder;

public class DialogBuilder extends MaterialAlertDialogBuilder {

    public final AlertController.b_2 params = a;

    public DialogBuilder(Context context, int theme) {
        super(context, theme);
    }

    public DialogBuilder setTitle(CharSequence title) {
        a.d = title;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        a.f = message;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        a.k = cancelable;
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        d(text, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        c(text, listener);
        return this;
    }

    public AlertDialog show() {
        return b();
    }
}
