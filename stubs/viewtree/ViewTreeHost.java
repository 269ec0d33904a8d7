// Stand-in for an androidx view-tree owner holder (compile-level).
package viewtree;

public class ViewTreeHost {
    public Object owner;
}
