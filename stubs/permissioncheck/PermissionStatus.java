// Stand-in for AndroidX ContextCompat under another name: check is checkSelfPermission.
package permissioncheck;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionStatus extends ContextCompat {

    public static int check(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
