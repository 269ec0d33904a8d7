// Stand-in for androidx FragmentHostCallback (FragmentActivity.HostCallbacks): the activity, its context and its fragment manager.
package androidx.fragment.app;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

public final class FragmentHostCallback {
    public final FragmentManager fragmentManager;
    public final SettingsActivity activity;
    public final SettingsActivity context;

    public FragmentHostCallback(FragmentActivity activity) {
        // Any activity but SettingsActivity throws ClassCastException; androidx takes any
        // FragmentActivity.
        this.activity = (SettingsActivity) activity;
        this.context = this.activity;
        this.fragmentManager = new FragmentManager(this);
    }
}
