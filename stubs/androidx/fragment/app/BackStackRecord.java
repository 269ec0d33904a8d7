// Stand-in for androidx BackStackRecord (FragmentTransaction): only replace ops, run at commit.
package androidx.fragment.app;

import java.util.ArrayList;

public final class BackStackRecord {
    private final FragmentManager manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** op 2 = replace. */
    public void doAddOp(int containerViewId, Fragment fragment, String tag, int op) {
        ops.add(new Object[] {containerViewId, fragment});
    }

    /** Runs the ops now. */
    public int commitInternal(boolean allowStateLoss) {
        // Runs the ops now; androidx queues a commit to run on the main thread.
        for (Object[] op : ops) {
            manager.replace((Integer) op[0], (Fragment) op[1]);
        }
        ops.clear();
        return -1;
    }
}
