// Stand-in for androidx Fragment (and its InstantiationException): host, context, resources and startActivity of the host activity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** Merged with the GL matrix-stack overflow error (kind 1). */
    public static class InstantiationException extends RuntimeException {
        public InstantiationException(int kind) {
            super("Matrix stack overflow");
        }

        public InstantiationException(String message) {
            super(message);
        }

        public InstantiationException(String message, Exception cause) {
            super(message, cause);
        }
    }

    public FragmentHostCallback host;
    public FragmentManager fragmentManager;
    public int containerId;

    public void onCreate() {
    }

    public View onCreateView(ViewGroup container) {
        // Returns a blank View; androidx returns null unless a layout id was given to the
        // constructor.
        return new View(container.getContext());
    }

    public void performDestroy() {
        // Only drops the host; androidx's performDestroy also calls onDestroy.
        host = null;
    }

    public Context getContext() {
        return host == null ? null : host.context;
    }

    public Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public Resources getResources() {
        return requireContext().getResources();
    }

    public void startActivity(Intent intent) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.activity.startActivity(intent);
    }

    public FragmentManager getParentFragmentManager() {
        if (fragmentManager == null) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return fragmentManager;
    }
}
