// Stand-in for androidx PreferenceGroupAdapter: shows the screen's rows and re-syncs them
// (after a visibility change) through its handler and sync runnable.
package prefs;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.preference.PreferenceGroup;

public final class PreferenceUpdateHelper {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final androidx.activity.e syncRunnable = new androidx.activity.e(this);
    public final PreferenceGroup group;
    public final LinearLayout list;

    public PreferenceUpdateHelper(PreferenceGroup group, LinearLayout list) {
        this.group = group;
        this.list = list;
    }

    /** Rebuilds the rows from the group. */
    public void sync() {
        group.show(list, this);
    }
}
