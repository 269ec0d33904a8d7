// Stand-in for the 2D engine's quad shape: keeps size, texture and shader; its GL hooks do nothing.
package render;

import camera.Camera;
import gfx.Renderable;
import material.Material;
import scene.Actor;
import state.GlState;
import texture.Texture;

public class Sprite extends Actor {
    public static final class Transform {
        public float z;
    }

    public float width, height;
    public final Transform transform = new Transform();
    public Material shader;
    public boolean usesBlending;
    public Texture texture;

    /** Calls none of the overridable hooks (subclasses set their fields after this). */
    public Sprite(float x, float y, float width, float height, Material shader) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.shader = shader;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void updateTexture() {
    }

    public Renderable getRenderable() {
        return null;
    }

    public void draw() {
    }

    public void setZ() {
    }

    public void beginRender(GlState state, Camera camera) {
    }

    public void endRender(GlState state, Camera camera) {
    }
}
