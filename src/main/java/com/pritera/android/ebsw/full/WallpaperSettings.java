package com.pritera.android.ebsw.full;

import android.os.Bundle;

import com.pritera.android.ebsw.a.BaseSettingsActivity;

public class WallpaperSettings extends BaseSettingsActivity {

	public WallpaperSettings(){
		// Preference layout used by the base settings screen
		preferencesResId = R.xml.wallpaper_settings;
	}

	// Package name of this edition of the wallpaper
	@Override
	public String editionPackage(){
		return "com.pritera.android.ebsw.full";
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a preference keyed "pref_openweathermap", or findPreference
        // returns null and this line throws.
        getPreferenceScreen().findPreference("pref_openweathermap").setOnPreferenceClickListener(new OpenWeatherMapClickListener(this));
    }
	
}
