/*
 * An AnimatedTileSprite built from a WorldState that also keeps attribute strings in attrs; every
 * other argument is forwarded to the superclass unchanged.
 */
package ground;

import location.api.GameDataLoader;

import sprite.AnimatedTileSprite;

import tiles.WorldState;

/**
 * An animated ground object; the spawner starts its timeline, moves it and culls it.
 */
public final class AnimatedGroundObject extends AnimatedTileSprite {
    public final String[] attrs;

    public AnimatedGroundObject(float x, float y, float w, float h, WorldState tile, GameDataLoader loader, String[] attrs) {
        super(x, y, w, h, tile, loader);
        this.attrs = attrs;
    }
}
