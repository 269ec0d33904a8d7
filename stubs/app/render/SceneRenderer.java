// Stand-in for the 2D engine's text node: keeps text and its size, draws nothing.
package app.render;

import font.Font;
import location.api.GameDataLoader;
import material.Material;
import render.Sprite;

public class SceneRenderer extends Sprite {
    public final Font font;
    public final String text;
    public final Object options;

    public SceneRenderer(float x, float y, Font font, String text, Object options, GameDataLoader manager) {
        super(x, y, 0, 0, Material.getDefault());
        this.font = font;
        this.text = text;
        this.options = options;
        int longest = 0;
        String[] lines = text.split("\n", -1);
        for (String line : lines) {
            longest = Math.max(longest, line.length());
        }
        // Width assumes one fixed advance for every character, whereas a real font text node adds
        // up each glyph's own advance.
        width = longest * font.advance();
        height = lines.length * font.size;
    }
}
