// Stand-in for the 2D engine's texture: keeps size and sources, load() assigns a fake id (nothing uploads).
package texture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Texture {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** -1 = not uploaded. */
    public int hardwareId = -1;
    public boolean updateNeeded;
    public int width, height;
    /** Raw: holds BitmapHolder. */
    public final List sources = new ArrayList();
    public final TextureManager owner;

    protected Texture(TextureManager owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    public void load() {
        if (owner != null) {
            synchronized (owner) {
                owner.loaded.add(this);
            }
        }
        if (hardwareId == -1) {
            hardwareId = NEXT_ID.getAndIncrement();
        }
    }
}
