// Stand-in for the 2D engine's default particle initializer (visible, opaque, at rest).
package initializers;

import particles.ParticleEmitter;
import particles.ParticleModifier;

public class DefaultInitializer extends ParticleModifier {
    @Override
    public void onSpawn(ParticleEmitter.Particle p) {
        p.actor.visible = true;
        p.actor.setAlpha(1f);
        p.vx = 0;
        p.vy = 0;
    }
}
