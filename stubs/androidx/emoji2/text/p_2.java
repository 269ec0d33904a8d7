// Stand-in for androidx.emoji2's glyph checker holder (compile-level).
package androidx.emoji2.text;

import android.graphics.Paint;

public class p_2 {
    public static final ThreadLocal b = new ThreadLocal();
    public Paint a = new Paint();
}
