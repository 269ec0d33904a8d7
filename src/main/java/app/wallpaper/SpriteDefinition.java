/*
 * Immutable record of one named sprite region, its pixel position and size, stored exactly as
 * given without checks.
 */
package app.wallpaper;

/**
 * One region row of a sheet in game.json: its name and pixel rectangle.
 */
public final class SpriteDefinition {
    public final String name;
    public final int x, y, width, height;

    public SpriteDefinition(String name, int x, int y, int width, int height) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
