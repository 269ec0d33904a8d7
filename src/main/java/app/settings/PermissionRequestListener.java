/*
 * Dialog click listener that asks the SettingsActivity for the stored permission under the stored
 * request code, whichever button was pressed.
 */
package app.settings;

import android.content.DialogInterface;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final String permission;
    public final int requestCode;
    public PermissionRequestListener(SettingsActivity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.requestPermission(this.requestCode, this.permission);
    }
}
