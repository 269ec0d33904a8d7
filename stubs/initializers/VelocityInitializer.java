// Stand-in for the 2D engine's particle velocity initializer (uniform in the ranges, units/s).
package initializers;

import particles.ParticleEmitter;
import particles.ParticleModifier;
import rng.Rng;

public class VelocityInitializer extends ParticleModifier {
    public final float minVx, maxVx, minVy, maxVy;

    public VelocityInitializer(float minVx, float maxVx, float minVy, float maxVy) {
        this.minVx = minVx;
        this.maxVx = maxVx;
        this.minVy = minVy;
        this.maxVy = maxVy;
    }

    @Override
    public void onSpawn(ParticleEmitter.Particle p) {
        p.vx = minVx + Rng.random.nextFloat() * (maxVx - minVx);
        p.vy = minVy + Rng.random.nextFloat() * (maxVy - minVy);
    }
}
