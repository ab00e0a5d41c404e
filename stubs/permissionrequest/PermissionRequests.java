// Stand-in for AndroidX ActivityCompat under another name: request is requestPermissions.
package permissionrequest;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionRequests extends ActivityCompat {

    public static void request(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }
}
