/*
 * Checks a texture and a region limit, then collects named Tile regions, adding each only if it
 * fits under the limit and inside the texture.
 */
package sprite;

import java.util.HashMap;
import java.util.Map;

import texture.Texture;
import tiles.Tile;

/**
 * Named regions on one sheet texture (gfx/&lt;sheet&gt;.png).
 */
public final class SpriteSheet {
    public final Texture texture;
    public final int capacity;
    public final Map<String, Tile> regions = new HashMap<String, Tile>();

    public SpriteSheet(Texture texture, int capacity) throws SpriteSheetException {
        if (texture == null) {
            throw new SpriteSheetException("Sprite sheet needs a texture");
        }
        // A capacity of 0 is allowed and makes every addSprite fail.
        if (capacity < 0) {
            throw new SpriteSheetException("Negative sprite sheet capacity: " + capacity);
        }
        this.texture = texture;
        this.capacity = capacity;
    }

    /**
     * Adds a region under its name. False on a duplicate name, a full sheet, or a rectangle that
     * is empty or not inside the texture.
     */
    public boolean addSprite(String name, int x, int y, int w, int h) {
        // A duplicate name keeps the first region.
        if (regions.containsKey(name) || regions.size() >= capacity) {
            return false;
        }
        // With a texture 256 wide, x 200 with width 64 ends at 264 and is rejected, while x 192
        // ends exactly at 256 and fits.
        if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > texture.width || y + h > texture.height) {
            return false;
        }
        regions.put(name, new Tile(texture, x, y, w, h));
        return true;
    }

    public Tile getRegion(String name) {
        // An unknown name gives null.
        return regions.get(name);
    }
}
