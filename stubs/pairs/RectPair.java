// Stand-in for androidx's Pair<Rect, Rect>.
package pairs;

import android.graphics.Rect;

/**
 * Unlike the androidx Pair, there is no equals or hashCode, so two pairs compare by identity.
 */
public class RectPair {
    public final Rect first;
    public final Rect second;

    public RectPair(Rect first, Rect second) {
        this.first = first;
        this.second = second;
    }
}
