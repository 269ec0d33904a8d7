// Stand-in for the 2D engine's scene background layer: keeps the clear colour, draws nothing.
package layers;

import app.color.Color2;
import camera.Camera;
import state.GlState;

public class Layer {
    /** The clear colour (one background per engine). */
    public static final Color2 backgroundColor = new Color2(0f, 0f, 0f, 1f);

    public Layer() {
    }

    public void render(GlState state, Camera camera) {
    }

    public void update(float dt) {
    }

    public static void setBackgroundColor(Color2 c) {
        backgroundColor.set(c);
    }
}
