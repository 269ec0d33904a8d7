// Stand-in for the 2D engine's particle alpha-range initializer.
package initializers;

import particles.ParticleEmitter;
import particles.ParticleModifier;
import rng.Rng;

public class RangeInitializer extends ParticleModifier {
    public final float min, max;

    public RangeInitializer(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void onSpawn(ParticleEmitter.Particle p) {
        p.actor.setAlpha(min + Rng.random.nextFloat() * (max - min));
    }
}
