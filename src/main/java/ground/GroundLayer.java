/*
 * Builds one ground row and several subground rows at construction. Each update shifts every tile
 * by velocity times dt, then calls fill on each row to drop tiles that left the screen and add
 * random tiles at the open end. Rows keep their tiles sorted left to right, and fill relies on
 * that order. Velocity is read again from the wallpaper settings on every update.
 */
package ground;

import java.util.ArrayList;
import java.util.Random;

import app.wallpaper.BaseWallpaperService;

import location.api.GameDataLoader;

import scene.Actor;

import scroll.Scroller;

import sprite.TileSprite;

import texture.Texture;

import tiles.Tile;

/**
 * The scrolling ground: one container with a row of ground tiles whose top edge is at
 * groundLevel, and one with rows of subground tiles below it down to the screen bottom. Tiles
 * move with the ground velocity; a tile that leaves the screen is replaced by a new random tile
 * at the other end of its row.
 */
public final class GroundLayer extends Actor {
    /** Ground speed in units per second for a scrollVelocity of 1. */
    public static final float SPEED = 30f;

    public final float groundLevel;
    public final Scroller bounds;
    public final Texture texture;
    public final GameDataLoader loader;
    public final Random random;
    private final ArrayList<Row> rows = new ArrayList<Row>();

    /** One row of tiles, kept in left-to-right order. */
    private static final class Row {
        final Tile[] pool;
        final float y;
        final Actor container;
        final ArrayList<TileSprite> tiles = new ArrayList<TileSprite>();

        Row(Tile[] pool, float y, Actor container) {
            this.pool = pool;
            this.y = y;
            this.container = container;
        }
    }

    public GroundLayer(Texture texture, Tile[] ground, Tile[] subground, GameDataLoader loader, float groundFraction, Random random) {
        this.texture = texture;
        this.loader = loader;
        this.random = random;
        int h = BaseWallpaperService.surfaceHeight;
        // With surfaceHeight 1000 and groundFraction 0.5 the level is round(1000 * 0.7) = 700; a
        // fraction of 1 gives 500 and 0 gives 900.
        float level = Math.round(h * (0.5f + 0.4f * (1 - groundFraction)));
        // Layout mode 1 has y pointing up.
        groundLevel = BaseWallpaperService.layoutMode == 1 ? h - level : level;
        bounds = new Scroller(currentVelocity());

        Actor groundRows = new Actor();
        Actor subgroundRows = new Actor();
        attachChild(groundRows);
        attachChild(subgroundRows);

        rows.add(new Row(ground, level, groundRows));
        // Subground rows start below the tallest ground tile and step by the tallest subground
        // tile until the screen bottom. For example, level 700, ground height 50, subground height
        // 100 and height 1000 give rows at 750, 850 and 950.
        for (float y = level + maxHeight(ground); y < h; y += maxHeight(subground)) {
            rows.add(new Row(subground, y, subgroundRows));
        }
        for (Row row : rows) {
            fill(row);
        }
    }

    private static float maxHeight(Tile[] tiles) {
        // Starting at 1 keeps the row step positive even for zero-height tiles.
        float max = 1;
        for (Tile t : tiles) {
            max = Math.max(max, t.getHeight());
        }
        return max;
    }

    private static float currentVelocity() {
        return BaseWallpaperService.scrollEnabled ? BaseWallpaperService.scrollVelocity * SPEED : 0f;
    }

    private TileSprite newTile(Row row, float x, boolean right) {
        // Each pool must be non-empty, since nextInt(0) throws.
        Tile t = row.pool[random.nextInt(row.pool.length)];
        // The width is at least 1, so the fill loops always advance.
        float w = Math.max(1, t.getWidth());
        TileSprite s = new TileSprite(right ? x : x - w, row.y, w, t.getHeight(), t, loader, 1);
        row.container.attachChild(s);
        // A right-hand tile starts at x and is appended; a left-hand tile ends at x and is
        // prepended, which keeps the list ordered.
        if (right) {
            row.tiles.add(s);
        } else {
            row.tiles.add(0, s);
        }
        return s;
    }

    private void drop(Row row, TileSprite s) {
        row.tiles.remove(s);
        row.container.detachChild(s);
        if (!s.disposed) {
            s.dispose();
        }
    }

    /** Drops tiles that are fully off screen and fills any gap so the row covers [0, width]. */
    private void fill(Row row) {
        // With width 480, a tile spanning -70 to -6 is dropped. If the last tile ends at exactly
        // 480, another is appended there, so the row always reaches past the right edge.
        float w = BaseWallpaperService.surfaceWidth;
        while (!row.tiles.isEmpty() && row.tiles.get(0).x + row.tiles.get(0).width < 0) {
            drop(row, row.tiles.get(0));
        }
        while (!row.tiles.isEmpty() && row.tiles.get(row.tiles.size() - 1).x > w) {
            drop(row, row.tiles.get(row.tiles.size() - 1));
        }
        // Empty at first, or after a jump wider than the screen.
        if (row.tiles.isEmpty()) {
            newTile(row, 0, true);
        }
        while (row.tiles.get(0).x > 0) {
            newTile(row, row.tiles.get(0).x, false);
        }
        TileSprite last = row.tiles.get(row.tiles.size() - 1);
        while (last.x + last.width <= w) {
            last = newTile(row, last.x + last.width, true);
        }
    }

    @Override
    public void update(float dt) {
        bounds.velocityX = currentVelocity();
        float dx = bounds.velocityX * dt;
        if (dx != 0) {
            for (Row row : rows) {
                for (TileSprite s : row.tiles) {
                    s.x += dx;
                }
                fill(row);
            }
        }
        super.update(dt);
    }
}
