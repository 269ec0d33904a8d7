// Stand-in for androidx's ViewCompat animate/requestApplyInsets helpers (compile-level).
package viewcompat;

import android.view.View;

public final class ContentCompat {
    /**
     * Gives a new animator tied to no view, whereas ViewCompat keeps one per view.
     */
    public static ViewAnimator animate(View view) {
        return new ViewAnimator();
    }

    public static void reset(View view) {
    }
}
