// Stand-in for androidx.preference.ListPreference: a String value picked from a single-choice dialog.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public final class ListPreference extends Preference {
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public String value;

    public ListPreference(Context context) {
        super(context);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    @Override
    void load(SharedPreferences prefs) {
        value = prefs.getString(key, value);
    }

    @Override
    void setDefault(String value) {
        this.value = value;
    }

    @Override
    void save(SharedPreferences.Editor editor) {
        editor.putString(key, value);
    }

    @Override
    void onClick() {
        // Returns quietly; androidx throws IllegalStateException unless both arrays are set.
        if (entries == null || entryValues == null) {
            return;
        }
        int checked = -1;
        for (int i = 0; i < entryValues.length; i++) {
            if (entryValues[i].toString().equals(value)) {
                checked = i;
            }
        }
        // A platform AlertDialog shown at once, not androidx's dialog fragment.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(entries, checked, (dialog, which) -> {
                    String newValue = entryValues[which].toString();
                    dialog.dismiss();
                    if (callChangeListener(newValue)) {
                        value = newValue;
                        persist();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
