// Stand-in for androidx PreferenceManager: the default SharedPreferences file and the shown screen.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceManager {
    public final Context context;
    public PreferenceScreen preferenceScreen;
    /** no-commit mode: edits collect in {@code editor} */
    public boolean noCommit;
    public SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    /** {@code <package>_preferences}, mode 0. */
    public SharedPreferences getSharedPreferences() {
        // This always uses the default file name and normal storage. androidx also honours a name
        // set through setSharedPreferencesName and device-protected storage.
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        }
        return preferences;
    }

    SharedPreferences.Editor getEditor() {
        if (!noCommit) {
            return getSharedPreferences().edit();
        }
        if (editor == null) {
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    void commit(SharedPreferences.Editor editor) {
        if (!noCommit) {
            editor.apply();
        }
    }
}
