/*
 * Holds one SettingsActivity reference in a final field set by the constructor.
 */
package app.settings;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

public final class ActivityHolder {
    public final SettingsActivity activity;

    public ActivityHolder(SettingsActivity activity) {
        this.activity = activity;
    }
}
