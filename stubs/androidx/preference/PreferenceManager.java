// Stand-in for androidx PreferenceManager: the default SharedPreferences file and the shown screen.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceManager {
    public final Context context;
    public PreferenceScreen g;
    /** no-commit mode: edits collect in {@code d} */
    public boolean e;
    public SharedPreferences.Editor d;
    private SharedPreferences preferences;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    /** getSharedPreferences: {@code <package>_preferences}, mode 0. */
    public SharedPreferences c() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        }
        return preferences;
    }

    SharedPreferences.Editor editor() {
        if (!e) {
            return c().edit();
        }
        if (d == null) {
            d = c().edit();
        }
        return d;
    }

    void commit(SharedPreferences.Editor editor) {
        if (!e) {
            editor.apply();
        }
    }
}
