// Stand-in for the 2D engine's rectangular emitter area (centre and size).
package areas;

public class RectArea {
    public final float centerX, centerY, width, height;

    public RectArea(float centerX, float centerY, float width, float height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }
}
