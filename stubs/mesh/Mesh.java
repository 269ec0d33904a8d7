// Stand-in for the 2D engine's vertex buffer: keeps the vertex array, uploads nothing.
package mesh;

import app.weather.ResourcePool;
import gfx.Renderable;
import location.api.GameDataLoader;
import material.Material;
import state.GlState;

public class Mesh implements Renderable {
    public final GameDataLoader manager;
    public final float[] vertices;
    public final int drawType;
    public final ResourcePool format;
    public boolean dirty = true;
    /** -1 = no GL buffer. */
    public int bufferId = -1;

    public Mesh(GameDataLoader manager, int capacity, int drawType, ResourcePool format) {
        this.manager = manager;
        this.vertices = new float[capacity];
        this.drawType = drawType;
        this.format = format;
    }

    public void bind(GlState state, Material material) {
    }
}
