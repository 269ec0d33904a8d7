// Stand-in for the 2D engine's bitmap font: keeps typeface, size and colour, renders no glyphs.
package font;

import android.graphics.Typeface;

import app.color.Color2;
import texture.Texture;

public class Font {
    public final FontManager fontManager;
    public final Texture texture;
    public final Typeface typeface;
    public final Color2 color;
    public final int size = FontDefaults.SIZE;

    public Font(FontManager fontManager, Texture texture, Typeface typeface, Color2 color) {
        this.fontManager = fontManager;
        this.texture = texture;
        this.typeface = typeface;
        this.color = new Color2(color);
    }

    /** Monospace advance of one character. */
    public float advance() {
        return size * 0.6f;
    }
}
