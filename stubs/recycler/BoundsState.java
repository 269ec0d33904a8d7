// Stand-in for androidx.recyclerview's ViewBoundsCheck.BoundFlags.
package recycler;

public class BoundsState {
    public int startBound, endBound, viewStart, viewEnd, mode;

    /** Each 4-bit group of mode accepts the comparison result (1 gt, 2 eq, 4 lt) of one edge pair. */
    public boolean matchesMode() {
        if ((mode & 7) != 0 && (mode & (compare(viewStart, startBound))) == 0) return false;
        if ((mode & 0x70) != 0 && (mode & (compare(viewStart, endBound) << 4)) == 0) return false;
        if ((mode & 0x700) != 0 && (mode & (compare(viewEnd, startBound) << 8)) == 0) return false;
        if ((mode & 0x7000) != 0 && (mode & (compare(viewEnd, endBound) << 12)) == 0) return false;
        return true;
    }

    private static int compare(int x, int y) {
        return x > y ? 1 : x == y ? 2 : 4;
    }
}
