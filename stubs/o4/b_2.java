// Stand-in for Material's MaterialAlertDialogBuilder (bundled name): builds a framework AlertDialog from its params a.
package o4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

public class b_2 {

    public final AlertController.b_2 a = new AlertController.b_2();
    private final AlertDialog.Builder builder;

    public b_2(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
    }

    public b_2 d(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public b_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog a() {
        builder.setTitle(a.d).setMessage(a.f).setCancelable(a.k);
        if (a.q && a.m != null) {
            builder.setMultiChoiceItems(a.m, a.p, a.t);
        }
        return builder.create();
    }

    public AlertDialog b() {
        AlertDialog dialog = a();
        dialog.show();
        return dialog;
    }
}
