// Stand-in for the 2D engine's shader program (no GL calls).
package material;

public class Material {
    private static final Material DEFAULT = new Material();

    public static Material getDefault() {
        return DEFAULT;
    }

    public void unbind() {
    }
}
