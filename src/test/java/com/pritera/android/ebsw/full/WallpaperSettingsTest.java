/*
 * Opens the older list-based WallpaperSettings screen. It checks the row count and one title, then
 * clicks the OpenWeatherMap row and expects a VIEW intent for the site to be started.
 */
package com.pritera.android.ebsw.full;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    @Test
    public void olderSettingsScreenShowsThePreferencesAndOpensOpenWeatherMap() {
        WallpaperSettings activity = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        ListView list = activity.getListView();
        ListAdapter rows = list.getAdapter();
        // 5 categories and 18 preferences, as on the settings screen
        assertEquals(23, rows.getCount());
        assertEquals("Scroll direction", String.valueOf(activity.getPreferenceScreen().findPreference("pref_scrollDir").getTitle()));

        // Finds the row by key rather than by position, and clicks it through the list so the
        // preference's own click handling runs.
        for (int i = 0; i < rows.getCount(); i++) {
            if ("pref_openweathermap".equals(((Preference) rows.getItem(i)).getKey())) {
                list.performItemClick(null, i, rows.getItemId(i));
            }
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://openweathermap.org", opened.getDataString());
    }
}
