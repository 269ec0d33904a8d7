package com.pritera.android.ebsw.full;

import android.os.Bundle;

import com.pritera.android.ebsw.a.g;

public class WallpaperSettings extends g {

	public WallpaperSettings(){
		// Preference layout used by the base settings screen
		a = R.xml.wallpaper_settings;
	}

	// Package name of this edition of the wallpaper
	@Override
	public String a(){
		return "com.pritera.android.ebsw.full";
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a preference keyed "pref_openweathermap", or findPreference
        // returns null and this line throws.
        getPreferenceScreen().findPreference("pref_openweathermap").setOnPreferenceClickListener(new d(this));
    }
	
}
