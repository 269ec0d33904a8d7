// Stand-in for androidx FragmentManager: keeps the added fragments and runs their life cycle.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

import location.api.GameDataLoader;

public final class k0_2 {
    public final w_2 n;
    public t_2 p;
    public final GameDataLoader k;
    public final ArrayList<t_2> fragments = new ArrayList<>();

    public k0_2(w_2 host) {
        this.n = host;
        this.k = new GameDataLoader(this);
    }

    void replace(int containerViewId, t_2 fragment) {
        ViewGroup container = n.u.findViewById(containerViewId);
        for (t_2 old : new ArrayList<>(fragments)) {
            if (old.containerId == containerViewId) {
                fragments.remove(old);
                old.performDestroy();
            }
        }
        fragments.add(fragment);
        fragment.containerId = containerViewId;
        fragment.fragmentManager = this;
        fragment.t = n;
        fragment.onCreate();
        if (container != null) {
            container.removeAllViews();
            container.addView(fragment.onCreateView(container));
        }
    }

    public void destroy() {
        for (t_2 f : fragments) {
            f.performDestroy();
        }
        fragments.clear();
    }
}
