// Stand-in for the 2D engine's texture region.
package tiles;

import texture.Texture;

public class Tile {
    public final Texture texture;
    public final float x, y, width, height;

    public Tile(Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** UVs are pixels divided by the texture size. */
    public float getLeft() {
        return x / texture.width;
    }

    public float getRight() {
        return (x + width) / texture.width;
    }

    public float getTop() {
        return y / texture.height;
    }

    public float getBottom() {
        return (y + height) / texture.height;
    }

    public boolean isRotated() {
        return false;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
