/*
 * A PreferenceActivity that inflates the preference xml named by preferencesResId during onCreate.
 */
package com.pritera.android.ebsw.a;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Legacy settings screen: shows the preferences of the xml resource {@code preferencesResId}. */
public class BaseSettingsActivity extends PreferenceActivity {
    /** xml resource id of the preferences, set by the subclass */
    public int preferencesResId;

    /** package name of the edition */
    public String editionPackage() {
        return getPackageName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must set preferencesResId before this runs; it is read once, after the base
        // activity is created.
        addPreferencesFromResource(preferencesResId);
    }
}
