// Stand-in for the 2D engine's camera: keeps its size, draws nothing.
package camera;

public class Camera {
    public float width, height;
    public float minX, maxX;

    public Camera(int width, int height) {
        this.width = width;
        this.height = height;
        this.minX = 0;
        this.maxX = width;
    }
}
