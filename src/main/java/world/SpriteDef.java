/*
 * Immutable definition of one world object type: texture names, spawn weight, animation speed,
 * season and attributes, stored as given without validation.
 */
package world;

/**
 * One object type of a world in game.json. More than one texture makes it animated.
 */
public final class SpriteDef {
    public final String[] textures;
    public final float weight;
    public final int animSpeed;
    public final String season;
    public final String[] attrs;

    public SpriteDef(String[] textures, float weight, int animSpeed, String season, String[] attrs) {
        this.textures = textures;
        this.weight = weight;
        this.animSpeed = animSpeed;
        this.season = season;
        this.attrs = attrs;
    }
}
