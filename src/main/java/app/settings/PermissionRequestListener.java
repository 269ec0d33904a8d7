package app.settings;

import android.content.DialogInterface;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final String key;
    public final int requestCode;
    public PermissionRequestListener(SettingsActivity activity, String str, int i) {
        this.activity = activity;
        this.key = str;
        this.requestCode = i;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = SettingsActivity.defaultValue;
        this.activity.requestPermission(this.requestCode, this.key);
    }
}
