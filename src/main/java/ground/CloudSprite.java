/*
 * A single cloud sprite, placed at x 0 and a random height.
 */
package ground;

import app.wallpaper.BaseWallpaperService;

import location.api.GameDataLoader;

import sprite.TileSprite;

import tiles.Tile;

/**
 * One cloud sprite. It places itself at a random height in the upper quarter of the sky.
 */
public final class CloudSprite extends TileSprite {
    public boolean flipX;
    public boolean flipY;

    public CloudSprite(Tile region, GameDataLoader loader) {
        super(0, 0, region, loader);
        // With surfaceHeight 800 and a random 0.5, y is 100; layout mode 1 measures from the
        // bottom, which gives 700.
        float y = (float) Math.random() * BaseWallpaperService.surfaceHeight * 0.25f;
        this.y = BaseWallpaperService.layoutMode == 1 ? BaseWallpaperService.surfaceHeight - y : y;
    }
}
