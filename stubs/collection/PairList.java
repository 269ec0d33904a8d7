// Stand-in for androidx.collection's LongSparseArray internals (compile-level).
package collection;

public class PairList {
    public static final Object DELETED = new Object();

    public Object[] values = new Object[0];
    public boolean garbage;

    public int size() {
        // Counts DELETED slots; LongSparseArray compacts garbage first.
        return values.length;
    }

    public Object valueAt(int index) {
        return values[index];
    }
}
