// Stand-in for the 2D engine's particle system: really spawns, moves and expires children, draws nothing.
package particles;

import areas.RectArea;
import rng.Rng;
import scene.Actor;
import scene.AnimationFactoryOwner;

import java.util.ArrayList;
import java.util.List;

public class ParticleEmitter extends Actor {
    public static final class Particle {
        public final Actor actor;
        public float vx, vy;
        public float age;
        /** Seconds; negative = lives forever. */
        public float lifetime = -1f;

        Particle(Actor actor) {
            this.actor = actor;
        }
    }

    public final AnimationFactoryOwner factory;
    public final RectArea area;
    public final int rateMin, rateMax, maxParticles;
    public final List<ParticleModifier> modifiers = new ArrayList<ParticleModifier>();
    public final List<Particle> particles = new ArrayList<Particle>();
    /** Particles owed by the spawn rate. */
    public float pending;

    public ParticleEmitter(AnimationFactoryOwner factory, RectArea area, int rateMin, int rateMax, int maxParticles) {
        this.factory = factory;
        this.area = area;
        this.rateMin = rateMin;
        this.rateMax = rateMax;
        this.maxParticles = maxParticles;
    }

    public void addModifier(ParticleModifier m) {
        modifiers.add(m);
    }

    @Override
    public void update(float dt) {
        if (finished) {
            return;
        }
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.age += dt;
            if (p.lifetime >= 0 && p.age >= p.lifetime) {
                particles.remove(i);
                detachChild(p.actor);
                p.actor.dispose();
            } else {
                p.actor.x += p.vx * dt;
                p.actor.y += p.vy * dt;
                p.actor.dirty = true;
            }
        }
        pending += (rateMin + Rng.random.nextFloat() * (rateMax - rateMin)) * dt;
        while (pending >= 1f) {
            pending -= 1f;
            if (particles.size() < maxParticles) {
                spawn();
            }
        }
        super.update(dt);
    }

    private void spawn() {
        float x = area.centerX - area.width / 2 + Rng.random.nextFloat() * area.width;
        float y = area.centerY - area.height / 2 + Rng.random.nextFloat() * area.height;
        Particle p = new Particle(factory.createAnimation(x, y));
        for (ParticleModifier m : modifiers) {
            m.onSpawn(p);
        }
        particles.add(p);
        attachChild(p.actor);
    }
}
