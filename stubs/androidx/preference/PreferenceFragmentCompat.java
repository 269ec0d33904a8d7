// Stand-in for androidx PreferenceFragmentCompat: creates the preference manager, calls
// onCreatePreferences and shows the screen's rows in a scrolling LinearLayout.
package androidx.preference;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

/**
 * Lays the rows out as plain views in a LinearLayout inside a ScrollView, where the library shows
 * them in a RecyclerView.
 */
public abstract class PreferenceFragmentCompat extends Fragment {
    public PreferenceManager preferenceManager;
    public boolean havePrefs;
    /** the view is created */
    public boolean initDone;
    /** message 1 = bind the preferences to the list */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            bind();
        }
        return true;
    });
    public LinearLayout list;

    /**
     * Receives only the root key; the library's onCreatePreferences also receives the saved-state
     * Bundle.
     */
    public abstract void onCreatePreferences(String rootKey);

    @Override
    public void onCreate() {
        preferenceManager = new PreferenceManager(requireContext());
        onCreatePreferences(null);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        ScrollView scroll = new ScrollView(container.getContext());
        list = new LinearLayout(container.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        if (havePrefs) {
            bind();
        }
        initDone = true;
        return scroll;
    }

    void bind() {
        if (list != null && preferenceManager.preferenceScreen != null) {
            new PreferenceGroupAdapter(preferenceManager.preferenceScreen, list).sync();
        }
    }

    public Preference findPreference(String key) {
        return preferenceManager == null || preferenceManager.preferenceScreen == null ? null : preferenceManager.preferenceScreen.findPreference(key);
    }

    @Override
    public void performDestroy() {
        handler.removeMessages(1);
        if (preferenceManager != null && preferenceManager.preferenceScreen != null) {
            preferenceManager.preferenceScreen.onDetached();
        }
        list = null;
        super.performDestroy();
    }
}
