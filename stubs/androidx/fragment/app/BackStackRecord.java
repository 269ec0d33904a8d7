// Stand-in for androidx BackStackRecord (FragmentTransaction): only replace ops, run at commit.
package androidx.fragment.app;

import java.util.ArrayList;

public final class a_2 {
    private final k0_2 manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();

    public a_2(k0_2 manager) {
        this.manager = manager;
    }

    /** doAddOp; op 2 = replace. */
    public void e(int containerViewId, t_2 fragment, String tag, int op) {
        ops.add(new Object[] {containerViewId, fragment});
    }

    /** commit: runs the ops now. */
    public int d(boolean allowStateLoss) {
        for (Object[] op : ops) {
            manager.replace((Integer) op[0], (t_2) op[1]);
        }
        ops.clear();
        return -1;
    }
}
