// Stand-in for androidx FragmentActivity.HostCallbacks: the activity, its context and its fragment manager.
package androidx.fragment.app;

import com.pritera.android.ebsw.full.settings.SettingsActivity;

import ui.BaseActivity;

public final class w_2 {
    public final k0_2 t;
    public final SettingsActivity u;
    public final SettingsActivity r;

    public w_2(BaseActivity activity) {
        this.u = (SettingsActivity) activity;
        this.r = this.u;
        this.t = new k0_2(this);
    }
}
