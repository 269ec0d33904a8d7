// Stand-in for androidx PreferenceFragmentCompat: creates the preference manager, calls
// onCreatePreferences (I) and shows the screen's rows in a scrolling LinearLayout.
package m0;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.t_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import prefs.PreferenceUpdateHelper;

public abstract class q_2 extends t_2 {
    public PreferenceManager U;
    /** have preferences */
    public boolean W;
    /** init done (view created) */
    public boolean X;
    /** message 1 = bind the preferences to the list */
    public final Handler Z = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            bind();
        }
        return true;
    });
    public LinearLayout list;

    /** onCreatePreferences */
    public abstract void I(String rootKey);

    @Override
    public void onCreate() {
        U = new PreferenceManager(A());
        I(null);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        ScrollView scroll = new ScrollView(container.getContext());
        list = new LinearLayout(container.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        if (W) {
            bind();
        }
        X = true;
        return scroll;
    }

    void bind() {
        if (list != null && U.g != null) {
            new PreferenceUpdateHelper(U.g, list).sync();
        }
    }

    /** findPreference */
    public Preference H(String key) {
        return U == null || U.g == null ? null : U.g.z(key);
    }

    public Preference findPreference(String key) {
        return H(key);
    }

    @Override
    public void performDestroy() {
        Z.removeMessages(1);
        if (U != null && U.g != null) {
            U.g.n();
        }
        list = null;
        super.performDestroy();
    }
}
