// Stand-in for androidx FragmentManager: keeps the added fragments and runs their life cycle.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

import location.api.GameDataLoader;

public final class FragmentManager {
    public final FragmentHostCallback host;
    public Fragment parent;
    public final GameDataLoader lifecycleCallbacksDispatcher;
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentManager(FragmentHostCallback host) {
        this.host = host;
        this.lifecycleCallbacksDispatcher = new GameDataLoader(this);
    }

    void replace(int containerViewId, Fragment fragment) {
        ViewGroup container = host.activity.findViewById(containerViewId);
        for (Fragment old : new ArrayList<>(fragments)) {
            if (old.containerId == containerViewId) {
                fragments.remove(old);
                old.performDestroy();
            }
        }
        fragments.add(fragment);
        fragment.containerId = containerViewId;
        fragment.fragmentManager = this;
        fragment.host = host;
        fragment.onCreate();
        // A missing container is skipped; androidx throws IllegalArgumentException ("No view found
        // for id").
        if (container != null) {
            container.removeAllViews();
            container.addView(fragment.onCreateView(container));
        }
    }

    public void destroy() {
        for (Fragment f : fragments) {
            f.performDestroy();
        }
        fragments.clear();
    }
}
