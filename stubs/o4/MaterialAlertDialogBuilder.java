// Stand-in for Material's MaterialAlertDialogBuilder under its full name.
package o4;

import android.content.Context;

public class MaterialAlertDialogBuilder extends b_2 {

    public MaterialAlertDialogBuilder(Context context, int theme) {
        super(context, theme);
    }
}
