/*
 * Checks the coarse location permission for this process's pid and uid, returning the platform's
 * granted or denied constant directly.
 */
package support;

import android.Manifest;
import android.content.Context;
import android.os.Process;

/** Coarse-location permission state of this process. */
public final class PermissionStatus {
    private PermissionStatus() {
    }

    /** 0 granted, -1 denied (as ContextCompat.checkSelfPermission). */
    public static int getStatus(Context context) {
        return context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid());
    }
}
