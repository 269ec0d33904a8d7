// Stand-in for the androidx ActivityCompat pre-M lambda: reports the install-time grant state
// of each permission to the activity's onRequestPermissionsResult.
package widget;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class DeferredRunnable implements Runnable {
    private final String[] permissions;
    private final Activity activity;
    private final int requestCode;

    public DeferredRunnable(String[] permissions, Activity activity, int requestCode, int kind) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] results = new int[permissions.length];
        PackageManager pm = activity.getPackageManager();
        String pkg = activity.getPackageName();
        for (int i = 0; i < permissions.length; i++) {
            results[i] = pm.checkPermission(permissions[i], pkg);
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
