// Stand-in for the 2D engine's shared random source.
package rng;

import java.util.Random;

public final class Rng {
    public static Random random = new Random();

    private Rng() {
    }
}
