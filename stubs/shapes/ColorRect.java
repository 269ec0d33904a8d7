// Stand-in for the 2D engine's solid rectangle: keeps its colour, draws nothing.
package shapes;

import app.color.Color2;
import location.api.GameDataLoader;
import material.Material;
import render.Sprite;

public class ColorRect extends Sprite {
    public ColorRect(float x, float y, float width, float height, GameDataLoader manager) {
        super(x, y, width, height, Material.getDefault());
    }

    /** Post-construction setup: an opaque black backdrop. */
    @Override
    public void setup() {
        setColor(Color2.BLACK);
        refresh();
    }
}
