// Stand-in for androidx PreferenceGroupAdapter: shows the screen's rows and re-syncs them
// (after a visibility change) through its handler and sync runnable.
package androidx.preference;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

/**
 * Rather than being a RecyclerView adapter as in the library, each sync throws away the rows and
 * rebuilds them as plain views.
 */
public final class PreferenceGroupAdapter {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable syncRunnable = this::sync;
    public final PreferenceGroup group;
    public final LinearLayout list;

    public PreferenceGroupAdapter(PreferenceGroup group, LinearLayout list) {
        this.group = group;
        this.list = list;
    }

    /** Rebuilds the rows from the group. */
    public void sync() {
        group.show(list, this);
    }
}
