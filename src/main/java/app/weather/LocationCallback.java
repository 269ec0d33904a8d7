package app.weather;

import android.location.Location;

/**
 * Receives the notifications that LocationUpdater.setState sends to each SettingsUpdateListener.
 */
public final class LocationCallback implements SettingsUpdateListener {
    @Override
    public final void onSettingsUpdated() {
        Location location = WeatherUpdater.updateLocation;
    }
}
