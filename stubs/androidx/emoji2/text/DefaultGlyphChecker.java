// Stand-in for androidx.emoji2's DefaultGlyphChecker (compile-level).
package androidx.emoji2.text;

import android.graphics.Paint;

/**
 * Unlike androidx's DefaultGlyphChecker, this stub has no hasGlyph method and keeps only these two
 * fields.
 */
public class DefaultGlyphChecker {
    public static final ThreadLocal stringBuilder = new ThreadLocal();
    public Paint textPaint = new Paint();
}
