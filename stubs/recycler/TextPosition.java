// Stand-in for androidx.recyclerview's AdapterHelper/FullSpan position item (compile-level).
package recycler;

public class TextPosition {
    public int offset;
}
