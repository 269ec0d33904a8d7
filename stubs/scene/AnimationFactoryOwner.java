// Stand-in for the 2D engine's particle factory interface.
package scene;

public interface AnimationFactoryOwner {
    Actor createAnimation(float x, float y);
}
