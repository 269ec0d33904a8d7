/*
 * Particle factory for the weather emitters: each createAnimation call builds a new TileSprite at
 * the given coordinates from the stored tile region and loader. WeatherScene passes kind 1 for
 * snow and 0 for rain, and both kinds produce the same sprite type.
 */
package app.weather;

import tiles.Tile;
import location.api.GameDataLoader;
import scene.Actor;
import scene.AnimationFactoryOwner;
import sprite.TileSprite;

public final class WeatherParticleFactory implements AnimationFactoryOwner {
    public final int kind;
    public final Tile region;
    public final GameDataLoader loader;

    public WeatherParticleFactory(Tile region, GameDataLoader loader, int kind) {
        this.kind = kind;
        this.region = region;
        this.loader = loader;
    }

    @Override
    public final Actor createAnimation(float x, float y) {
        switch (kind) {
            case 0:
                return new TileSprite(x, y, region, loader);
            default:
                return new TileSprite(x, y, region, loader);
        }
    }
}
