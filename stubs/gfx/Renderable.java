// Stand-in for the 2D engine's vertex-buffer handle (marker interface).
package gfx;

public interface Renderable {
}
