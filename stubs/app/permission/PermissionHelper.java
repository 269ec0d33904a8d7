// Stand-in for androidx ActivityCompat: runtime permission request and rationale check.
package app.permission;

import android.app.Activity;
import android.os.Build;

public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * There is no API-level check here, while ActivityCompat below API 23 reports the results
     * itself.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }
}
