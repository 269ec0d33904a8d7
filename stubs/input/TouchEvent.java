// Stand-in for the 2D engine's touch event.
package input;

public class TouchEvent {
    public float x, y;
}
