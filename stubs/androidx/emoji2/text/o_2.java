// Stand-in for androidx.emoji2's emoji metadata entry (compile-level).
package androidx.emoji2.text;

import fontmeta.MetadataTable;

public class o_2 {
    /** Glyph support cache: 0 unchecked, 1 unsupported, 2 supported. */
    public int c;

    public MetadataTable b() {
        return new MetadataTable();
    }
}
