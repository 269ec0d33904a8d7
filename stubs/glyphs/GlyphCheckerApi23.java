// Stand-in for androidx's PaintCompat API 23 helper.
package glyphs;

import android.graphics.Paint;

public final class GlyphCheckerApi23 {
    public static boolean hasGlyph(Paint paint, String text) {
        return paint.hasGlyph(text);
    }
}
