/*
 * Moves every child by the scaled ground velocity on each update and wraps it horizontally across
 * a span of one and a half screen widths.
 */
package particle;

import app.wallpaper.BaseWallpaperService;

import ground.GroundLayer;

import location.api.GameDataLoader;

import scene.Actor;

import texture.Texture;

/**
 * The cloud layer: its children drift with a quarter of the ground velocity and wrap inside
 * [-width/2, width).
 */
public final class CloudLayer extends Actor {
    public static final float CLOUD_FACTOR = 0.25f;

    public final Texture texture;

    public CloudLayer(Texture texture, int capacity, GameDataLoader loader, boolean flag) {
        this.texture = texture;
    }

    @Override
    public void update(float dt) {
        float dx = BaseWallpaperService.scrollEnabled ? BaseWallpaperService.scrollVelocity * GroundLayer.SPEED * CLOUD_FACTOR * dt : 0f;
        float w = BaseWallpaperService.surfaceWidth;
        for (int i = 0; i < getChildCount(); i++) {
            Actor c = getChild(i);
            c.x += dx;
            // With width 480, x at 480 becomes -240 and x below -240 gains 720, so a cloud that
            // leaves one edge comes back at the other.
            if (c.x >= w) {
                c.x -= 1.5f * w;
            } else if (c.x < -w / 2) {
                c.x += 1.5f * w;
            }
        }
        super.update(dt);
    }
}
