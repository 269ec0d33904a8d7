/*
 * Immutable description of one spawnable ground object: its WorldState frames, whether it
 * animates, spawn weight, frame duration, season and variant strings, all stored as given without
 * checks.
 */
package ground;

import tiles.WorldState;

/**
 * A spawnable ground object: its frames, spawn weight, frame duration in ms and season.
 */
public final class GroundObjectEntry {
    public final WorldState tile;
    public final boolean animated;
    public final float weight;
    public final int frameDuration;
    public final String season;
    public final String[] variant;

    public GroundObjectEntry(WorldState tile, boolean animated, float weight, int frameDuration, String season, String[] variant) {
        this.tile = tile;
        this.animated = animated;
        this.weight = weight;
        this.frameDuration = frameDuration;
        this.season = season;
        this.variant = variant;
    }
}
