/*
 * Settings-update listener whose callback does nothing when the settings change.
 */
package app.weather;

public final class LocationCallback implements SettingsUpdateListener {
    @Override
    public final void onSettingsUpdated() {
    }
}
