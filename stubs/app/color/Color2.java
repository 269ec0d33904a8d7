// Stand-in for the 2D engine's RGBA float colour.
package app.color;

public class Color2 {
    public static final Color2 DEFAULT = new Color2(1f, 1f, 1f, 1f);
    public static final Color2 WHITE = new Color2(1f, 1f, 1f, 1f);
    public static final Color2 BLACK = new Color2(0f, 0f, 0f, 1f);
    public static final Color2 RED = new Color2(1f, 0f, 0f, 1f);
    public static final Color2 YELLOW = new Color2(1f, 1f, 0f, 1f);
    public static final Color2 GREEN = new Color2(0f, 1f, 0f, 1f);
    public static final Color2 CYAN = new Color2(0f, 1f, 1f, 1f);
    public static final Color2 BLUE = new Color2(0f, 0f, 1f, 1f);
    public static final Color2 MAGENTA = new Color2(1f, 0f, 1f, 1f);

    public float r, g, b, a;
    /** ABGR bytes, recomputed on every set. */
    public int packed;

    public Color2(float r, float g, float b) {
        this(r, g, b, 1f);
    }

    public Color2(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        pack();
    }

    public Color2(Color2 c) {
        this(c.r, c.g, c.b, c.a);
    }

    public void set(Color2 c) {
        r = c.r;
        g = c.g;
        b = c.b;
        a = c.a;
        pack();
    }

    private void pack() {
        packed = ((int) (a * 255f) << 24) | ((int) (b * 255f) << 16) | ((int) (g * 255f) << 8) | (int) (r * 255f);
    }
}
