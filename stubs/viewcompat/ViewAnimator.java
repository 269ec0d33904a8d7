// Stand-in for androidx's ViewPropertyAnimatorCompat (compile-level).
package viewcompat;

import appcompat.ActionModeAnimListener;

public class ViewAnimator {
    public float alpha;
    public ActionModeAnimListener listener;

    /**
     * Nothing animates: cancel does nothing and setAlpha only stores the value.
     */
    public void cancel() {
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setListener(ActionModeAnimListener listener) {
        this.listener = listener;
    }
}
