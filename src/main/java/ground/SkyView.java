/*
 * A sprite whose four vertex colours form a vertical gradient between two colour fields.
 */
package ground;

import app.color.Color2;

import location.api.GameDataLoader;

import material.Material;

import render.Sprite;

/**
 * The sky gradient quad: skyColor at the top edge, horizonColor at the bottom edge.
 */
public final class SkyView extends Sprite {
    public Color2 skyColor = new Color2(Color2.DEFAULT);
    public Color2 horizonColor = new Color2(Color2.DEFAULT);
    /** RGBA of the four corners: top-left, top-right, bottom-left, bottom-right. */
    public final float[] vertexColors = new float[16];

    public SkyView(float x, float y, float w, float h, GameDataLoader loader) {
        super(x, y, w, h, Material.getDefault());
        refresh();
    }

    @Override
    public void refresh() {
        // Corners 0 and 1 take skyColor and corners 2 and 3 take horizonColor, four floats each
        // from index i*4, so corner 2 fills indices 8 to 11. The values are copied, so a colour
        // change shows only after refresh.
        for (int i = 0; i < 4; i++) {
            Color2 c = i < 2 ? skyColor : horizonColor;
            vertexColors[i * 4] = c.r;
            vertexColors[i * 4 + 1] = c.g;
            vertexColors[i * 4 + 2] = c.b;
            vertexColors[i * 4 + 3] = c.a;
        }
    }
}
