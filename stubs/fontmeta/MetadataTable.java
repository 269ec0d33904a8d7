// Stand-in for androidx.emoji2's flatbuffer metadata table (compile-level).
package fontmeta;

import java.nio.ByteBuffer;

public class MetadataTable {
    public ByteBuffer buffer;
    public int tablePosition;

    /** 0 means the field is absent. */
    public int fieldOffset(int field) {
        // Always 0 here, so every field reads as absent.
        return 0;
    }
}
