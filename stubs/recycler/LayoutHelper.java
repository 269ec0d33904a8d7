// Stand-in for androidx.recyclerview's ViewBoundsCheck.Callback (compile-level).
package recycler;

import android.view.View;
import android.view.ViewGroup;

public class LayoutHelper {
    public int orientation;
    public ViewGroup layoutManager;

    /**
     * All four getters return 0, unlike the real callback's measured edges.
     */
    public int getStartAfterPadding() {
        return 0;
    }

    public int getEndAfterPadding() {
        return 0;
    }

    public int getDecoratedStart(View view) {
        return 0;
    }

    public int getDecoratedEnd(View view) {
        return 0;
    }
}
