// Stand-in for the 2D engine's particle colour initializer.
package initializers;

import app.color.Color2;
import particles.ParticleEmitter;
import particles.ParticleModifier;

public class ColorInitializer extends ParticleModifier {
    public final Color2 color;

    public ColorInitializer(Color2 color) {
        this.color = new Color2(color);
    }

    @Override
    public void onSpawn(ParticleEmitter.Particle p) {
        p.actor.setColor(color);
    }
}
