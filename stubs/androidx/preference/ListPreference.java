// Stand-in for androidx.preference.ListPreference: a String value picked from a single-choice dialog.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public final class ListPreference extends Preference {
    /** entries */
    public CharSequence[] U;
    /** entry values */
    public CharSequence[] V;
    public String value;

    public ListPreference(Context context) {
        super(context);
    }

    /** setEntries */
    public void A(CharSequence[] entries) {
        this.U = entries;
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
        if (U == null || V == null) {
            return;
        }
        int checked = -1;
        for (int i = 0; i < V.length; i++) {
            if (V[i].toString().equals(value)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(U, checked, (dialog, which) -> {
                    String newValue = V[which].toString();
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
