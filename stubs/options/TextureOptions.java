// Stand-in for the 2D engine's texture sampling options.
package options;

public enum TextureOptions {
    DEFAULT,
    FILTERED
}
