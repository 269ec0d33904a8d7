package app.settings;

import android.os.Handler;
import android.os.Looper;

import app.weather.SettingsUpdateListener;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

public final class SettingsUiPoster implements SettingsUpdateListener {
    public final SettingsActivity activity;
    public SettingsUiPoster(SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onSettingsUpdated() {
        // Posting to the main looper runs the refresh on the main thread whichever thread calls
        // onSettingsUpdated. It runs later, not before onSettingsUpdated returns.
        new Handler(Looper.getMainLooper()).post(new SettingsRunnable(this.activity, 1));
    }
}
