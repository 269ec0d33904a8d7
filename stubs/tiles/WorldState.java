// Stand-in for the 2D engine's multi-frame texture region; the Tile methods answer for frame 0.
package tiles;

import texture.Texture;

public class WorldState extends Tile {
    public final Tile[] frames;
    public final int frameCount;

    public WorldState(Texture texture, Tile[] frames) {
        super(texture, 0, 0, 0, 0);
        this.frames = frames;
        this.frameCount = frames.length;
    }

    @Override
    public float getLeft() {
        return frames[0].getLeft();
    }

    @Override
    public float getRight() {
        return frames[0].getRight();
    }

    @Override
    public float getTop() {
        return frames[0].getTop();
    }

    @Override
    public float getBottom() {
        return frames[0].getBottom();
    }

    @Override
    public boolean isRotated() {
        return frames[0].isRotated();
    }

    @Override
    public float getWidth() {
        return frames[0].getWidth();
    }

    @Override
    public float getHeight() {
        return frames[0].getHeight();
    }
}
