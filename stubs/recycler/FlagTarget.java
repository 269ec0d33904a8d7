// Stand-in for androidx.recyclerview's ItemHolderInfo (compile-level: type only).
package recycler;

/**
 * Empty, unlike ItemHolderInfo, which keeps the left, top, right and bottom edges.
 */
public class FlagTarget {
}
