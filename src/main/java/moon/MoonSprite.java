/*
 * A sprite sized by the first phase region that holds one hidden TileSprite child per phase;
 * frameCount records how many phases there are.
 */
package moon;

import location.api.GameDataLoader;

import material.Material;

import render.Sprite;

import scene.Actor;

import sprite.TileSprite;

import texture.Texture;

import tiles.Tile;

/**
 * The moon: one hidden child per phase region; the sky shows the child of the current phase.
 * Its own quad shows nothing.
 */
public final class MoonSprite extends Sprite {
    public int frameCount;

    public MoonSprite(float x, float y, Texture texture, Tile[] phases, GameDataLoader loader) {
        // phases must be non-empty, since the size is read from phases[0].
        super(x, y, phases[0].getWidth(), phases[0].getHeight(), Material.getDefault());
        setTexture(texture);
        for (Tile phase : phases) {
            TileSprite child = new TileSprite(0, 0, phase, loader);
            child.visible = false;
            attachChild(child);
        }
        frameCount = phases.length;
    }

    /** The fade reaches the visible phase. */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Every child gets the alpha, hidden ones too, so a phase shown later already matches the
        // fade.
        for (int i = 0; i < getChildCount(); i++) {
            Actor child = getChild(i);
            child.setAlpha(alpha);
        }
    }
}
