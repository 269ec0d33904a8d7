// Stand-in for the 2D engine's per-tick handler interface.
package app.update;

public interface Updatable {
    /** dt in seconds. */
    void update(float dt);
}
