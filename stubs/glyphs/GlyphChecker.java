// Stand-in for androidx.emoji2's default glyph checker (per-thread rect pairs).
package glyphs;

public class GlyphChecker {
    public static final ThreadLocal RECT_PAIRS = new ThreadLocal();
}
