// Stand-in for the 2D engine's font defaults.
package font;

public final class FontDefaults {
    public static final int SIZE = 16;

    private FontDefaults() {
    }
}
