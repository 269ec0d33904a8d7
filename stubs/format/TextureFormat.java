// Stand-in for the 2D engine's texture pixel formats.
package format;

public enum TextureFormat {
    RGBA_8888
}
