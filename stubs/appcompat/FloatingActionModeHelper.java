// Stand-in for androidx.appcompat's action-mode bookkeeping of AppCompatDelegate (compile-level).
package appcompat;

import android.view.View;
import android.view.Window;
import viewcompat.ViewAnimator;

public class FloatingActionModeHelper {
    public Object customView;
    public Window window;
    public Runnable hideRunnable;
    public View animatedView;
    public ViewAnimator animator;
    public Object actionMode;
    public View contentParent;
}
