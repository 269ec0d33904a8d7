// Stand-in for androidx Fragment: host, context, resources and startActivity of the host activity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class t_2 {
    public w_2 t;
    public k0_2 fragmentManager;
    public int containerId;

    public void onCreate() {
    }

    public View onCreateView(ViewGroup container) {
        return new View(container.getContext());
    }

    public void performDestroy() {
        t = null;
    }

    /** getContext */
    public Context h() {
        return t == null ? null : t.r;
    }

    /** requireContext */
    public Context A() {
        Context context = h();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** getResources */
    public Resources k() {
        return A().getResources();
    }

    /** startActivity */
    public void G(Intent intent) {
        if (t == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        t.u.startActivity(intent);
    }

    /** getParentFragmentManager */
    public k0_2 j() {
        if (fragmentManager == null) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return fragmentManager;
    }
}
