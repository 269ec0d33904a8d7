// Stand-in for androidx.preference.MultiSelectListPreference: a Set<String> value picked in a multi-choice dialog.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class MultiSelectListPreference extends Preference {
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public Set<String> values = new HashSet<>();

    public MultiSelectListPreference(Context context) {
        super(context);
    }

    @Override
    void load(SharedPreferences prefs) {
        values = new HashSet<>(prefs.getStringSet(key, values));
    }

    /**
     * With no setDefault override, attach stores the current, initially empty set when nothing is
     * saved; androidx stores the XML's default entries.
     */
    @Override
    void save(SharedPreferences.Editor editor) {
        editor.putStringSet(key, values);
    }

    @Override
    void onClick() {
        // Returns quietly; androidx throws IllegalStateException unless both arrays are set.
        if (entries == null || entryValues == null) {
            return;
        }
        boolean[] checked = new boolean[entryValues.length];
        for (int i = 0; i < entryValues.length; i++) {
            checked[i] = values.contains(entryValues[i].toString());
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(entries, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Set<String> newValues = new HashSet<>();
                    for (int i = 0; i < entryValues.length; i++) {
                        if (checked[i]) {
                            newValues.add(entryValues[i].toString());
                        }
                    }
                    if (callChangeListener(newValues)) {
                        values = newValues;
                        persist();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
