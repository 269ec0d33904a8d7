// Stand-in for the 2D engine's GL state cache (no GL calls).
package state;

public class GlState {
    public boolean blendEnabled;
    /** Texture bound to unit 0. */
    public final int[] boundTextures = {-1};
    public int boundId = -1;
    /** One-element scratch array. */
    public final int[] ids = new int[1];
}
