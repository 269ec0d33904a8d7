/*
 * Single callback with no arguments, invoked on each location state change.
 */
package app.weather;

/** Told synchronously by LocationUpdater.setState whenever the location state changes. */
public interface SettingsUpdateListener {
    void onSettingsUpdated();
}
