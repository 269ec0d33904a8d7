/*
 * A TileSprite built from a WorldState that also keeps the object's attribute strings in attrs.
 */
package ground;

import location.api.GameDataLoader;

import sprite.TileSprite;

import tiles.WorldState;

/**
 * A single-frame ground object; the spawner moves it and culls it.
 */
public final class StaticGroundObject extends TileSprite {
    public final String[] attrs;

    public StaticGroundObject(float x, float y, float w, float h, WorldState tile, GameDataLoader loader, String[] attrs) {
        super(x, y, w, h, tile, loader, 1);
        this.attrs = attrs;
    }
}
