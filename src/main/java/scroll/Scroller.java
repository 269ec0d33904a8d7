/*
 * Mutable holder for a single horizontal velocity, read and set directly.
 */
package scroll;

/**
 * Horizontal velocity in units per second, signed like the scroll direction.
 */
public final class Scroller {
    public float velocityX;

    public Scroller(float velocityX) {
        this.velocityX = velocityX;
    }
}
