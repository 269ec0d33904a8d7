// Stand-in for the 2D engine's particle lifetime modifier (seconds).
package modifiers;

import particles.ParticleEmitter;
import particles.ParticleModifier;

public class LifetimeModifier extends ParticleModifier {
    public final float seconds;

    public LifetimeModifier(float seconds) {
        this.seconds = seconds;
    }

    @Override
    public void onSpawn(ParticleEmitter.Particle p) {
        p.lifetime = seconds;
    }
}
