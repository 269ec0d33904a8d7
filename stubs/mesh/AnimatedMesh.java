// Stand-in for the 2D engine's multi-frame vertex buffer (triangles), uploads nothing.
package mesh;

import app.weather.ResourcePool;
import location.api.GameDataLoader;

public class AnimatedMesh extends Mesh {
    public AnimatedMesh(GameDataLoader manager, int capacity, ResourcePool format) {
        super(manager, capacity, 4, format);
    }
}
