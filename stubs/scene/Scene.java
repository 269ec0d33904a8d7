// Stand-in for the 2D engine's scene root: keeps real state and updates its background layer and children, draws nothing.
package scene;

import layers.Layer;

public class Scene extends Actor {
    public int priority;
    public int renderMode;
    /** The background layer; updated on every tick before the children. */
    public Layer renderer;

    public Scene() {
    }

    public Actor getFirstChild() {
        return getChildCount() == 0 ? null : children.get(0);
    }

    /** The pause backdrop (tag 0x0fffffff), or null. */
    public Actor getActor() {
        for (int i = 0; i < getChildCount(); i++) {
            if (children.get(i).tag == 0x0fffffff) {
                return children.get(i);
            }
        }
        return null;
    }

    @Override
    public void update(float dt) {
        if (renderer != null) {
            renderer.update(dt);
        }
        super.update(dt);
    }
}
