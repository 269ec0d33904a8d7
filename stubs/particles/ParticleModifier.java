// Stand-in for the 2D engine's particle initializer/modifier base type.
package particles;

public abstract class ParticleModifier {
    /** Called once when a particle spawns. */
    public abstract void onSpawn(ParticleEmitter.Particle p);
}
