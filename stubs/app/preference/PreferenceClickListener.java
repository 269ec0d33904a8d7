// Stand-in for androidx Preference.OnPreferenceClickListener.
package app.preference;

import androidx.preference.Preference;

public interface PreferenceClickListener {
    boolean onPreferenceClick(Preference preference);
}
