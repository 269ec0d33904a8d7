// Stand-in for androidx.emoji2's TypefaceEmojiRasterizer, one emoji's metadata (compile-level).
package androidx.emoji2.text;

import fontmeta.MetadataTable;

public class TypefaceEmojiRasterizer {
    /** Glyph support cache: 0 unchecked, 1 unsupported, 2 supported. */
    public int hasGlyph;

    /**
     * Returns a new empty table on each call, not the emoji's stored entry.
     */
    public MetadataTable getMetadataItem() {
        return new MetadataTable();
    }
}
