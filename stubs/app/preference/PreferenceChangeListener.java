// Stand-in for androidx Preference.OnPreferenceChangeListener: true lets the new value be stored.
package app.preference;

import androidx.preference.Preference;

public interface PreferenceChangeListener {
    boolean onPreferenceChange(Preference preference, Object newValue);
}
