// Stand-in for androidx.preference.PreferenceScreen: the root group.
package androidx.preference;

import android.content.Context;

public final class PreferenceScreen extends PreferenceGroup {
    public PreferenceScreen(Context context) {
        super(context);
    }

    /** Sets the manager and loads (or writes the default of) every value in the tree. */
    public void onAttachedToHierarchy(PreferenceManager manager) {
        attach(manager);
    }
}
