// Stand-in for the 2D engine's texture registry: keeps the loaded textures, uploads nothing.
package texture;

import java.util.ArrayList;
import java.util.HashSet;

public class TextureManager {
    /** Every texture that called load(); guarded by this manager's monitor. */
    public final HashSet<Texture> loaded = new HashSet<Texture>();

    public synchronized void clear() {
        for (Texture t : loaded) {
            t.hardwareId = -1;
        }
        loaded.clear();
    }

    /** After a context loss: every loaded texture gets a new (fake) id. */
    public synchronized void refresh() {
        for (Texture t : new ArrayList<Texture>(loaded)) {
            t.hardwareId = -1;
            t.load();
        }
    }

    public synchronized boolean removeTexture(Texture t) {
        return loaded.remove(t);
    }
}
