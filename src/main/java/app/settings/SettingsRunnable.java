/*
 * Runnable for the settings screen that either forces a weather update for the activity or
 * refreshes the settings fragment's weather status.
 */
package app.settings;

import app.weather.WeatherUpdater;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

public final class SettingsRunnable implements Runnable {
    public final int action;
    public final SettingsActivity activity;

    public SettingsRunnable(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void run() {
        int action = this.action;
        SettingsActivity activity = this.activity;
        // Action 0 forces a weather update. Action 1 and every other value only refresh the
        // fragment's status, and skip it when getContext() returns null.
        switch (action) {
            case 0:
                WeatherUpdater.updateWeather(activity, true);
                return;
            case 1:
                // The activity's prefsFragment must be non-null whenever a refresh action runs,
                // because it is used without a check.
                SettingsFragment fragment = activity.prefsFragment;
                if (fragment.getContext() != null) {
                    fragment.updateWeatherStatus();
                }
                return;
            default:
                SettingsFragment fragment2 = activity.prefsFragment;
                if (fragment2.getContext() != null) {
                    fragment2.updateWeatherStatus();
                }
                return;
        }
    }
}
