// Stand-in for the preference adapter's sync Runnable (androidx lambda class): re-syncs the adapter.
package androidx.activity;

import prefs.PreferenceUpdateHelper;

public final class e implements Runnable {
    private final PreferenceUpdateHelper helper;

    public e(PreferenceUpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.sync();
    }
}
