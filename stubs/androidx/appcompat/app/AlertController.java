// Stand-in for AndroidX AlertController: only its dialog parameters (AlertParams, bundled name b_2).
package androidx.appcompat.app;

import android.content.DialogInterface;

public final class AlertController {

    private AlertController() {
    }

    public static class AlertParams {
        public CharSequence d; // title
        public CharSequence f; // message
        public boolean k = true; // cancelable
        public CharSequence[] m; // list items
        public boolean[] p; // checked items
        public boolean q; // multi-choice list
        public DialogInterface.OnMultiChoiceClickListener t;
    }

    public static class b_2 extends AlertParams {
    }
}
