/*
 * Click listener that starts a view intent for the weather site from the settings activity it was
 * built with.
 */
package com.pritera.android.ebsw.full;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/** Opens the OpenWeatherMap site from the legacy settings screen. */
public final class OpenWeatherMapClickListener implements Preference.OnPreferenceClickListener {
    private final WallpaperSettings activity;

    public OpenWeatherMapClickListener(WallpaperSettings activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://openweathermap.org")));
        // Returning true marks the click as handled, so the preference takes no default action.
        return true;
    }
}
