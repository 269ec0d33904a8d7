/*
 * Requests permissions under REQUEST_CODE, so the activity's onRequestPermissionsResult can tell
 * this answer by that code.
 */
package common;

import android.app.Activity;

/** Runtime permission request with a fixed request code (callers guard API 23). */
public final class PermissionRequests {
    public static final int REQUEST_CODE = 4096;

    private PermissionRequests() {
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
