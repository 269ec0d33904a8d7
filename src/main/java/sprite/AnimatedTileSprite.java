/*
 * Draws a multi-frame tile by storing one two-triangle quad per frame in a single mesh, 30 floats
 * (6 vertices of 5 floats) per frame, and drawing only the current frame's six vertices. update
 * advances elapsed time against a FrameTimeline, whose cumulative frame ends choose frameIndex.
 * getTile returns that frame, so the inherited texture setup and binding follow it.
 */
package sprite;

import android.opengl.GLES20;

import gfx.Renderable;

import location.api.GameDataLoader;

import material.Material;

import mesh.AnimatedMesh;
import mesh.Mesh;

import tiles.Tile;
import tiles.WorldState;

public class AnimatedTileSprite extends TileSprite {
    public int frameIndex;
    public int lastFrame;
    public final AnimatedMesh mesh;
    public boolean started = false;
    /**
     * advanceAnimation needs this to be set; the constructor taking an Object leaves it null,
     * while the others create an empty one.
     */
    public FrameTimeline timeline;
    public long elapsed;
    public int loopsLeft;
    public boolean animating;

    @Override
    public final Renderable getRenderable() {
        return (AnimatedMesh) renderer;
    }

    /**
     * dt is in seconds; nanos (dt * 1e9) is in the unit of elapsed
     * and of the timeline's frameEnds.
     */
    public final void advanceAnimation(float dt) {
        int tileElapsed = 0;

        int loopCount = timeline.loopCount;
        long duration = timeline.totalDuration;

        long nanos = (long) (dt * 1000000000);

        // A fresh sprite (started false, elapsed 0) resets its frame state on the first call.
        if (!started && elapsed == 0) {
            started = true;

            tileElapsed = 0;
            lastFrame = 0;
            frameIndex = 0;
        }

        elapsed += nanos;

        // Check if need to stop
        if (loopCount == -1) {
            // With loopCount -1 the animation loops forever by wrapping elapsed into one cycle. An
            // elapsed exactly equal to the duration is not wrapped and shows the last frame.
            while (elapsed > duration)
                elapsed -= duration;
        } else {
            // Each wrap spends one loopsLeft; once it drops below 0 the sprite stops animating and
            // keeps its current frame.
            while (elapsed > duration) {
                elapsed -= duration;
                loopsLeft--;
                if (loopsLeft < 0)
                    break;
            }
        }

        if (loopCount != -1 && loopsLeft < 0) {
            animating = false;
            return;
        }

        long playTime = elapsed;

        long[] sequence = timeline.frameEnds;
        int len = timeline.frameCount;

        int tileIndex;
        // Picks the first frame whose cumulative end exceeds elapsed. Three 100 ms frames end at
        // 100e6, 200e6 and 300e6 ns, so 150e6 selects frame 1, and 300e6 or more is clamped to
        // frame 2.
        for (tileIndex = 0; tileIndex < len; tileIndex++) {
            long indexDuration = sequence[tileIndex];
            if (indexDuration > playTime)
                break;
        }
        if (tileIndex >= len)
            tileIndex = len - 1;

        tileElapsed = tileIndex;
        if (lastFrame != tileElapsed)
            frameIndex = tileElapsed;
        lastFrame = tileElapsed;
    }

    @Override
    public final Mesh getRenderer() {
        return (AnimatedMesh) renderer;
    }

    @Override
    public final void updateTexCoords() {
        // Texture coordinates go to offsets 3 and 4 of each vertex, and a rotated frame swaps the
        // axes, so the (0,0) corner takes (right, bottom). This runs from TileSprite's constructor
        // before this class's fields are assigned, so it reads only renderer and tile.
        AnimatedMesh renderable = (AnimatedMesh) renderer;
        float[] vd = renderable.vertices;
        WorldState wst = (WorldState) tile;
        int vStart = 0;

        for (int i = 0; i < wst.frameCount; i++) {
            Tile wt = wst.frames[i];
            float l = wt.getLeft();
            float r = wt.getRight();
            float b = wt.getBottom();
            float t = wt.getTop();

            int st = vStart;
            if (wt.isRotated()) {
                vd[st + 3] = r;
                vd[st + 4] = b;

                vd[st + 8] = l;
                vd[st + 9] = b;

                vd[st + 13] = r;
                vd[st + 14] = t;

                vd[st + 18] = r;
                vd[st + 19] = t;

                vd[st + 23] = l;
                vd[st + 24] = b;

                vd[st + 28] = l;
                vd[st + 29] = t;
            } else {
                vd[st + 3] = l;
                vd[st + 4] = b;

                vd[st + 8] = l;
                vd[st + 9] = t;

                vd[st + 13] = r;
                vd[st + 14] = b;

                vd[st + 18] = r;
                vd[st + 19] = b;

                vd[st + 23] = l;
                vd[st + 24] = t;

                vd[st + 28] = r;
                vd[st + 29] = t;
            }

            vStart += 30;
        }

        renderable.dirty = true;
    }

    @Override
    public final void resetQuad() {
        // The triangles (0,0),(0,h),(w,0) and (w,0),(0,h),(w,h) are the same for every frame,
        // since all frames share the sprite's size.
        AnimatedMesh renderable = (AnimatedMesh) renderer;
        float[] v = renderable.vertices;
        float w = width;
        float h = height;
        WorldState wst = (WorldState) tile;
        int vStart = 0;

        for (int i = 0; i < wst.frameCount; i++) {
            v[vStart] = 0;
            v[vStart + 1] = 0;

            v[vStart + 5] = 0;
            v[vStart + 6] = h;

            v[vStart + 10] = w;
            v[vStart + 11] = 0;

            v[vStart + 15] = w;
            v[vStart + 16] = 0;

            v[vStart + 20] = 0;
            v[vStart + 21] = h;

            v[vStart + 25] = w;
            v[vStart + 26] = h;
            vStart += 30;
        }

        renderable.dirty = true;
    }

    @Override
    public final Tile getTile() {
        WorldState wst = (WorldState) tile;
        return wst.frames[frameIndex];
    }

    @Override
    public final void draw() {
        // For example, frame 2 draws vertices 12 to 17.
        int offset = (frameIndex * 6);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, offset, 6);
    }

    @Override
    public final void update(float dt) {
        super.update(dt);

        if (animating) {
            advanceAnimation(dt);
        }
    }

    @Override
    public final void setZ() {
        // Depth goes to offset 2 of each vertex in every frame, so switching frames keeps the same
        // depth.
        AnimatedMesh zmesh = (AnimatedMesh) renderer;
        float[] az = zmesh.vertices;
        float depth = transform.z;
        WorldState x = (WorldState) tile;
        int h = 0;

        for (int i = 0; i < x.frameCount; i++) {
            az[h + 2] = depth;
            az[h + 7] = depth;
            az[h + 12] = depth;
            az[h + 17] = depth;
            az[h + 22] = depth;
            az[h + 27] = depth;

            h += 30;
        }

        zmesh.dirty = true;
    }

    public AnimatedTileSprite(float posX, float posY, float width, float height, WorldState dt, GameDataLoader tm, Object obj) {
        // Capacity is one 30-float block per frame.
        super(posX, posY, width, height, dt, new AnimatedMesh(tm, dt.frameCount * 30, VERTEX_FORMAT), Material.getDefault());
        mesh = (AnimatedMesh) renderer;
    }

    public AnimatedTileSprite(float x, float y, float width, float height, WorldState tw2, GameDataLoader tm) {
        this(x, y, width, height, tw2, tm, null);
        this.timeline = new FrameTimeline();
    }

    public AnimatedTileSprite(float x, float y, WorldState tile, GameDataLoader Bitmaps) {
        this(x, y, tile.getWidth(), tile.getHeight(), tile, Bitmaps, null);
        this.timeline = new FrameTimeline();
    }

    public AnimatedTileSprite(float x, float y, float width, float height, WorldState tile, GameDataLoader bitmaps, int flags) {
        this(x, y, width, height, tile, bitmaps, null);
        this.timeline = new FrameTimeline();
    }
}
