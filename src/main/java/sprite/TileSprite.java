/*
 * Draws one Tile as a textured quad held in a Mesh. The constructor fills the quad's positions,
 * depth and texture coordinates through overridable methods, so subclasses that override them must
 * work before their own fields are set. beginRender binds the tile's texture only when it differs
 * from the id cached in GlState, then binds the mesh; draw renders four vertices as a triangle
 * strip, and endRender unbinds the shader and switches blending off.
 */
package sprite;

import android.opengl.GLES20;

import camera.Camera;

import gfx.Renderable;

import location.api.GameDataLoader;

import material.Material;

import mesh.Mesh;

import app.weather.ResourcePool;

import render.Sprite;

import state.GlState;

import tiles.Tile;

import vertex.VertexFormatBuilder;

public class TileSprite extends Sprite {
    public static final ResourcePool VERTEX_FORMAT;

    public final Tile tile;
    public final Mesh renderer;

    @Override
    public Renderable getRenderable() {
        return getRenderer();
    }

    public Tile getTile() {
        return this.tile;
    }

    public Mesh getRenderer() {
        return this.renderer;
    }

    public void updateTexCoords() {
        Mesh renderable = this.renderer;
        float[] vd = renderable.vertices;
        Tile frame = getTile();
        float l = frame.getLeft();
        float r = frame.getRight();
        float b = frame.getBottom();
        float t = frame.getTop();
        // The strip's four vertices are (0,0), (0,h), (w,0) and (w,h); a rotated tile swaps the
        // texture axes, as in the animated version.
        if (frame.isRotated()) {
            vd[3] = r;
            vd[4] = b;
            vd[8] = l;
            vd[9] = b;
            vd[13] = r;
            vd[14] = t;
            vd[18] = l;
            vd[19] = t;
        } else {
            vd[3] = l;
            vd[4] = b;
            vd[8] = l;
            vd[9] = t;
            vd[13] = r;
            vd[14] = b;
            vd[18] = r;
            vd[19] = t;
        }
        renderable.dirty = true;
    }

    public void resetQuad() {
        Mesh renderable = this.renderer;
        float[] v = renderable.vertices;
        float w = this.width;
        float h = this.height;

        v[0] = 0;
        v[1] = 0;

        v[5] = 0;
        v[6] = h;

        v[10] = w;
        v[11] = 0;

        v[15] = w;
        v[16] = h;
        renderable.dirty = true;
    }

    @Override
    public final void updateTexture() {
        super.updateTexture();
        setTexture(this.getTile().texture);
    }

    @Override
    public void draw() {
        // Mode 5 is GL_TRIANGLE_STRIP, which draws the quad as two triangles from the four
        // vertices.
        GLES20.glDrawArrays(5, 0, 4);
    }

    @Override
    public void setZ() {
        Mesh zmesh = this.renderer;
        float[] az = zmesh.vertices;
        float depth = transform.z;

        az[2] = depth;
        az[7] = depth;
        az[12] = depth;
        az[17] = depth;

        zmesh.dirty = true;
    }

    @Override
    public final void endRender(GlState state, Camera draw) {
        shader.unbind();
        // Blending is switched off only if this sprite uses it and GlState records it as on, and
        // the record is updated so later sprites see the real state.
        if (this.usesBlending && state.blendEnabled) {
            state.blendEnabled = false;
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public final void beginRender(GlState state, Camera depthMode) {
        super.beginRender(state, depthMode);

        int id = this.getTile().texture.hardwareId;
        int[] texture = state.boundTextures;
        // glBindTexture is skipped when boundTextures[0] already holds this id; for animated
        // sprites the id comes from the current frame.
        if (texture[0] != id) {
            texture[0] = id;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        }

        this.renderer.bind(state, this.shader);
    }

    public TileSprite(float posX, float posY, float w, float h, Tile dt, Mesh tm, Material tw) {
        super(posX, posY, w, h, tw);
        this.tile = dt;
        this.renderer = tm;
        usesBlending = true;
        setTexture(dt.texture);
        resetQuad();
        setZ();
        updateTexCoords();
    }

    public TileSprite(float x, float y, float w, float h, Tile tile, GameDataLoader tm, int cap) {
        this(x, y, w, h, tile, new Mesh(tm, 20, cap, VERTEX_FORMAT), Material.getDefault());
    }

    public TileSprite(float x, float y, Tile tile, GameDataLoader Bitmaps) {
        this(x, y, tile.getWidth(), tile.getHeight(), tile, Bitmaps, 1);
    }

    static {
        // Declares three attributes at locations 0, 1 and 3: two floats, four normalized unsigned
        // bytes, and two floats. Each vertex is written as five floats in the arrays above.
        VertexFormatBuilder builder = new VertexFormatBuilder(3);
        builder.add(0, 2, GLES20.GL_FLOAT, false);
        builder.add(1, 4, GLES20.GL_UNSIGNED_BYTE, true);
        builder.add(3, 2, GLES20.GL_FLOAT, false);
        VERTEX_FORMAT = builder.build();
    }
}
